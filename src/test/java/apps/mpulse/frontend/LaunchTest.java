package apps.mpulse.frontend;

import android.content.Intent;

import apps.mpulse.JobTest;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.frontend.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends JobTest {

    @Test
    public void launcherChecksVersionAndOpensLoginWhenNobodyIsLoggedIn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
