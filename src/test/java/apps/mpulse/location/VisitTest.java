package apps.mpulse.location;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.JobTest;
import apps.mpulse.R;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.shoplist.ContainerShopsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location jobs' common start: exec2 logs in through LoginActivity, goes from the GTM home to the
 * check-in list and the shop list, picks the nearest shop at the test's position and submits; then
 * the location service runs as the system would run it, and fixes are fed through the GPS provider.
 */
public abstract class VisitTest extends JobTest {

    /** exec2's position at check-in: the shop list stores it in GEO as the centre of the radius. */
    static final double LAT = 12.9756, LNG = 77.6050;
    static final String USER = "203";

    protected LocationManager locations;
    protected Activity checkinList;

    @Before
    public void gpsOnAtTheShop() {
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix(0, 5));
    }

    /** Logs in as exec2 and opens the GTM home, which stores the GTM params. */
    protected Activity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("exec2@mpulse.test");
        ((EditText) login.findViewById(R.id.password)).setText("exec234");
        login.findViewById(R.id.login).performClick();
        Activity home = Robolectric.buildActivity(NewContainerActivity.class, nextStarted(login)).setup().get();
        await("the GTM params", () -> geo("AP_GTM_FORCE_CHKOUT_COUNT") != null);
        return home;
    }

    /** From the GTM home to the check-in list and the shop list; picks the first shop listed and submits. */
    protected void checkIn() {
        Activity home = logIn();
        home.findViewById(R.id.card_checkin).performClick();
        ActivityController<GtmSubContainer> list = Robolectric.buildActivity(GtmSubContainer.class, nextStarted(home)).setup();
        list.get().findViewById(R.id.fab).performClick();
        ActivityController<ContainerShopsActivity> shops =
                Robolectric.buildActivity(ContainerShopsActivity.class, nextStarted(list.get())).setup();
        closeFinished(list);
        RecyclerView rows = shops.get().findViewById(R.id.gtmlist);
        await("the shop list", () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.names) != null);
        Object picked;
        do {  // the screen fetches the shops twice as it starts: a pick on the first list is lost with it
            picked = rows.getAdapter();
            rows.getChildAt(0).findViewById(R.id.names).performClick();
            Object list0 = picked;
            await("the check-in built from the server time", () -> pending(list0) != null || rows.getAdapter() != list0);
        } while (rows.getAdapter() != picked);
        shops.get().findViewById(R.id.submit).performClick();
        checkinList = Robolectric.buildActivity(GtmSubContainer.class, nextStarted(shops.get())).setup().get();
        closeFinished(shops);
    }

    /** The system destroys an activity that finished. */
    private static void closeFinished(ActivityController<?> controller) {
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** The check-in the shop list holds for submit once the server time is back. */
    private static Object pending(Object adapter) {
        try {
            java.lang.reflect.Field f = adapter.getClass().getDeclaredField("checkinItem");
            f.setAccessible(true);
            return f.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the service from the latest start request the app made, listed as running as a phone lists it:
     * Ion hands a service its answers only while the service is listed, and LocServices asks it too.
     */
    protected ServiceController<LocServices> runService() {
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) start = next;
        assertEquals(LocServices.class.getName(), start.getComponent().getClassName());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LocServices.class);
        info.started = true;
        info.foreground = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return Robolectric.buildService(LocServices.class, start).create().startCommand(0, 1);
    }

    /** A GPS fix the given metres north of the check-in position. */
    static Location fix(double metresNorth, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT + metresNorth / 110610.0);
        l.setLongitude(LNG);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** One check interval later (AP_GTM_LTLNG_CHK_INT "1": a minute) a fix arrives; its calls are let finish. */
    protected void feed(double metresNorth, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shadowOf(locations).simulateLocation(fix(metresNorth, accuracy));
        settle();
    }

    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected String geo(String key) {
        return app.getSharedPreferences("GEO", 0).getString(key, null);
    }

    /** exec2's visits as the server lists them. */
    static JsonArray serverVisits() {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("mpulse.server")
                + "/ords/axiaprojects/app/getusergtmdata/user_id=" + USER).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("gtmdata");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
