package ug.co.ntl.newlineapp;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubs.WebApi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/* Test helper: the web API stand-in on this machine, and a wait for the app's requests to it. */
class Api {

    /**
     * One server per test JVM, started on first use and shared by every test after.
     */
    private static HttpServer server;

    // As a run does: the "weblink" setting points at the stand-in instead of SplashScreen's address.
    static void pointAppAtStandIn() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the real one is read back from getAddress.
            server = WebApi.start(0);
        }
        // commit writes at once, so an activity built next reads the new address.
        RuntimeEnvironment.getApplication().getSharedPreferences("weblink", 0).edit()
                .putString("weblink", "http://127.0.0.1:" + server.getAddress().getPort() + "/Mobile/API.aspx").commit();
    }

    static void signedIn(String userName, String staffID) {
        RuntimeEnvironment.getApplication().getSharedPreferences("cur_username", 0).edit()
                .putString("cur_username", userName).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("staffID", 0).edit()
                .putString("staffID", staffID).commit();
    }

    // Every request shows a progress dialog that its reply dismisses; Ion replies on the main looper.
    static void awaitReplies() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Runs queued main-looper work, which delivers replies and dismisses their dialogs.
            shadowOf(getMainLooper()).idle();
            boolean waiting = false;
            // With no dialog shown at all this returns on the first pass.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                waiting |= dialog.isShowing();
            }
            if (!waiting) {
                return;
            }
            // Gives the HTTP client's threads time before the looper is idled again.
            Thread.sleep(10);
        }
        fail("no reply from the web API");
    }
}
