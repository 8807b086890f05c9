package apps.mpulse.sales;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: attendance, check in then out once a day (the only test that writes attendance). */
public class AttendanceTest extends SalesJobTest {

    @Test
    public void checkInThenOutThenTheButtonGoesAndTheListShowsBoth() {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9756);
        here.setLongitude(77.605);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        cards.getChildAt(0).performClick();
        Activity sub = follow(home);
        Button check = sub.findViewById(R.id.check);
        RecyclerView list = sub.findViewById(R.id.attendanceList);
        await("the empty list", () -> screenText(list).contains("No data available"));
        assertEquals("Check In", check.getText().toString());

        check.performClick();
        await("check out", () -> check.getText().toString().equals("Check Out"));
        await("the check-in row", () -> screenText(list).contains("Check In"));

        check.performClick();
        await("the button to go", () -> check.getVisibility() == View.GONE);
        await("both rows", () -> screenText(list).contains("Check Out"));
        String shown = screenText(list);
        assertTrue(shown, shown.contains("Check In") && shown.contains("12.9756, 77.605"));
    }
}
