/*
 * Sends the system broadcasts a visit can meet (shutdown, airplane mode on and off, location
 * switched off, network lost, boot) and checks what the app records and shows. During a visit,
 * shutdown and airplane mode store their times in the ONOFF and ONOFFA preferences, and airplane
 * mode off turns into a remark. Also during a visit, location off with only the service running
 * opens StartGpsAlerts, and network loss posts a notification. Outside a visit nothing is
 * recorded, and with the app on screen nothing is started or posted.
 */
package apps.mpulse.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import apps.mpulse.R;
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper;
import apps.mpulse.datasource.gtmdatabase.RemResponse;
import apps.mpulse.modules.frontend.SplashScreenActivity;
import apps.mpulse.modules.gtm.StartGpsAlerts;
import apps.mpulse.utilities.gtmutil.Gtm_Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: shutdown, airplane mode, location off and network lost during a visit. */
public class ShutdownReceiverTest extends VisitTest {

    private String onOff(String group, String key) {
        return app.getSharedPreferences(group, 0).getString(key, null);
    }

    /** FOREGROUND: the user has the app on screen; FOREGROUND_SERVICE: only its location service keeps it. */
    private void appIs(int importance) {
        // Replaces the running-process list with a single entry for this package at the given
        // importance, so the events sent after it are handled with the app listed that way.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void systemEventsDuringAVisitAreRecordedAndReported() {
        checkIn();
        // Today in the dd-MMM-yyyy form expected in OFFDATE.
        String today = Gtm_Methods.INSTANCE.getTodaysDate("dd-MMM-yyyy");
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        settle();
        assertEquals(today, onOff("ONOFF", "OFFDATE"));
        assertNotNull(onOff("ONOFF", "OFFTIME"));

        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        settle();
        assertEquals(today, onOff("ONOFFA", "OFFDATE"));
        String airplaneOn = onOff("ONOFFA", "OFFTIME");
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        settle();
        // Only the airplane-mode round trip makes a remark here. The earlier shutdown stored its
        // time but, with no boot after it, added no remark, so exactly one remark is expected.
        List<RemResponse> remarks = new Gtm_Helper(app).REM_GET_DATAS(USER);
        assertEquals(1, remarks.size());
        assertEquals("AirPlane Mode", remarks.get(0).getRREMARK());
        assertEquals(airplaneOn, remarks.get(0).getROUTTIME());

        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE);
        shadowOf(locations).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        settle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(StartGpsAlerts.class.getName(), alert.getComponent().getClassName());
        // Builds the alert activity from the started intent so its GPS dialog is shown and its
        // text can be read.
        Robolectric.buildActivity(StartGpsAlerts.class, alert).setup();
        String shown = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("GPS Alert\nYour GPS is disabled, Please enable to continue!!!"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // The network-lost notification is looked up under id 1; its tap intent must be immutable
        // and must open SplashScreenActivity.
        Notification lost = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull("the network-lost notification", lost);
        assertEquals(app.getString(R.string.no_internet_connection), shadowOf(lost).getContentText());
        assertTrue("targetSdk 31+ needs a mutability flag", shadowOf(lost.contentIntent).isImmutable());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(lost.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void outsideAVisitNothingIsRecordedAndWithTheAppOnScreenNothingPopsUp() {
        logIn();
        // Logged in without a visit, these four events must leave no ONOFF or ONOFFA date, no
        // remark and no service start request.
        for (Intent event : new Intent[]{new Intent(Intent.ACTION_SHUTDOWN),
                new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true),
                new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false),
                new Intent(Intent.ACTION_BOOT_COMPLETED)}) {
            app.sendBroadcast(event);
        }
        settle();
        assertNull(onOff("ONOFF", "OFFDATE"));
        assertNull(onOff("ONOFFA", "OFFDATE"));
        assertTrue(new Gtm_Helper(app).IsTableEmpty("Rem_Table"));
        assertNull("no service without a visit", shadowOf(app).getNextStartedService());

        checkIn();
        // With a visit open but the app in the foreground, location off and network loss must
        // start no activity and post no notification.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(locations).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
