package com.jalvibex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvibex.library.data.IssueSeverity;
import com.jalvibex.library.data.IssueType;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.send.SendManager;
import com.jalvibex.library.serverapi.UploadServer;
import com.ralvirex.premiumapp3.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Behind the launch check: the parts a launch starts, called directly, build a report from the
 * session and the app's attributes and email, and send it to the upload server (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportSendingTest {

    static UploadServer.Received awaitUpload(String summary) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (UploadServer.Received received : UploadServer.getReceived()) {
                if (summary.equals(new JSONObject(received.report).optString("summary"))) {
                    return received;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no report reached the upload server");
    }

    @Test
    public void reportReachesTheUploadServerWithAttributesAndEmail() throws Exception {
        JalvibexCore core = JalvibexCore.getInstance();
        core.initialize(RuntimeEnvironment.getApplication(), null, BuildConfig.TOKEN);
        // What the app sets (ProfileController, BookingListController).
        Jalvibex.setAttribute("Name", "Ann Rider");
        Jalvibex.setAttribute("Booking ID", 4711);
        Jalvibex.setEmail("ann@example.com");
        Jalvibex.event("booking_started");
        int session = core.getSessionManager().getSessionId();

        SendBundleInfo bundle = new SendBundleInfo(core.getNoVideoReason(), "Map froze", "after choosing a car", IssueSeverity.High);
        bundle.Type = IssueType.Bug;
        bundle.Email = core.getEmail();
        SendManager.getInstance().sendReport(bundle, session);

        UploadServer.Received upload = awaitUpload("Map froze");
        JSONObject report = new JSONObject(upload.report);
        assertEquals("Bug", report.getString("type"));
        assertEquals("Map froze", report.getString("summary"));
        assertEquals("High", report.getString("severity"));
        assertEquals("ann@example.com", report.getString("email"));
        assertEquals("Ann Rider", report.getJSONObject("attributes").getString("Name"));
        assertEquals(4711, report.getJSONObject("attributes").getInt("Booking ID"));
        assertEquals(session, report.getInt("session"));
        JSONArray events = report.getJSONArray("events");
        boolean found = false;
        for (int i = 0; i < events.length(); i++) {
            found |= "booking_started".equals(events.getJSONObject(i).getJSONObject("data").optString("name"));
        }
        assertTrue(found);
        // Sent with the app's token, which is empty: the server refuses it and the SDK isn't on.
        assertNull(upload.token);
        assertFalse(Jalvibex.getLaunched());
    }
}
