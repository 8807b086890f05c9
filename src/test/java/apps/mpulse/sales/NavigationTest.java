/*
 * Checks the bottom navigation and the overflow menu of the section screen, plus the About page.
 * pick taps an entry of the most recently shown popup menu by passing the matching item to the
 * popup's click listener. The test opens the attendance section, then taps each bottom-navigation
 * item in turn. For each one it checks the fragment in the container and the screen title. It then
 * uses the overflow menu twice: once to open About and read its text, and once to log out. The
 * second use works because About opens as a separate activity while the section screen stays
 * alive.
 */
package apps.mpulse.sales;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.modules.sales.activitysales.user.about.About;
import apps.mpulse.modules.sales.activitysales.user.attendance.AttendanceFragment;
import apps.mpulse.modules.sales.activitysales.user.competitor.CompetitorDetails;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity;
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity;
import apps.mpulse.modules.sales.activitysales.user.sales.SalesDetails;
import apps.mpulse.modules.sales.activitysales.user.target.TargetDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (SubContainer's bottom navigation and overflow menu) and job 21 (About). */
public class NavigationTest extends SalesJobTest {

    /**
     * Entries are matched by their exact title. The first match has its click listener called with
     * that item, and the method then returns; an unknown title fails the test.
     */
    private static void pick(String entry) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(entry)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void bottomNavigationReachesEachSectionAndTheOverflowOpensAboutAndLogsOut() {
        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        // Card 0 opens the section screen on its attendance page, which is checked before any
        // navigation.
        cards.getChildAt(0).performClick();
        FragmentActivity sub = (FragmentActivity) follow(home);
        await("the attendance page", () -> sub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AttendanceFragment);
        // The three arrays are read in parallel by index. The last item leads back to attendance,
        // so the loop ends on the page where it started.
        int[] items = {R.id.navigation_my_sales, R.id.navigation_competitor, R.id.navigation_achievements, R.id.navigation_attendance};
        Class<?>[] pages = {SalesDetails.class, CompetitorDetails.class, TargetDetails.class, AttendanceFragment.class};
        String[] titles = {"Sales", "Competitor", "Target Achievement", "Attendance"};
        for (int i = 0; i < items.length; i++) {
            sub.findViewById(items[i]).performClick();
            // The lambda needs a value that does not change, and the loop counter i does, so the
            // class is copied into its own local first.
            Class<?> page = pages[i];
            await(titles[i], () -> page.isInstance(sub.getSupportFragmentManager().findFragmentById(R.id.container)));
            // Each page also sets the shared title view; the achievements item is titled "Target
            // Achievement", not "Achievements".
            assertEquals(titles[i], ((TextView) sub.findViewById(R.id.textView2)).getText().toString());
        }

        // The overflow popup is opened by tapping this image, and pick then works on that popup.
        sub.findViewById(R.id.imageView4).performClick();
        pick("About");
        Activity about = follow(sub);
        assertEquals(ContainerActivity.class, about.getClass());
        await("the company", () -> text(about).contains("Axia Digital Pvt. Ltd."));
        assertTrue(text(about), text(about).contains("Version 2.2\n"));
        assertTrue(text(about), text(about).contains("No. 9, Residency Road, Bengaluru 560025, India"));
        // The About page is a fragment placed in main_container of a ContainerActivity, not an
        // activity of its own.
        assertTrue(((FragmentActivity) about).getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof About);

        sub.findViewById(R.id.imageView4).performClick();
        pick("Logout");
        // Logout asks for confirmation first; nothing is cleared until the positive button is
        // pressed.
        press(dialogWith("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(sub.isFinishing());
        // Confirming removes userId from LOGIN_DETAILS, finishes the section screen and starts the
        // splash screen.
        assertNull(app.getSharedPreferences("LOGIN_DETAILS", 0).getString("userId", null));
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(sub).getComponent().getClassName());
    }
}
