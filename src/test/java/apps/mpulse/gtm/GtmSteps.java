package apps.mpulse.gtm;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.JobTest;
import apps.mpulse.R;
import apps.mpulse.modules.frontend.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The steps a GTM user takes, shared by the job tests. */
abstract class GtmSteps extends JobTest {

    /** Logs in through LoginActivity; returns the intent of the home it opens. */
    Intent login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return nextStarted(login);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and returns the activity that click starts, already running. */
    static <T extends Activity> T clickToNext(Activity from, View view) {
        view.performClick();
        return start(nextStarted(from));
    }

    /** Presses Submit on the shop list until the check-in goes through: the picked shop waits for the server time. */
    static <T extends Activity> T submitWhenReady(Activity shops) {
        await("the check-in to go through", () -> {
            shops.findViewById(R.id.submit).performClick();
            return shadowOf(shops).peekNextStartedActivity() != null;
        });
        return start(nextStarted(shops));
    }

    void gpsAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Takes the network away, as flight mode does. */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    static void awaitText(Activity activity, String what) {
        await("'" + what + "' on " + activity.getLocalClassName(), () -> text(activity).contains(what));
    }

    /** The shown row of a list that holds the text. */
    static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with '" + text + "' in\n" + screenText(list));
    }

    /** Lets the server answer a request the screen shows no sign of (as a person waits a moment). */
    static void pause() {
        long until = System.currentTimeMillis() + 1500;
        await("a moment", () -> System.currentTimeMillis() > until);
    }

    /** Picks the overflow item with the title from the popup menu just shown. */
    static void pickMenu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("a popup menu", popup);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
