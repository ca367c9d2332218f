/*
 * Tracks one WebView and turns page element rectangles into timed on-screen regions. The page
 * sends element lists through either a JavaScript interface or a WebMessage port, and both paths
 * end in onBridgeMessage. That method stores timestamped snapshots tagged with the scroll position
 * and scale at capture time. Scroll and zoom changes append re-tagged copies of the newest
 * snapshot through recordScroll, and getRegions maps the snapshots onto the current viewport
 * union. Page-load, focus, scroll, zoom and touch events feed TimedGate instances, which the
 * allow* methods query under each gate's own lock.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.log.Logger;
import app.network.capture.WebNetworkMonitor;
import app.webview.model.DataEntry;
import app.webview.model.DataEntryListener;
import app.webview.model.ElementsSnapshot;
import app.webview.model.PageListener;
import app.webview.model.ScaleChangeListener;
import app.webview.model.WebViewChecks;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.ObjectUtils;
import com.jalvibex.library.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewTracker extends ViewTrackerBase {
    private static final String TAG = "n";
    private final WeakReference<View> viewRef;
    /**
     * Snapshots from roughly the last 600 ms, newest last; every read and write holds this list's
     * monitor because bridge messages and scroll callbacks can arrive on different threads.
     */
    private final List<TimestampedValue<ElementsSnapshot>> samples = new ArrayList<>();
    /**
     * Scale of the most recent snapshot; recordScroll compares new scales against it and then
     * overwrites it.
     */
    private volatile float scale;
    /**
     * Cached output of getRegions, rebuilt only when rectsStale is false or the viewport rect
     * changed.
     */
    private final List<TimedRect> regions;
    private Rect lastRect;
    /**
     * Touch-slop thresholds in pixels, computed lazily once an activity is available; they stay
     * null until then.
     */
    private Integer slopSmall, slopLarge;
    /**
     * False means the cached regions must be rebuilt on the next getRegions call; each rebuild
     * sets it back to true.
     */
    private volatile boolean rectsStale;
    private boolean suspended;
    private final DataEntryListener dataListener;
    private final ScaleChangeListener scrollListener;
    private final PageListener focusListener;
    /**
     * Two-element channel from createWebMessageChannel: index 0 stays here with the callback,
     * index 1 is handed to the page; null means no channel, which lets attachMessageChannel try
     * again.
     */
    private WebMessagePort[] ports = null;
    /**
     * Scratch list reused by computeViewportRect to avoid allocating on every call.
     */
    private final ArrayList<TimedRect> pendingRegions = new ArrayList<>();
    private final TimedGate syncGate = new TimedGate(TimedGate.GateMode.OnFalse);
    private final TimedGate focusGate = new TimedGate(TimedGate.GateMode.OnFalse);
    private final TimedGate scrollGate = new TimedGate(TimedGate.GateMode.OnTrue);
    private final TimedGate zoomGate = new TimedGate(TimedGate.GateMode.OnTrue);
    private final TimedGate touchGate = new TimedGate(TimedGate.GateMode.OnTrue);

    /**
     * The target is held weakly, so every use re-reads viewRef and returns early once it has been
     * collected.
     */
    public WebViewTracker(View container, View overlay, View target) {
        super(container, overlay, false);
        regions = new ArrayList<>();
        scale = JalvibexCore.getInstance().getDisplayInfo().getScaleFor(JalvibexCore.getInstance().getCurrentActivity());
        viewRef = new WeakReference<>(target);
        // JavascriptInterface methods are invoked on a WebView background thread rather than the
        // UI thread, which is why the shared state they reach is locked or volatile.
        dataListener = new DataEntryListener() {
            @JavascriptInterface
            @Override
            public void onDataEntry(String message) {
                super.onDataEntry(message);
                Logger.log(TAG, "JavascriptInterface onDataEntry received BGSMSG data", true);
                WebViewTracker.this.onBridgeMessage(message);
            }
        };
        // A scale change is recorded at the view's current scroll position, so recordScroll can
        // flag a zoom even when nothing scrolled.
        scrollListener = new ScaleChangeListener() {
            @Override
            public void onScaleChanged(float previousScale, float newScale) {
                final View target = viewRef.get();
                if (target == null) {
                    return;
                }
                WebViewTracker.dispatchScroll(WebViewTracker.this, target.getScrollX(), target.getScrollY(), newScale);
            }
        };
        // syncGate is true while a page load is in progress and false after it finishes or fails;
        // a finished load also pushes a true update into touchGate.
        focusListener = new PageListener() {
            @Override
            public void onPageError() {
                synchronized (syncGate) {
                    syncGate.set(false);
                }
            }

            @Override
            public void onPageStart() {
                synchronized (syncGate) {
                    syncGate.set(true);
                }
            }

            @Override
            public void onPageFinish() {
                synchronized (touchGate) {
                    touchGate.update(true);
                }
                synchronized (syncGate) {
                    syncGate.set(false);
                }
            }
        };
        setupScrollListener(target);
    }

    /**
     * Returns 0 while no activity is available, so every scroll difference passes the comparisons
     * in recordScroll until real values exist.
     */
    private int getLargeSlop() {
        if (slopLarge == null) {
            updateSlop();
        }
        return slopLarge == null ? 0 : slopLarge;
    }

    private int getSmallSlop() {
        if (slopSmall == null) {
            updateSlop();
        }
        return slopSmall == null ? 0 : slopSmall;
    }

    /**
     * For example, a display scale of 2.625 gives a small slop of round(5.25) = 5 px and a large
     * slop of round(39.375) = 39 px.
     */
    private void updateSlop() {
        if (JalvibexCore.getInstance().getCurrentActivity() != null) {
            final float scale = JalvibexCore.getInstance().getDisplayInfo().getScaleFor(JalvibexCore.getInstance().getCurrentActivity());
            slopSmall = Math.round(2 * scale);
            slopLarge = Math.round(15 * scale);
        }
    }

    /**
     * Before API 23 no scroll-change listener is installed, so callers must poll this method to
     * pick up the current scroll position.
     */
    @Override
    public void syncScrollIfLegacy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // scroll events/points will be recorded automatically
            return;
        }
        final View target = viewRef.get();
        if (target != null) {
            recordScroll(target.getScrollX(), target.getScrollY(), scale);
        }
    }

    /**
     * The callback is registered before the init message is posted so that the port is already
     * listening when the page receives its end. If channel creation throws, ports stays null and a
     * later call retries. If only the init step throws, ports stays set, so no retry happens until
     * closeMessageChannel clears it.
     */
    @SuppressLint("WebViewApiAvailability")
    public void attachMessageChannel() {
        // message channel became available API starting 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ports != null) {
            // we might already have an active message channel
            return;
        }
        final View target = viewRef.get();
        if (target != null) {
            final WebView webView = (WebView)target;
            try {
                ports = webView.createWebMessageChannel();
            } catch (Throwable ex) {
                Logger.log(TAG, "Failed to create a message channel with WebView", ex);
            }
            if (ports != null && ports.length > 1) {
                try {
                    ports[0].setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
                        @Override
                        public void onMessage(WebMessagePort port, WebMessage message) {
                            super.onMessage(port, message);

                            final String data = message.getData();
                            if (StringUtils.isNullOrEmpty(data) || !data.startsWith("@@BGSMSG@@")) {
                                return;
                            }
                            Logger.log(TAG, "WebMessageChannel onMessage received BGSMSG data", true);
                            // strip the 10-character message prefix
                            final String extracted = data.substring(10);
                            WebViewTracker.this.onBridgeMessage(extracted);
                        }
                    });

                    WebMessages.noOp();
                    // Port 1 is transferred to the page inside the init message; once posted, only
                    // the page uses that end.
                    webView.postWebMessage(WebMessages.createInitMessage(new WebMessagePort[] { ports[1] }), Uri.EMPTY);
                } catch (Throwable ex) {
                    Logger.log(TAG, "Failed to initialize a message channel with WebView", ex);
                }
            }
        }
    }

    /**
     * Each port is closed in its own try so that a failure on the first does not leave the second
     * open; ports is then cleared so the channel can be attached again.
     */
    public void closeMessageChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ports != null) {
            try {
                ports[0].close();
            } catch (Exception ignored) {

            }
            try {
                ports[1].close();
            } catch (Exception ignored) {

            }
            ports = null;
        }
    }

    public DataEntryListener getDataListener() {
        return dataListener;
    }

    public ScaleChangeListener getScrollListener() {
        return scrollListener;
    }

    public PageListener getFocusListener() {
        return focusListener;
    }

    private static void dispatchScroll(WebViewTracker owner, int scrollX, int scrollY, float newScale) {
        owner.recordScroll(scrollX, scrollY, newScale);
    }

    /**
     * Each allow* method passes the event time to its gate while holding that gate's lock, the
     * same lock taken by the code that sets or updates it.
     */
    public boolean allowSync(long time) {
        synchronized (syncGate) {
            return syncGate.allow(time);
        }
    }

    /**
     * While paused, getRegions returns the base region list unchanged and skips all snapshot
     * mapping.
     */
    public void setPaused(boolean paused) {
        suspended = paused;
    }

    @Override
    public boolean allowScroll(long time) {
        synchronized (scrollGate) {
            return scrollGate.allow(time);
        }
    }

    public boolean allowTouch(long time) {
        synchronized (touchGate) {
            return touchGate.allow(time);
        }
    }

    @Override
    public boolean allowZoom(long time) {
        synchronized (zoomGate) {
            return zoomGate.allow(time);
        }
    }

    @Override
    public boolean allowFocus(long time) {
        synchronized (focusGate) {
            return focusGate.allow(time);
        }
    }


    /**
     * View.setOnScrollChangeListener exists only from API 23, so older versions rely on
     * syncScrollIfLegacy instead.
     */
    private void setupScrollListener(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        } else {
            attachScrollListener(view);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void attachScrollListener(View view) {
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dispatchScroll(WebViewTracker.this, scrollX, scrollY, WebViewTracker.this.scale);
            }
        });
    }

    /**
     * Views that are not WebViews are always eligible; a WebView is eligible only when
     * WebViewChecks does not report it as blocked.
     */
    @Override
    public boolean isViewEligible(View target) {
        if (target instanceof WebView) {
            final WebView webView = (WebView)target;
            return !WebViewChecks.isBlocked(webView);
        }
        return true;
    }

    @Override
    public List<TimedRect> getRegions(int selector, DeviceInfoProvider.Viewport viewport, long now) {
        if (suspended) {
            return getRegionList();
        }
        final Rect root = computeViewportRect(selector, viewport, now);
        // The cache is also rebuilt when the union rect moves, even if no new snapshot arrived. A
        // null root clears regions and leaves the list empty.
        if (!rectsStale || !ObjectUtils.equals(lastRect, root)) {
            regions.clear();
            if (getRegionList().size() > 0) {
                buildRegions(root);
            }
            rectsStale = true;
            lastRect = root;
        }
        return regions;
    }

    /**
     * Returns null when the view is gone or no region falls inside the 600 ms window ending at
     * now; otherwise it returns the union of the matching regions.
     */
    private Rect computeViewportRect(int selector, DeviceInfoProvider.Viewport viewport, long now) {
        final View target = viewRef.get();
        if (target == null || target.getContext() == null) {
            return null;
        }
        // gather regions from the last 600 ms
        pendingRegions.clear();
        TimedRect.collect(getRegionList(), null, null, now - 600, now, selector, pendingRegions, viewport);
        if (pendingRegions.size() == 0) {
            return null;
        }
        return TimedRect.union(pendingRegions);
    }

    @Override
    public void onRegionChanged(TimedRect switchedTo) {
        super.onRegionChanged(switchedTo);
        rectsStale = false;
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        rectsStale = false;
    }

    /**
     * increaseX and increaseY hold the new width and height, and decreaseX and decreaseY hold the
     * old ones. Example: 1080x1920 becoming 1080x1000 triggers a page sync; a move that keeps the
     * size does not.
     */
    @Override
    public void syncWebViewBounds(int oldLeft, int oldTop, int oldRight, int oldBottom, int newLeft, int newTop, int newRight, int newBottom) {
        final WebView view = (WebView)viewRef.get();
        if (view == null) {
            return;
        }
        final int increaseX = newRight - newLeft;
        final int increaseY =newBottom - newTop;
        final int decreaseX = oldRight - oldLeft;
        final int decreaseY = oldBottom - oldTop;
        if (increaseX == 0 || increaseY == 0 || decreaseX == 0 || decreaseY == 0) {
            // ignore degeneracies
            return;
        }
        final boolean unchanged = increaseX == decreaseX && increaseY == decreaseY;
        if (unchanged) {
            return;
        }
        // The script calls sync() only when the page-side instance object exists, so pages without
        // it ignore the call.
        view.evaluateJavascript("(function(){if(window.__jalvibex_instance){window.__jalvibex_instance.sync();}})()", null);
    }

    /**
     * Each element rect is converted into view pixels for the snapshot it came from, then tagged
     * with that snapshot's time and the view index of the region active at that time.
     */
    private void buildRegions(Rect root) {
        if (root == null) {
            return;
        }
        synchronized (samples) {
            for (int i = 0; i < samples.size(); i++) {
                final TimestampedValue<ElementsSnapshot> sample = samples.get(i);
                if (sample.value.elements.length == 0) {
                    continue;
                }
                final int regionIndex = findRegionIndex(sample);
                final TimedRect region = getRegionList().get(regionIndex);
                // width and height hold the scroll offsets captured with the snapshot. Example:
                // root.left 100, scrollX 40, element left 10 at scale 2 gives 100 - 40 + 20 = 80,
                // which is clamped up to 100.
                final int xOffset = root.left - sample.value.width;
                final int yOffset = root.top - sample.value.height;
                // Only rects from the newest snapshot are flagged isLast.
                final boolean latest = i == samples.size() - 1;
                float sampleScale = sample.value.scale;
                for (int j = 0;j < sample.value.elements.length; j++) {
                    final Rect native_ = sample.value.elements[j].rect;
                    final Rect adjusted = new Rect();
                    // scale to pixels (floor for top-left, ceil for bottom-right) and clip to the root rect
                    adjusted.left = xOffset + ((int)Math.round(Math.floor(native_.left * sampleScale)));
                    adjusted.left = Math.max(root.left, adjusted.left);
                    adjusted.top = yOffset + ((int)Math.round(Math.floor(native_.top * sampleScale)));
                    adjusted.top = Math.max(root.top, adjusted.top);
                    adjusted.right = xOffset + ((int)Math.round(Math.ceil(native_.right * sampleScale)));
                    adjusted.right = Math.min(root.right, adjusted.right);
                    adjusted.bottom = yOffset + ((int)Math.round(Math.ceil(native_.bottom * sampleScale)));
                    adjusted.bottom = Math.min(root.bottom, adjusted.bottom);
                    final TimedRect rect = new TimedRect(sample.timestamp, adjusted, region.viewIndex);
                    rect.isLast = latest;
                    regions.add(rect);
                }
            }
        }
    }

    /**
     * One message can carry any mix of a focus change, an element list and a network event; each
     * present part is handled independently, and an unparsable message is ignored.
     */
    public void onBridgeMessage(String message) {
        DataEntry entry = DataEntry.fromJsonString(message);
        if (entry != null) {
            if (entry.focusId != null) {
                synchronized (focusGate) {
                    // Only the exact id "focus" sets the gate true; any other non-null id sets it
                    // false.
                    focusGate.set("focus".equals(entry.focusId));
                }
            }
            if (entry.elements != null) {
                synchronized (samples) {
                    // Old samples are pruned before the new one is added, keeping the list short
                    // and in time order for findRegionIndex and recordScroll.
                    Expiry.ExpiryUtils.removeExpired(samples, 600);
                    ElementsSnapshot snapshot = new ElementsSnapshot(entry.elements);
                    final View target = viewRef.get();
                    if (target != null) {
                        // Scroll offsets are stored so buildRegions can later undo the scroll that
                        // applied when these element rects were measured.
                        snapshot.width = target.getScrollX();
                        snapshot.height = target.getScrollY();
                    }
                    snapshot.scale = scale;
                    samples.add(new TimestampedValue<>(snapshot, System.currentTimeMillis()));
                }
                // Set outside the samples lock; the field is volatile, so the next getRegions call
                // sees it and rebuilds.
                rectsStale = false;
            }
            if (entry.networkEvent != null) {
                // The page-supplied sequence number travels with the network event so the monitor
                // can order or match it.
                WebNetworkMonitor.getInstance().postJSInterceptedEvent(entry.sequence, entry.networkEvent);
            }
        }
    }

    /**
     * Finds the last region whose timestamp is at or before the sample, clamping to the first or
     * last region. The caller must ensure the list is non-empty. Example: region times 100, 200,
     * 300 map sample 250 to index 1, 50 to 0, and 300 to 2.
     */
    private int findRegionIndex(TimestampedValue<ElementsSnapshot> sample) {
        if (sample.timestamp < getRegionList().get(0).timestamp) {
            return 0;
        } else if (sample.timestamp >= getRegionList().get(getRegionList().size() - 1).timestamp) {
            return getRegionList().size() - 1;
        } else {
            for (int i = 0; i < getRegionList().size() - 1; i++) {
                if (sample.timestamp < getRegionList().get(i).timestamp) {
                    continue;
                }
                if (sample.timestamp < getRegionList().get(i + 1).timestamp) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A new snapshot is added only if the scroll moved by at least the small slop on either axis
     * or the scale changed by at least 0.01. It reuses the newest snapshot's elements, because the
     * page reports nothing new on scroll. The early returns inside the lock skip the gate updates.
     */
    private void recordScroll(int scrollX, int scrollY, float newScale) {
        boolean scrolled = false, zoomed = false;
        synchronized (samples) {
            if (samples.size() == 0) {
                return;
            }
            final int slop = getSmallSlop();
            final ElementsSnapshot last = samples.get(samples.size() - 1).value;
            zoomed = Math.abs(scale - newScale) >= 0.01;
            if (Math.abs(last.width - scrollX) >= slop || Math.abs(last.height - scrollY) >= slop || zoomed) {
                final int zoomSlop = getLargeSlop();
                // A move between the small and large slop still stores a snapshot but reports
                // scrolled as false to the scroll gate.
                scrolled = Math.abs(last.width - scrollX) >= zoomSlop || Math.abs(last.height - scrollY) >= zoomSlop;
                Expiry.ExpiryUtils.removeExpired(samples, 600);
                final ElementsSnapshot snapshot = new ElementsSnapshot(last.elements);
                snapshot.width = scrollX;
                snapshot.height = scrollY;
                snapshot.scale = newScale;
                samples.add(new TimestampedValue<>(snapshot, System.currentTimeMillis()));
            } else {
                return;
            }
        }
        // Updated only after the comparison above, so zoomed always reflects the change from the
        // previously recorded scale.
        scale = newScale;
        rectsStale = false;
        synchronized (scrollGate) {
            scrollGate.update(scrolled);
        }
        synchronized (zoomGate) {
            zoomGate.update(zoomed);
        }
    }
}
