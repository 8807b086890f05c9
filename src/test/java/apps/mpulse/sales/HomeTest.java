/*
 * Checks the sales home screen and the sales splash screen through the UI and the shared
 * preferences. The first test waits for the position check, then reads the user's details and
 * target figures and the stored shop and position ids. It also waits for the served photo and
 * opens every home card in turn. The second test logs in an account that triggers the
 * position-changed dialog and checks that confirming it clears the stored role and leads through
 * the splash to login. The last test builds a new splash after a normal login and expects it to
 * open the home screen and finish.
 */
package apps.mpulse.sales;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity;
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15 (Sales home) and job 22 (Sales splash). */
public class HomeTest extends SalesJobTest {

    @Test
    public void homeShowsTheUserAndEachCardOpensItsSection() {
        Activity home = loginUser();
        assertEquals(ContainerActivity.class, home.getClass());
        TextView shop = home.findViewById(R.id.shop_details);
        // The shop details view stays empty until the position check has filled it, so the screen
        // text is read only after that.
        await("the position check", () -> shop.getText().length() > 0);
        String screen = text(home);
        // text(home) joins the labels with newlines, so the name, store and each label and figure
        // pair must appear in exactly this order.
        assertTrue(screen, screen.contains("Ravi Kumar\nMg road store\nTarget\n120\nAchievement\n75\nBalance\n45\nIncentives\n3500"));
        // The home screen stores the shop and position ids under LOGIN_DETAILS; they are read back
        // with a null default, so a missing key fails the check.
        assertEquals("11", app.getSharedPreferences("LOGIN_DETAILS", 0).getString("shopId", null));
        assertEquals("501", app.getSharedPreferences("LOGIN_DETAILS", 0).getString("positionId", null));
        ImageView photo = home.findViewById(R.id.profile_image);
        // The check passes only when the view holds a decoded bitmap with the expected colour at
        // the sample point; a placeholder that is not a bitmap never satisfies it.
        await("the served photo (solid red) in place of the light-blue placeholder", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(48, 48) == 0xFFC62828);

        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // rows returns the cards' text, which doubles as the failure message when "Attendance" is
        // missing.
        assertTrue(rows(cards, 5), rows(cards, 5).contains("Attendance"));
        String[] sections = {"Attendance", "Sales", "Competitor", "Achievements"};
        // The first four cards open a SubContainer titled with their section. The fifth card opens
        // the About page in another ContainerActivity instead.
        for (int i = 0; i < 4; i++) {
            cards.getChildAt(i).performClick();
            assertStarts(home, SubContainer.class, sections[i]);
        }
        cards.getChildAt(4).performClick();
        assertStarts(home, ContainerActivity.class, "About");
    }

    @Test
    public void aMovedUserIsLoggedOutAndTheSplashSendsThemToLogin() {
        // This account is answered with the position-changed dialog rather than a plain home
        // screen.
        Activity home = login("moved@mpulse.test", "moved123");
        press(dialogWith("Your position has been changed"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        // Confirming the dialog clears ROLE in login_data. That is what later sends the splash to
        // the login screen instead of the home screen.
        assertNull(app.getSharedPreferences("login_data", 0).getString("ROLE", null));
        Activity splash = follow(home);
        assertEquals(SplashScreenActivity.class, splash.getClass());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theSplashOpensTheHomeOfALoggedInUser() {
        loginUser();
        // A fresh splash is built here on its own, so it sees only the login state that loginUser
        // left behind.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(ContainerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
