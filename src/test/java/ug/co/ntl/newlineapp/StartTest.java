/*
 * Robolectric tests of navigation that need no server reply: the splash delay and its stored
 * weblink, Login's drawer, Home's button and About's up arrow. nextStarted takes the next started
 * intent off the activity's shadow and returns its class name. Calling it again moves on to the
 * following intent, so each click is checked against its own intent.
 */
package ug.co.ntl.newlineapp;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static String nextStarted(Activity activity) {
        // If nothing was started, this throws instead of failing an assertion.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashStoresTheWeblinkThenOpensLogin() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // After 3900 ms nothing has started, but after 4000 ms Login has. Together these pin the
        // splash delay to more than 3900 ms and at most 4000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://api.example/Mobile/API.aspx", splash.getSharedPreferences("weblink", 0).getString("weblink", "-"));
        assertEquals(Login.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void drawerItemsOpenAboutAndLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        NavigationView drawer = (NavigationView) login.findViewById(R.id.navigation_view);

        // This runs the drawer's item listener just as a tap on the item would.
        drawer.getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertEquals(About.class.getName(), nextStarted(login));

        drawer.getMenu().performIdentifierAction(R.id.menu_login, 0);
        // Login's own drawer item starts a fresh Login.
        assertEquals(Login.class.getName(), nextStarted(login));
    }

    @Test
    public void homeLeadsBackToLogin() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btnLogin).performClick();
        assertEquals(Login.class.getName(), nextStarted(home));
    }

    @Test
    public void aboutUpArrowClosesIt() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
