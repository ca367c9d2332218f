package com.jalvibex.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvibex.library.data.CrashInfo;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.send.ReportFields;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.serverapi.data.event.ViewTreeEvent;
import com.ralvirex.premiumapp3.BuildConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.network.capture.WebNetworkMonitor;
import app.viewtree.ViewTreeCapture;
import app.viewtree.ViewTreeNode;
import crash.CrashHandler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tools.NetworkInterceptor;

/**
 * The rules of the capture the reports rest on: report field defaults, the crash handler, view
 * trees, and network events (filter, OkHttp capture and its body limit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureRulesTest {
    private JalvibexCore core;

    @Before
    public void setUp() {
        core = JalvibexCore.getInstance();
        core.initialize(RuntimeEnvironment.getApplication(), null, BuildConfig.TOKEN);
        WebNetworkMonitor.getInstance().setEventFilter(null);
        core.getSessionManager().resetSession();
    }

    private <T> List<T> recorded(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object[] entry : core.getSessionManager().takeSession(core.getSessionManager().getSessionId()).events) {
            if (type.isInstance(entry[1])) {
                found.add(type.cast(entry[1]));
            }
        }
        return found;
    }

    @Test
    public void reportFieldsDefaultToOneEmptyLabelAndTheConfiguredSeverity() {
        ReportFields fields = new ReportFields("Summary");
        assertEquals(Arrays.asList(""), fields.getLabels());
        assertEquals("", fields.getDescription());
        assertEquals(core.getConfig().getDefaultSeverity(), fields.getSeverity());
    }

    @Test
    public void crashHandlerReportsTheCrashThenPassesItOn() {
        final List<Throwable> passedOn = new ArrayList<>();
        final List<CrashInfo> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            CrashHandler handler = new CrashHandler();
            handler.setCrashListener(crashes::add);
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

            IllegalStateException error = new IllegalStateException("no driver");
            handler.uncaughtException(Thread.currentThread(), error);

            assertEquals(1, crashes.size());
            assertEquals("java.lang.IllegalStateException", crashes.get(0).exception.name);
            assertEquals("no driver", crashes.get(0).exception.reason);
            assertFalse(crashes.get(0).handled);
            assertEquals(Arrays.asList((Throwable) error), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void viewTreeHoldsTheWindowAndEachViewsProperties() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        child.setBackgroundColor(0x80FF0000);
        child.setPadding(1, 2, 3, 4);
        char[] longTag = new char[100];
        Arrays.fill(longTag, 'x');
        child.setTag(new String(longTag));
        root.setTag("short");
        root.addView(child);
        activity.setContentView(root);

        ViewTreeCapture.getInstance().captureViewTree(activity, null);

        List<ViewTreeEvent> trees = recorded(ViewTreeEvent.class);
        assertEquals(1, trees.size());
        ViewTreeNode window = trees.get(0).nativeViewTree;
        assertEquals(activity.getWindow().getClass().getName(), window.getClassName());
        assertEquals(1, window.getChildren().length);
        ViewTreeNode rootNode = find(window, "short");
        HashMap<String, Object> props = rootNode.getChildren()[0].getProperties();
        // ARGB 0x80FF0000 is written as RGBA; a tag of 100 characters is left out.
        assertEquals("#FF000080", props.get("background_color"));
        assertNull(props.get("tag"));
        assertArrayEquals(new int[]{2, 3, 4, 1}, (int[]) props.get("paddings"));
    }

    private static ViewTreeNode find(ViewTreeNode node, String tag) {
        if (node.getProperties() != null && tag.equals(node.getProperties().get("tag"))) {
            return node;
        }
        if (node.getChildren() != null) {
            for (ViewTreeNode child : node.getChildren()) {
                ViewTreeNode found = child == null ? null : find(child, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void networkFilterCanChangeOrDropEvents() {
        WebNetworkMonitor.getInstance().setEventFilter((event, listener) -> {
            if (!event.getUrl().contains("secret")) {
                event.setUrl(event.getUrl() + "?seen");
                listener.onEvent(event);
            }
        });
        NetworkEvent kept = new NetworkEvent("1", NetworkEventType.Complete.toString());
        kept.url = "https://example.com/a";
        NetworkEvent dropped = new NetworkEvent("2", NetworkEventType.Complete.toString());
        dropped.url = "https://example.com/secret";
        WebNetworkMonitor.getInstance().postNetworkEvent(kept);
        WebNetworkMonitor.getInstance().postNetworkEvent(dropped);

        List<NetworkEvent> events = recorded(NetworkEvent.class);
        assertEquals(1, events.size());
        assertEquals("https://example.com/a?seen", events.get(0).url);
    }

    @Test
    public void okHttpCallsAreCapturedUpToTheBodyLimit() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("big")
                    ? new byte[core.getConfig().getMaxBodySize() + 1] : "{\"ok\":true}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = NetworkInterceptor.attach(new OkHttpClient.Builder()).build();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            try (Response small = client.newCall(new Request.Builder().url(base + "/small").build()).execute();
                 Response big = client.newCall(new Request.Builder().url(base + "/big").build()).execute()) {
                assertEquals("{\"ok\":true}", small.body().string());
                assertEquals(core.getConfig().getMaxBodySize() + 1, big.body().bytes().length);
            }
        } finally {
            server.stop(0);
        }

        List<NetworkEvent> events = recorded(NetworkEvent.class);
        assertEquals(4, events.size());
        assertEquals("before", events.get(0).type);
        assertEquals("complete", events.get(1).type);
        assertEquals(200, events.get(1).status);
        assertEquals("{\"ok\":true}", events.get(1).custom.body);
        assertEquals("SizeTooLarge", events.get(3).custom.no_body_reason);
        assertTrue(events.get(3).url.endsWith("/big"));
    }
}
