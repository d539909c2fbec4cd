/*
 * Robolectric tests for sign-in, the stored session, the profile and logout. Before each test,
 * Api.pointAppAtStandIn starts the local HTTP server once per run and writes its address into the
 * "weblink" setting. Each test clicks views and waits with Api.awaitReplies, which idles the main
 * looper until no dialog shows. It then checks toasts, shared preferences, the next started
 * activity and isFinishing. The setting and text helpers are also used by WorkReportsTest.
 */
package ug.co.ntl.newlineapp;

import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ug.co.ntl.newlineapp.StartTest.nextStarted;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs before every test, so each activity reads the local server's address even when a test
     * never calls Api itself.
     */
    @Before
    public void standIn() throws Exception {
        Api.pointAppAtStandIn();
    }

    /**
     * Each preference file holds one key of the same name. This gives null when that key was never
     * written.
     */
    static String setting(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getString(name, null);
    }

    /**
     * The id must belong to a TextView or a subclass such as EditText, or the cast throws.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPasswordSignsInWrongOneIsRefused() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Collects the URI of every request from both sign-in attempts, one per line.
        final StringBuffer urls = new StringBuffer();
        // Added to the default Ion client, so it sees the requests that Login sends through
        // Ion.getDefault.
        Ion.getDefault(login).getHttpClient().insertMiddleware(new SimpleMiddleware() {
            @Override
            public void onRequest(OnRequestData data) {
                urls.append(data.request.getUri()).append('\n');
            }
        });
        ((EditText) login.findViewById(R.id.txtUserNames)).setText("JNakato");
        ((EditText) login.findViewById(R.id.txtPasswords)).setText("field2025");
        login.findViewById(R.id.btnLogin).performClick();
        Api.awaitReplies();
        // A wrong password gives this toast, starts no activity and leaves Login open.
        assertEquals("Invalid Username or Password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.txtPasswords)).setText("field2026");
        login.findViewById(R.id.btnLogin).performClick();
        Api.awaitReplies();
        // The name was typed as "JNakato" but is stored in upper case.
        assertEquals("JNAKATO", setting("cur_username"));
        assertEquals(MyProfile.class.getName(), nextStarted(login));
        // The password is neither in the request's address nor kept as it was typed.
        assertTrue(urls.toString().contains("Action=Login"));
        // "field202" matches both the wrong and the right password, and lower-casing also catches
        // a change of case.
        assertFalse(urls.toString().toLowerCase().contains("field202"));
        assertFalse(setting("cur_userpass").toLowerCase().contains("field2026"));
    }

    @Test
    public void storedUserSkipsTheForm() {
        // With both a user and a staff ID stored, Login opens MyProfile and finishes without
        // showing its form.
        Api.signedIn("JNAKATO", "14");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MyProfile.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsTheAccountOrLeadsHomeForAnUnknownUser() throws Exception {
        Api.signedIn("JNAKATO", "-");
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        Api.awaitReplies();
        assertEquals("JANE NAKATO", text(profile, R.id.txtSMSName));
        assertEquals("EMP-014", text(profile, R.id.txtAgentNo));
        assertEquals("+256700100200", text(profile, R.id.txtSMSPhone));
        assertEquals("jnakato@staff.example", text(profile, R.id.txtAgentEmail));
        assertEquals("Diploma in Marketing", text(profile, R.id.txtMyRate));
        assertEquals("14", setting("staffID"));
        assertEquals("+256700100200", setting("user_phone"));

        // No account has this name, so the server replies with an empty JSON array and the profile
        // sends the user to Home.
        Api.signedIn("NOBODY", "-");
        MyProfile unknown = Robolectric.buildActivity(MyProfile.class).setup().get();
        Api.awaitReplies();
        assertEquals(Home.class.getName(), nextStarted(unknown));
    }

    @Test
    public void logoutForgetsTheUserAndLoginStaysOnItsForm() {
        Api.signedIn("JNAKATO", "14");
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        profile.findViewById(R.id.btnLogout).performClick();
        // Logout writes "-" instead of removing the keys. The Login built next shows that "-"
        // counts as no user, because it stays open.
        assertEquals("-", setting("cur_username"));
        assertEquals("-", setting("cur_userpass"));
        assertEquals(Home.class.getName(), nextStarted(profile));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void profileButtonsOpenReportsAndAboutUpArrowCloses() {
        Api.signedIn("JNAKATO", "14");
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        profile.findViewById(R.id.btnMyWorkReports).performClick();
        assertEquals(WorkReports.class.getName(), nextStarted(profile));
        profile.findViewById(R.id.btnTargetsPlans).performClick();
        assertEquals(About.class.getName(), nextStarted(profile));
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
    }
}
