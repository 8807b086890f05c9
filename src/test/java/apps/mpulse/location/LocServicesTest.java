/*
 * Exercises LocServices during an open visit by feeding GPS readings at set distances north of the
 * check-in point. It then reads what the service leaves behind: the GEO preferences, the warning
 * notification, the service's stop and foreground state, the local tables and the visits the
 * server lists. The main path is three outside readings that record the leaving time, then
 * countdown warnings, then a forced checkout that uploads the visit with an added remark. Other
 * tests cover the radius edge, accuracy, the reset on return, the check interval, GPS off at
 * start, destruction and a network loss at checkout.
 */
package apps.mpulse.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apps.mpulse.R;
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices;
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: LocServices watches the distance from where the user checked in (exec2: LTLG_TOLRNCE 0.0005 = 50 m). */
public class LocServicesTest extends VisitTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification posted under id 4, which these tests treat as the leaving warning; null
     * while none is shown.
     */
    private Notification warning() {
        return shadowOf(notifications()).getNotification(4);
    }

    /** Adds an activity to the open visit as the activity list saves it (ActListAdapter). */
    private void addActivity(String name, String id, String text) {
        // Attaches the activity to the transaction id of the first check-in item stored for USER,
        // so it is uploaded with that visit.
        Gtm_Helper db = new Gtm_Helper(app);
        String trn = db.GET_CHECKIN_ITEMS(USER, "").get(0).getGmtrnid();
        ArrayList<GtmactivitiesItem> items = new ArrayList<>();
        items.add(new GtmactivitiesItem("", name, text, id, trn, "", "31"));
        db.INSERT_ACTIVITY_ITEM(items, USER);
    }

    @Test
    public void leavingTheShopWarnsThenChecksTheVisitOutByItself() {
        checkIn();
        addActivity("Stock Check", "237240", "Counted the display");
        int before = serverVisits().size();
        ServiceController<LocServices> service = runService();
        assertEquals(app.getString(R.string.app_message), shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentText());

        feed(30, 5);                                        // inside the 50 m: nothing
        assertNull(warning());
        for (int i = 0; i < 3; i++) feed(500, 5);          // the third fix outside records the leaving time
        assertNotNull(geo("GM_CHKOT_DT"));
        assertNull(warning());
        feed(500, 5);
        // The countdown with a count of 3: the first warning after the leaving time says 2
        // minutes, the next says 1 minute, and the reading after that checks out.
        assertEquals("You will be automatically \n checked out in 2minutes", shadowOf(warning()).getContentText());
        assertTrue(shadowOf(warning()).getContentTitle().toString().startsWith("You are 500m away"));
        feed(500, 5);
        assertEquals("You will be automatically \n checked out in 1minutes", shadowOf(warning()).getContentText());
        feed(500, 5);                                       // AP_GTM_FORCE_CHKOUT_COUNT (3) fixes after it: checkout
        await("the visit on the server", () -> serverVisits().size() == before + 1);

        JsonObject visit = serverVisits().get(0).getAsJsonObject();
        assertEquals("MG Road Store", visit.get("SHOP_NAME").getAsString());
        JsonArray acts = visit.getAsJsonArray("gtmactivities");
        // Two activities go up: the one added before the service ran, then an "Error Handling"
        // remark with id 237244 recording the forced checkout.
        assertEquals(2, acts.size());
        assertEquals("Counted the display", acts.get(0).getAsJsonObject().get("GM_AY_TXT").getAsString());
        JsonObject remark = acts.get(1).getAsJsonObject();
        assertEquals("Error Handling", remark.get("ACTIVITY_NAME").getAsString());
        assertEquals("237244", remark.get("GM_AY_ID").getAsString());
        assertTrue(remark.get("GM_AY_TXT").getAsString().contains("REMARKS : Forceful Checkout"));

        Gtm_Helper db = new Gtm_Helper(app);
        // After the upload the visit is gone locally, the warning is cleared, and the service has
        // stopped itself and left the foreground.
        assertTrue(db.IsTableEmpty("GtmTable") && db.IsTableEmpty("ActivityTable"));
        assertNull(warning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        await("the check-in list refreshed", () -> screenText(checkinList.getWindow().getDecorView()).contains("MG Road Store"));
    }

    @Test
    public void onlyAccurateFixesBeyondTheRadiusCount() {
        checkIn();
        runService();
        // The radius in metres: LTLG_TOLRNCE 0.0005 × 100000 = 50, so the readings go to 45 m
        // north and then to 55 m north.
        double radius = Double.parseDouble(app.getSharedPreferences("LOGIN_DETAILS", 0).getString("LTLG_TOLRNCE", null)) * 100000;
        for (int i = 0; i < 3; i++) feed(radius * 0.9, 5);
        assertNull("just inside", geo("GM_CHKOT_DT"));
        for (int i = 0; i < 3; i++) feed(500, 30);
        assertNull("an accuracy of 30 m or more is not judged", geo("GM_CHKOT_DT"));
        for (int i = 0; i < 3; i++) feed(radius * 1.1, 5);
        assertNotNull("just outside, the third fix records the leaving time", geo("GM_CHKOT_DT"));
    }

    @Test
    public void backInsideTheCountStartsAgainAndTheCheckoutComesAfterTheParamsCount() {
        checkIn();
        // A force-checkout count of 1 makes the checkout come on the first reading after the
        // leaving time is recorded.
        app.getSharedPreferences("GEO", 0).edit().putString("AP_GTM_FORCE_CHKOUT_COUNT", "1").commit();
        int before = serverVisits().size();
        ServiceController<LocServices> service = runService();
        feed(500, 5);
        feed(500, 5);
        // A reading back at the check-in point restarts the count of outside readings, so the
        // leaving time needs three more.
        feed(0, 5);
        feed(500, 5);
        feed(500, 5);
        assertNull("two outside after coming back", geo("GM_CHKOT_DT"));
        feed(500, 5);
        assertNotNull("the third in a row", geo("GM_CHKOT_DT"));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        feed(500, 5);
        await("the checkout one fix later", () -> serverVisits().size() == before + 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theCheckIntervalComesFromTheParams() {
        checkIn();
        // Each pair is the stored interval param and the expected request interval in ms. "1"
        // gives 60000 and "5" gives 300000, one minute per unit; "0" gives 1000; an empty or
        // negative value falls back to 60000.
        String[][] cases = {{"0", "1000"}, {"1", "60000"}, {"5", "300000"}, {"", "60000"}, {"-2", "60000"}};
        for (String[] c : cases) {
            app.getSharedPreferences("GEO", 0).edit().putString("AP_GTM_LTLNG_CHK_INT", c[0]).commit();
            // Requests already registered by earlier services are subtracted, so exactly the one
            // the new service made remains.
            List<LocationRequest> others = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER);
            LocServices service = Robolectric.buildService(LocServices.class).create().get();
            List<LocationRequest> mine = new ArrayList<>(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER));
            for (LocationRequest r : others) mine.remove(r);
            assertEquals(c[0], 1, mine.size());
            assertEquals(c[0], Long.parseLong(c[1]), mine.get(0).getIntervalMillis());
            // Removes this case's request so the next case again finds only its own.
            service.removeLocationUpdates();
        }
    }

    @Test
    public void withTheGpsOffAtTheStartTheForegroundNotificationHasItsChannel() {
        checkIn();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Notification shown = shadowOf(runService().get()).getLastForegroundNotification();
        // The channel named by the foreground notification must be registered even though GPS was
        // disabled when the service started.
        assertNotNull(notifications().getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void aDestroyedServiceTakesNoMoreFixes() {
        checkIn();
        List<LocationListener> others = new ArrayList<>(shadowOf(locations).getLocationUpdateListeners());
        runService().destroy();
        // Destroying the service must leave the listener list exactly as it was before the service
        // ran.
        assertEquals(others, shadowOf(locations).getLocationUpdateListeners());
    }

    @Test
    public void offlineAtTheForcedCheckoutItFollowsOnceTheNetworkIsBack() {
        checkIn();
        int before = serverVisits().size();
        runService();
        for (int i = 0; i < 5; i++) feed(500, 5);          // the leaving time, then two warnings
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline reading.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        feed(500, 5);                                       // the forced checkout's fix, offline
        shadowOf(net).setActiveNetworkInfo(online);
        // Once the app is online again, the next outside reading must still send the visit.
        feed(500, 5);
        await("the visit on the server", () -> serverVisits().size() == before + 1);
    }
}
