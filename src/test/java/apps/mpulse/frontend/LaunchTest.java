/*
 * Tests the launcher's permission and start-up paths. One test opens the app splash with the
 * permissions that JobTest granted. The other two first deny location and phone state, then answer
 * the splash's permission request by hand. A 10-second clock advance afterwards checks that no
 * extra screen starts later.
 */
package apps.mpulse.frontend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import apps.mpulse.JobTest;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.frontend.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends JobTest {

    @Test
    public void launcherChecksVersionAndOpensLoginWhenNobodyIsLoggedIn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void allowingThePermissionsOpensOneScreen() {
        Activity splash = answerPermissionRequest(SplashScreenActivity.class, true);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Moves the looper's clock well past any delayed start, so a second launch from the same
        // splash would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // nextStarted already removed the login start, so null here means nothing else was
        // launched.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void salesSplashStaysWhilePhoneStateIsDenied() {
        // This splash shares its simple name with the imported one, so it is named in full.
        Activity splash = answerPermissionRequest(
                apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity.class, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens a splash without the permissions; to its request, location is allowed and phone state as given. */
    private Activity answerPermissionRequest(Class<? extends Activity> cls, boolean allowPhoneState) {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        // This overrides the grants from JobTest for these two permissions only.
        shadowOf(app).denyPermissions(perms);
        Activity splash = Robolectric.buildActivity(cls).setup().get();
        await("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(perms), Arrays.asList(request.requestedPermissions));
        // Robolectric records the permission request as a started activity with this action.
        // Taking it here also keeps it from being read as the next screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Granted before the callback, so any permission check the activity makes agrees with the
        // result array.
        shadowOf(app).grantPermissions(perms[0]);
        if (allowPhoneState) shadowOf(app).grantPermissions(perms[1]);
        // The results follow the order of perms: location is always granted, and phone state
        // follows allowPhoneState.
        splash.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED,
                allowPhoneState ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash;
    }
}
