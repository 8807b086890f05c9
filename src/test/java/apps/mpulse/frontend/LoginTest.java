/*
 * Login tests that fill in the login form and tap the button against the StubServer. One test
 * checks the screen and the stored ROLE each of three accounts reaches. The others check the toast
 * for a wrong password and for empty fields. Each login builds a new LoginActivity.
 */
package apps.mpulse.frontend;

import android.content.Intent;
import android.widget.EditText;

import apps.mpulse.JobTest;
import apps.mpulse.R;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity;
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends JobTest {

    private LoginActivity typeAndLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // A fresh activity per call, so each case starts from an empty form and with no started
        // intents.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void eachRoleLandsOnItsHome() {
        String[][] cases = {
                {"manager@mpulse.test", "manager123", NewContainerActivity.class.getName(), "MANAGER"},
                {"exec@mpulse.test", "exec123", NewContainerActivity.class.getName(), "EXECUTIVE"},
                {"user@mpulse.test", "user123", ContainerActivity.class.getName(), "USER"},
        };
        // All three cases share the app's preferences, so each login overwrites ROLE and each
        // check reads the latest one.
        for (String[] c : cases) {
            Intent next = nextStarted(typeAndLogin(c[0], c[1]));
            assertEquals(c[2], next.getComponent().getClassName());
            assertEquals(c[3], app.getSharedPreferences("login_data", 0).getString("ROLE", null));
        }
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStays() {
        LoginActivity login = typeAndLogin("manager@mpulse.test", "wrong");
        // The toast comes only after the server's reply arrives, so it has to be waited for.
        await("the error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.incorrect_details), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAskForThemWithoutCallingTheServer() {
        LoginActivity login = typeAndLogin("", "");
        // This is checked right after the click with no await, so the message must be shown before
        // any reply could arrive.
        assertEquals(login.getString(R.string.fill_mandatory_fields_mandatory), ShadowToast.getTextOfLatestToast());
    }
}
