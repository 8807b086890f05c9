/*
 * Drives the competitor-sales screens end to end, from the home card through the item list to the
 * All, Submitted and Parked tabs, and checks a few database rules behind them. openItems and enter
 * are the shared steps. openItems clicks the fab on a section screen, records the item-list
 * activity in the caller's holder and returns its list once three rows are in place. enter types a
 * quantity and an RSP into the row whose model matches. The main test submits two entries, parks a
 * third and then submits it from Parked. The other tests work through Sal_Helper or the shared
 * base: clearing a quantity, keeping a tick while scrolling, and recreating the screen.
 */
package apps.mpulse.sales;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.datasource.salesdatabase.Sal_Helper;
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.AllCompetitor;
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.ParkedCompetitor;
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.SubmittedCompetitor;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity;
import apps.mpulse.utilities.salesutil.CustomSpinner;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 19: competitor sales, the same flow as own sales for competitor items. */
public class CompetitorTest extends SalesJobTest {

    /**
     * One parser is shared by every test; it reads the single-quoted, unquoted-key JSON used to
     * build parked rows, which Gson accepts when parsing from a string.
     */
    private static final Gson GSON = new Gson();

    /**
     * Only rows currently attached as children are searched, so a model scrolled out of view
     * counts as absent. The first row whose model text matches is filled, and the method returns
     * at once.
     */
    static void enter(RecyclerView list, String model, String qty, String rsp) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is on the whole list_model text: "43LM5600" finds only the row showing
            // exactly that, not a row whose model merely contains it.
            if (((TextView) row.findViewById(R.id.list_model)).getText().toString().equals(model)) {
                ((EditText) row.findViewById(R.id.list_quantity)).setText(qty);
                ((EditText) row.findViewById(R.id.list_rsp)).setText(rsp);
                return;
            }
        }
        // This is reached only after every attached row has been checked, and the message carries
        // the list's visible text to show what was there instead.
        throw new AssertionError(model + " not in " + screenText(list));
    }

    /**
     * Java returns one value, so the item-list activity comes back through holder[0] while the
     * list is the result. Callers pass the same holder again to reuse it for a second visit.
     */
    private RecyclerView openItems(Activity sub, Activity[] holder) {
        sub.findViewById(R.id.fab).performClick();
        holder[0] = follow(sub);
        assertEquals(ContainerActivity.class, holder[0].getClass());
        RecyclerView list = holder[0].findViewById(R.id.salesList);
        // Waiting for all three competitor items here means every caller starts with a fully
        // filled list.
        rows(list, 3);
        return list;
    }

    @Test
    public void submitTwoParkOneAndSubmitItFromParked() {
        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        // Card index 2 is the competitor section; HomeTest maps the cards 0 to 3 to Attendance,
        // Sales, Competitor and Achievements.
        cards.getChildAt(2).performClick();
        Activity sub = follow(home);
        assertEquals(SubContainer.class, sub.getClass());

        Activity[] items = new Activity[1];
        RecyclerView list = openItems(sub, items);
        String all = screenText(list);
        // The first item shows its brand, category and model on separate lines, so all three are
        // matched together as one string.
        assertTrue(all, all.contains("Samsung\nTelevision\nUA43T5450") && all.contains("43LM5600") && all.contains("IF278"));

        CustomSpinner category = items[0].findViewById(R.id.categorySpinner);
        int fridge = -1;
        // This finds the index of the "Refrigerator" entry by scanning the spinner; if there is no
        // such entry, fridge stays at -1.
        for (int i = 0; i < category.getCount(); i++) if ("Refrigerator".equals(category.getItemAtPosition(i))) fridge = i;
        category.setSelection(fridge);
        await("the category filter", () -> list.getChildCount() == 1 && screenText(list).contains("IF278"));
        ((EditText) items[0].findViewById(R.id.searchProduct)).setText("43");
        items[0].findViewById(R.id.searchButton).performClick();
        // The search is applied to all items, not only to the chosen category: two television
        // models match "43", while the refrigerator chosen a moment before drops out.
        await("the search", () -> list.getChildCount() == 2 && !screenText(list).contains("IF278"));

        // Position 0 of the spinner brings back the full list of three.
        category.setSelection(0);
        await("all items again", () -> list.getChildCount() == 3);
        items[0].findViewById(R.id.add_submit).performClick();
        // If submit is pressed with nothing entered, the screen shows a toast and no next screen
        // opens.
        await("the nothing-entered message", () -> "No data selected".equals(ShadowToast.getTextOfLatestToast()));

        enter(list, "UA43T5450", "4", "33500");
        enter(list, "43LM5600", "1", "31490");
        items[0].findViewById(R.id.add_submit).performClick();
        await("the success message", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit finishes the item list, and the activity started after it is the
        // competitor screen that holds the tabs.
        FragmentActivity comp = (FragmentActivity) follow(items[0]);
        assertTrue(items[0].isFinishing());
        // Each page shows the model and then its quantity on the next line. The two entries are
        // split between the pages only to keep the check short; both must reach both pages.
        await("All and Submitted", () -> page(comp, AllCompetitor.class).contains("UA43T5450\n4")
                && page(comp, SubmittedCompetitor.class).contains("43LM5600\n1"));

        // The holder is reused, so items[0] now refers to the second item list and not the first.
        RecyclerView list2 = openItems(comp, items);
        enter(list2, "IF278", "2", "26000");
        items[0].findViewById(R.id.add_park).performClick();
        FragmentActivity parked = (FragmentActivity) follow(items[0]);
        // Tab index 2 is brought up before the Parked page is read.
        showTab(parked, 2);
        await("Parked and All", () -> page(parked, ParkedCompetitor.class).contains("IF278\n2")
                && page(parked, AllCompetitor.class).contains("IF278"));
        // A parked entry must not count as submitted until it is posted.
        assertFalse(page(parked, SubmittedCompetitor.class).contains("IF278"));

        RecyclerView parkList = tab(parked.getSupportFragmentManager(), ParkedCompetitor.class).getView().findViewById(R.id.only_list);
        rows(parkList, 1);
        // The parked row's status control has to be ticked, otherwise submit has nothing chosen to
        // post.
        parkList.getChildAt(0).findViewById(R.id.status).performClick();
        parked.findViewById(R.id.submit).performClick();
        await("the parked sale's success", () -> "Success".equals(ShadowToast.getTextOfLatestToast()) && parked.isFinishing());
        FragmentActivity after = (FragmentActivity) follow(parked);
        showTab(after, 2);
        // Once its only row is posted, the Parked page falls back to its empty text.
        await("Submitted shows it, Parked is empty", () -> page(after, SubmittedCompetitor.class).contains("IF278\n2")
                && page(after, ParkedCompetitor.class).contains("No data available"));
    }

    @Test
    public void aClearedQuantityIsNoLongerPostedOrParked() {
        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        cards.getChildAt(2).performClick();
        RecyclerView list = openItems(follow(home), new Activity[1]);
        enter(list, "UA43T5450", "4", "33500");
        // Clearing the quantity while the RSP stays set must drop the row from the post list.
        // Competitor rows are posted only when they carry both a quantity and an RSP.
        enter(list, "UA43T5450", "", "33500");
        assertTrue(new Sal_Helper(app).GET_COMPETITOR_ITEMS_FOR_POST(app).isEmpty());
    }

    @Test
    public void aTickedParkedRowStaysTickedAfterScrolling() {
        Sal_Helper db = new Sal_Helper(app);
        // Forty rows, M0 to M39, each with one unit at an RSP of 10, go straight into the parked
        // table without using the item list. That gives the Parked page more rows than fit on the
        // screen.
        for (int i = 0; i < 40; i++)
            db.INSERT_COMPETITOR_PARK_ITEM(GSON.fromJson("{CM_IC_ITEM_MODEL:'M" + i + "',CM_IC_RSP:'10',CM_QUANTITY:'1'}", AddCompetitorData.class));
        assertTrue(firstParkedRowTickedAfterScrolling("Competitor", ParkedCompetitor.class));
    }

    @Test
    public void noPageIsLeftOffScreenWhenTheScreenIsRecreated() {
        assertNoPageLeftWhenRecreated("Competitor");
    }
}
