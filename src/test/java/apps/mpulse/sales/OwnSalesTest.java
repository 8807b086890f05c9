/*
 * Drives the own-sales flow: the Sales card, the five-row item list, and the All, Submitted and
 * Parked tabs. Each row needs a quantity, a rate and a delivery-type choice. The tall screen
 * qualifier keeps all five rows attached at once, which itemRow relies on, since it searches only
 * the attached rows. openItems opens the item list from a section screen and returns it through a
 * holder. The main test filters, searches, submits two rows, parks a third and posts it from
 * Parked. The other two tests cover the parked tick while scrolling and screen recreation.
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
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity;
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.AllSales;
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.ParkedSales;
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.SalesSubmitted;
import apps.mpulse.utilities.salesutil.CustomSpinner;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 18: own sales, from the Sales section through the item list to the All, Submitted and Parked tabs. */
@Config(qualifiers = "w360dp-h1000dp") // a tall phone: every item row on screen at once
public class OwnSalesTest extends SalesJobTest {

    /** The row of the item list that shows this model. */
    static View itemRow(RecyclerView list, String model) {
        // Only attached children are scanned, and the first row whose model text matches exactly
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.list_itemmodel)).getText().toString().equals(model)) return row;
        }
        // This is reached only when no attached row shows the model; the message lists what the
        // list showed.
        throw new AssertionError(model + " not in " + screenText(list));
    }

    /**
     * delivery is the id of the view to click in the row, for example R.id.Dealer or
     * R.id.warehouse. It is clicked after the two fields are filled. A row without a delivery type
     * is never posted, so this click is what makes an entry count.
     */
    static void enter(RecyclerView list, String model, String qty, String rate, int delivery) {
        View row = itemRow(list, model);
        ((EditText) row.findViewById(R.id.list_quantity)).setText(qty);
        ((EditText) row.findViewById(R.id.list_rsp)).setText(rate);
        row.findViewById(delivery).performClick();
    }

    /** From the Sales section, the fab opens the item list once the position is confirmed. */
    private RecyclerView openItems(Activity sub, Activity[] holder) {
        sub.findViewById(R.id.fab).performClick();
        holder[0] = follow(sub);
        assertEquals(ContainerActivity.class, holder[0].getClass());
        RecyclerView list = holder[0].findViewById(R.id.salesList);
        // The list must hold all five own-sales items before any caller uses it.
        rows(list, 5);
        return list;
    }

    @Test
    public void submitTwoItemsParkOneAndSubmitItFromParked() {
        Activity home = loginUser();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        rows(cards, 5);
        // Card 1 is the Sales section.
        cards.getChildAt(1).performClick();
        Activity sub = follow(home);
        assertEquals(SubContainer.class, sub.getClass());
        // Either label is accepted, so the check holds whichever tab text the section shows.
        await("the tabs", () -> text(sub).contains("Parked") || text(sub).contains("Park"));

        Activity[] items = new Activity[1];
        RecyclerView list = openItems(sub, items);
        String all = screenText(list);
        assertTrue(all, all.contains("AX-TV43") && all.contains("AX-TV55") && all.contains("AX-RF260")
                && all.contains("AX-WM7") && all.contains("K-701"));

        CustomSpinner category = items[0].findViewById(R.id.categorySpinner);
        int fridge = -1;
        // This picks the index of the "Refrigerator" entry; fridge stays at -1 if there is none.
        for (int i = 0; i < category.getCount(); i++) if ("Refrigerator".equals(category.getItemAtPosition(i))) fridge = i;
        category.setSelection(fridge);
        await("the category filter", () -> list.getChildCount() == 1);
        // With the category filter on, the single remaining row must be the fridge model.
        assertEquals("AX-RF260", ((TextView) list.getChildAt(0).findViewById(R.id.list_itemmodel)).getText().toString());

        ((EditText) items[0].findViewById(R.id.searchProduct)).setText("tv55");
        items[0].findViewById(R.id.searchButton).performClick();
        await("the search", () -> list.getChildCount() == 1 && screenText(list).contains("AX-TV55"));

        category.setSelection(0);
        await("all items again", () -> list.getChildCount() == 5);
        items[0].findViewById(R.id.add_submit).performClick();
        // Submitting with nothing entered only shows the toast, and the item list stays open.
        await("the nothing-entered message", () -> "No data selected".equals(ShadowToast.getTextOfLatestToast()));

        // The two entries use different delivery types, so both buttons are exercised.
        enter(list, "AX-TV43", "2", "31000", R.id.Dealer);
        enter(list, "AX-RF260", "1", "27000", R.id.warehouse);
        items[0].findViewById(R.id.add_submit).performClick();
        await("the success message", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the item list finishes, and the next activity is the sales
        // section holding the tabs.
        FragmentActivity sales = (FragmentActivity) follow(items[0]);
        assertTrue(items[0].isFinishing());
        await("All and Submitted", () -> page(sales, AllSales.class).contains("AX-RF260")
                && page(sales, SalesSubmitted.class).contains("AX-TV43"));
        // Rows read as model, then quantity, then a third line "S", on separate lines. Each entry
        // is checked on the page that the wait above did not already cover.
        assertTrue(page(sales, AllSales.class).contains("AX-TV43\n2\nS"));
        assertTrue(page(sales, SalesSubmitted.class).contains("AX-RF260\n1\nS"));

        RecyclerView list2 = openItems(sales, items);
        // Only the washing machine is filled in, so it is the one row that parking should pick up.
        enter(list2, "AX-WM7", "3", "20500", R.id.Dealer);
        items[0].findViewById(R.id.add_park).performClick();
        FragmentActivity parked = (FragmentActivity) follow(items[0]);
        showTab(parked, 2);
        await("Parked and All", () -> page(parked, ParkedSales.class).contains("AX-WM7")
                && page(parked, AllSales.class).contains("AX-WM7"));
        assertFalse(page(parked, SalesSubmitted.class).contains("AX-WM7"));

        RecyclerView parkList = tab(parked.getSupportFragmentManager(), ParkedSales.class).getView().findViewById(R.id.only_list);
        // The parked row shows its model and the quantity 3 that was entered.
        assertTrue(rows(parkList, 1).contains("AX-WM7\n3"));
        // The row must be ticked before submit; untouched rows are not posted.
        parkList.getChildAt(0).findViewById(R.id.status).performClick();
        parked.findViewById(R.id.submit).performClick();
        await("the parked sale's success", () -> "Success".equals(ShadowToast.getTextOfLatestToast()) && parked.isFinishing());
        FragmentActivity after = (FragmentActivity) follow(parked);
        showTab(after, 2);
        // Once posted, the entry appears in Submitted with its S marker, and Parked shows its
        // empty text.
        await("Submitted shows it, Parked is empty", () -> page(after, SalesSubmitted.class).contains("AX-WM7\n3\nS")
                && page(after, ParkedSales.class).contains("No data available"));
    }

    @Test
    public void aTickedParkedRowStaysTickedAfterScrolling() {
        Sal_Helper db = new Sal_Helper(app);
        // Sixty one-unit rows, M0 to M59, go straight into the parked table so that the Parked
        // list on this tall screen has to scroll.
        for (int i = 0; i < 60; i++)
            db.INSERT_SALES_PARK_ITEM(new Gson().fromJson("{SL_IT_ITEM_MODEL:'M" + i + "',SL_QUANTITY:'1',SL_SALE_PRICE:'10'}", AddSalesData.class));
        assertTrue(firstParkedRowTickedAfterScrolling("Sales", ParkedSales.class));
    }

    @Test
    public void noPageIsLeftOffScreenWhenTheScreenIsRecreated() {
        assertNoPageLeftWhenRecreated("Sales");
    }
}
