/*
 * Checks the Sales target screen as a logged-in user would see it. The first test opens the fourth
 * visible home card, waits for the BU target rows, then switches to the second tab and waits for
 * the model rows, comparing each page's text with expected rows. The second test recreates the
 * Achievements section and requires every page to stay on screen.
 */
package apps.mpulse.sales;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.modules.sales.activitysales.user.target.tab.BuTarget;
import apps.mpulse.modules.sales.activitysales.user.target.tab.ItemTarget;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Job 20: targets, the BU (normal) target and the model incentive tabs. */
public class TargetTest extends SalesJobTest {

    @Test
    public void bothTabsShowTheUsersRows() {
        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // Waiting for five cards makes sure child index 3, clicked next, exists.
        rows(cards, 5);
        cards.getChildAt(3).performClick();
        FragmentActivity sub = (FragmentActivity) follow(home);
        // The wait is on the last expected month, so the page is not read before all its rows have
        // loaded.
        await("the BU target rows", () -> page(sub, BuTarget.class).contains("Dec-2024"));
        String bu = page(sub, BuTarget.class);
        // Each row is expected as a month followed by four numbers, joined by newlines in screen
        // order.
        assertTrue(bu, bu.contains("Oct-2024\n100\n92\n92\n2500\nNov-2024\n110\n121\n110\n4200\nDec-2024\n120\n75\n62\n3500"));
        showTab(sub, 1);
        await("the model rows", () -> page(sub, ItemTarget.class).contains("AX-RF260"));
        String model = page(sub, ItemTarget.class);
        assertTrue(model, model.contains("Dec-2024\nAX-TV43\n10\n12\n1200\nDec-2024\nAX-RF260\n5\n3\n0"));
    }

    @Test
    public void noPageIsLeftOffScreenWhenTheScreenIsRecreated() {
        assertNoPageLeftWhenRecreated("Achievements");
    }
}
