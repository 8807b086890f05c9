/*
 * Runs the attendance screen through a day's check-in and check-out. GPS starts disabled, so the
 * first tap goes through the enable dialog; then a location is fed, and the test checks the list
 * rows, the button's text and that the button disappears after check-out. A late "I" status answer
 * is replayed by reflection to check that the button stays hidden. A second test swaps in a
 * geocoder shadow that answers null and checks that the private locality lookup gives an empty
 * string.
 */
package apps.mpulse.sales;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.modules.sales.activitysales.user.attendance.AttendanceFragment;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.utilities.Preference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: attendance, check in then out once a day (the only test that writes attendance). */
public class AttendanceTest extends SalesJobTest {

    @Test
    public void checkInWithGpsSwitchedOnThenOutThenTheButtonGoesAndTheListShowsBoth() throws Exception {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS starts disabled so the first tap on Check In meets the disabled-GPS dialog instead
        // of taking a location.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        cards.getChildAt(0).performClick();
        Activity sub = follow(home);
        Button check = sub.findViewById(R.id.check);
        RecyclerView list = sub.findViewById(R.id.attendanceList);
        await("the empty list", () -> screenText(list).contains("No data available"));
        assertEquals("Check In", check.getText().toString());

        // GPS off: the tap asks for it; it is switched on, and a fix comes only after that.
        check.performClick();
        press(dialogWith("Your GPS is disabled"), DialogInterface.BUTTON_POSITIVE);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The same coordinates the check-in row must show as "12.9756, 77.605".
        here.setLatitude(12.9756);
        here.setLongitude(77.605);
        here.setTime(System.currentTimeMillis());
        gps.simulateLocation(here);

        // A second tap, now with a location available, performs the check-in.
        check.performClick();
        await("check out", () -> check.getText().toString().equals("Check Out"));
        await("the check-in row", () -> screenText(list).contains("Check In"));
        assertTrue(screenText(list), screenText(list).contains("12.9756, 77.605"));

        check.performClick();
        await("the button to go", () -> check.getVisibility() == View.GONE);
        await("both rows", () -> screenText(list).contains("Check Out"));

        // The "I" check answering after the "O" check (both are sent on opening) keeps it gone.
        Method checkType = AttendanceFragment.class.getDeclaredMethod("ApiCheckAttendance", String.class);
        // Calls the private ApiCheckAttendance with "I" on every attendance fragment in the
        // activity.
        checkType.setAccessible(true);
        for (Object page : ((FragmentActivity) sub).getSupportFragmentManager().getFragments()) {
            if (page instanceof AttendanceFragment) checkType.invoke(page, "I");
        }
        // For three seconds the main looper is advanced in 50 ms steps, with 10 ms real sleeps
        // between them so the reply can arrive; the button must be GONE after every step.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(View.GONE, check.getVisibility());
        }
    }

    /** A phone whose geocoder has no backend: it answers null. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for this test only, returning null for any
         * coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void withoutAGeocoderTheLocalityIsEmpty() throws Exception {
        // A user id is stored under LOGIN_DETAILS before the attendance page opens directly
        // through SubContainer.
        Preference.putLoginDetails(app, "userId", "101", "LOGIN_DETAILS");
        FragmentActivity sub = (FragmentActivity) open(new Intent(app, SubContainer.class).putExtra("FRAGMENT_ID", "Attendance"));
        await("the page", () -> tab(sub.getSupportFragmentManager(), AttendanceFragment.class) != null);
        Method locality = AttendanceFragment.class.getDeclaredMethod("getLocality", Double.class, Double.class);
        locality.setAccessible(true);
        // getLocality is private and takes boxed Doubles; with the geocoder answering null it must
        // return an empty string.
        assertEquals("", locality.invoke(tab(sub.getSupportFragmentManager(), AttendanceFragment.class), 12.9756, 77.605));
    }
}
