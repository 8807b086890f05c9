/*
 * Checks a visit across a simulated power cycle. After a check-in and a running location service,
 * ACTION_SHUTDOWN stores the off date and time in the ONOFF preferences, and BOOT_COMPLETED must
 * turn them into one "Switch Off" remark. A service started after the boot then gets a reading at
 * the check-in point. The test waits until the server lists one more visit whose first activity
 * text carries that remark, and checks that Rem_Table is left empty.
 */
package apps.mpulse.location;

import android.content.Intent;
import android.location.LocationListener;

import apps.mpulse.datasource.gtmdatabase.Gtm_Helper;
import apps.mpulse.datasource.gtmdatabase.RemResponse;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: after the phone was off during a visit, the boot records it and the service comes back. */
public class LocBootReceiverTest extends VisitTest {

    @Test
    public void bootDuringAVisitStoresThePhoneOffRemarkAndRestartsTheService() {
        checkIn();
        runService();
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        settle();
        String offDate = app.getSharedPreferences("ONOFF", 0).getString("OFFDATE", null);
        String offTime = app.getSharedPreferences("ONOFF", 0).getString("OFFTIME", null);
        // Unregisters every listener the first service left with the location manager, so only the
        // service started after the boot receives later readings.
        for (LocationListener l : shadowOf(locations).getLocationUpdateListeners()) locations.removeUpdates(l);
        int before = serverVisits().size();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        List<RemResponse> remarks = new Gtm_Helper(app).REM_GET_DATAS(USER);
        assertEquals(1, remarks.size());
        assertEquals("Switch Off", remarks.get(0).getRREMARK());
        assertEquals(offDate + offTime, remarks.get(0).getROTDATE() + remarks.get(0).getROUTTIME());

        runService();
        feed(0, 5);                                         // the first fix after the boot checks the visit out
        await("the visit on the server", () -> serverVisits().size() == before + 1);
        String sent = serverVisits().get(0).getAsJsonObject().getAsJsonArray("gtmactivities").get(0)
                .getAsJsonObject().get("GM_AY_TXT").getAsString();
        assertTrue(sent, sent.contains("REMARKS : Switch Off \n\t OFF : " + offDate + "\t" + offTime));
        assertTrue(new Gtm_Helper(app).IsTableEmpty("Rem_Table"));
    }
}
