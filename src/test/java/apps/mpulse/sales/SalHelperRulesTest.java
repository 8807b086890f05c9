/*
 * Tests Sal_Helper on its own, without any screens. Before each test it sets a fixed userId and
 * loads one kit, three items and two competitor items, each with the blank quantity " ". The first
 * test covers reading and lookups: the kit shares the item table, categories come back once each,
 * and category and model filters apply. The other tests set quantities, prices and delivery types,
 * then check which rows are chosen for posting or parking. They also check the exact JSON each
 * chosen row produces and how parked rows come back.
 */
package apps.mpulse.sales;

import apps.mpulse.JobTest;
import apps.mpulse.datasource.salesdatabase.Sal_Helper;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData;
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorData;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData;
import apps.mpulse.viewmodel.salesmodel.sales.Kit;
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemData;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of Sal_Helper that the sales jobs rest on: lookups, and the rows chosen for posting and parking. */
public class SalHelperRulesTest extends JobTest {

    private static final Gson GSON = new Gson();
    /**
     * A new helper is created before every test, so no test depends on what an earlier one left
     * behind.
     */
    private Sal_Helper db;

    @Before
    public void freshDatabase() {
        db = new Sal_Helper(app);
        // This userId is the one that appears as SL_US_ID and CM_US_ID in the rows built for
        // posting.
        Preference.putLoginDetails(app, "userId", "101", "LOGIN_DETAILS");
        // The kit is stored as an item of type "Kit". Its kitcode becomes the item id, and
        // main_item_id_model is read back as the business unit. A qty of " " marks a row that has
        // no quantity entered.
        db.INSERT_SALES_KIT(GSON.fromJson("{kitcode:'K-1',kit_category:'TV',kit_model:'TV43 + Bar',kit_price:'38500',"
                + "main_item_id_model:'9101 / TV43',qty:' '}", Kit.class), "Kit");
        for (String item : new String[]{"{item_id:'9101',item_category:'TV',item_model:'AX-TV43',original_sale_price:'32000',qty:' '}",
                "{item_id:'9102',item_category:'TV',item_model:'AX-TV55',original_sale_price:'54000',qty:' '}",
                "{item_id:'9103',item_category:'Fridge',item_model:'AX-RF260',original_sale_price:'27500',qty:' '}"}) {
            db.INSERT_SALES_ITEM(GSON.fromJson(item, SalesGetItemData.class), "Item");
        }
        for (String item : new String[]{"{item_comp_id:'8101',brand:'Samsung',category:'TV',model:'UA43',rsp:'33990',qty:' '}",
                "{item_comp_id:'8103',brand:'Whirlpool',category:'Fridge',model:'IF278',rsp:'26500',qty:' '}"}) {
            db.INSERT_COMPETITOR_ITEM(GSON.fromJson(item, MyCompetitorData.class));
        }
    }

    /**
     * The helper keeps the order of the rows, so list comparisons check the database's order too.
     */
    private static List<String> models(List<SalesGetItemData> rows) {
        List<String> out = new ArrayList<>();
        for (SalesGetItemData r : rows) out.add(r.getItem_model());
        return out;
    }

    /**
     * Each call reads the table again, so the test sees updates made since the last call; an
     * unknown model fails with its name.
     */
    private SalesGetItemData item(String model) {
        for (SalesGetItemData r : db.GET_SALES_ITEMS()) if (model.equals(r.getItem_model())) return r;
        throw new AssertionError(model);
    }

    @Test
    public void kitsShareTheItemTableAndLookupsFilterByCategoryAndModel() {
        List<SalesGetItemData> all = db.GET_SALES_ITEMS();
        // The kit comes first, then the items in the order they were inserted.
        assertEquals(Arrays.asList("TV43 + Bar", "AX-TV43", "AX-TV55", "AX-RF260"), models(all));
        assertEquals("Kit", all.get(0).getItem_type());
        assertEquals("K-1", all.get(0).getItem_id());
        assertEquals("9101 / TV43", all.get(0).getBusiness_unit());
        assertEquals("Item", all.get(1).getItem_type());

        List<String> categories = new ArrayList<>();
        for (SalesGetItemData c : db.GET_SALES_ITEMS_CATEGORIES()) categories.add(c.getItem_category());
        // The kit's "TV" and the two TV items give a single "TV", and the categories appear in the
        // order first seen.
        assertEquals(Arrays.asList("TV", "Fridge"), categories);
        assertEquals(Arrays.asList("TV43 + Bar", "AX-TV43", "AX-TV55"), models(db.GET_SALES_ITEM_BY_CATEGORY("TV")));
        // "tv43" matches part of both "TV43 + Bar" and "AX-TV43" regardless of case, but not
        // "AX-TV55".
        assertEquals(Arrays.asList("TV43 + Bar", "AX-TV43"), models(db.GET_SALES_ITEM_BY_MODEL("tv43")));
        // An empty model text filters nothing out and returns all four rows.
        assertEquals(4, db.GET_SALES_ITEM_BY_MODEL("").size());

        assertEquals("IF278", db.GET_COMPETITOR_ITEMS().get(1).getModel());
        assertEquals("Fridge", db.GET_COMPETITOR_ITEMS_CATEGORIES().get(1).getCategory());
        assertEquals("IF278", db.GET_COMPETITOR_ITEM_BY_CATEGORY("Fridge").get(0).getModel());
        // The model lookup here uses "ua4", part of UA43 in lower case, and returns that item's
        // RSP of 33990.
        assertEquals("33990", db.GET_COMPETITOR_ITEM_BY_MODEL("ua4").get(0).getRsp());

        db.REMOVE_ALL_SALES_ITEM();
        db.REMOVE_ALL_COMPETITOR_ITEM();
        assertTrue(db.GET_SALES_ITEMS().isEmpty() && db.GET_COMPETITOR_ITEMS().isEmpty());
    }

    @Test
    public void onlyRowsWithAQuantityAndADeliveryTypeArePostedOrParked() {
        // The row ids are passed to the update calls as strings.
        String tv = String.valueOf(item("AX-TV43").getDb_Id());
        String tv55 = String.valueOf(item("AX-TV55").getDb_Id());
        String fridge = String.valueOf(item("AX-RF260").getDb_Id());
        // The arguments are quantity, row id, rate and model, in that order.
        db.UPDATE_SALES_ITEM_TEXT("2", tv, "31000", "AX-TV43");
        db.UPDATE_SALES_ITEM_DELTYPE(tv, "Dealer", "AX-TV43");
        db.UPDATE_SALES_ITEM_TEXT("5", tv55, "54000", "AX-TV55");          // no delivery type
        db.UPDATE_SALES_ITEM_DELTYPE(fridge, "WareHouse", "AX-RF260");     // quantity still " "
        // An update takes effect only when both the id and the model match: the fridge id with the
        // TV model leaves the fridge quantity at " ".
        db.UPDATE_SALES_ITEM_TEXT("9", fridge, "1", "AX-TV43");            // id and model disagree: nothing changes
        assertEquals(" ", item("AX-RF260").getQty());

        List<AddSalesData> post = db.GET_SALES_ITEMS_FOR_POST(app);
        // Only AX-TV43 has both a quantity and a delivery type. AX-TV55 lacks the delivery type,
        // and AX-RF260 lacks the quantity.
        assertEquals(1, post.size());
        // A row for posting carries the user id, model, quantity, sale price and delivery type in
        // this order, with no date.
        assertEquals("{\"SL_US_ID\":\"101\",\"SL_IT_ITEM_MODEL\":\"AX-TV43\",\"SL_QUANTITY\":\"2\",\"SL_SALE_PRICE\":\"31000\","
                + "\"SL_DELIVERY_TYPE\":\"Dealer\"}", GSON.toJson(post.get(0)));

        List<AddSalesData> park = db.GET_SALES_ITEMS_TO_PARK();
        assertEquals(1, park.size());
        // The copy made for parking has no user id, and it is stamped with today's date in
        // dd/MM/yy.
        assertTrue(GSON.toJson(park.get(0)), !GSON.toJson(park.get(0)).contains("SL_US_ID"));
        assertEquals(Sales_Methods.INSTANCE.getTodaysDate("dd/MM/yy"), park.get(0).getSL_DATE());
        db.INSERT_SALES_PARK_ITEM(park.get(0));
        // Clearing the item list leaves the parked table untouched.
        db.REMOVE_ALL_SALES_ITEM();                                         // a new item list keeps what is parked
        List<AddSalesData> parked = db.GET_SALES_PARK_ITEMS_TO_LIST();
        assertEquals(1, parked.size());
        assertEquals("AX-TV43 2", parked.get(0).getSL_IT_ITEM_MODEL() + " " + parked.get(0).getSL_QUANTITY());
        // Reading a parked row back for posting adds the user id again and drops the date, giving
        // JSON identical to the original post row.
        AddSalesData again = db.GET_SALES_PARK_ITEMS_BY_ID_FOR_POST(parked.get(0).getDb_Id(), app);
        assertEquals(GSON.toJson(post.get(0)), GSON.toJson(again));
        db.REMOVE_SALES_ITEM_PARK_BY_ID(parked.get(0).getDb_Id());
        assertTrue(db.GET_SALES_PARK_ITEMS_TO_LIST().isEmpty());
    }

    @Test
    public void competitorRowsNeedAQuantityAndAnRspAndCarryTheItemIdAsSaleId() {
        List<MyCompetitorData> items = db.GET_COMPETITOR_ITEMS();
        // The competitor update takes quantity, row id, RSP and model, in that order.
        db.UPDATE_COMPETITOR_ITEM_TEXT("4", String.valueOf(items.get(0).getDb_Id()), "33500", "UA43");
        // An RSP of " " counts as missing, so IF278 is not posted even though it has a quantity.
        db.UPDATE_COMPETITOR_ITEM_TEXT("1", String.valueOf(items.get(1).getDb_Id()), " ", "IF278");   // no RSP
        List<AddCompetitorData> post = db.GET_COMPETITOR_ITEMS_FOR_POST(app);
        assertEquals(1, post.size());
        // SALE_ID comes from the item's item_comp_id, 8101 for UA43, and the user id is added as
        // CM_US_ID.
        assertEquals("{\"CM_US_ID\":\"101\",\"CM_IC_ITEM_MODEL\":\"UA43\",\"CM_IC_RSP\":\"33500\",\"CM_QUANTITY\":\"4\","
                + "\"SALE_ID\":\"8101\"}", GSON.toJson(post.get(0)));

        db.INSERT_COMPETITOR_PARK_ITEM(post.get(0));
        List<AddCompetitorData> parked = db.GET_COMPETITOR_PARK_ITEMS_TO_LIST();
        // Parking adds today's date; the list keeps the model and the quantity 4.
        assertEquals(Sales_Methods.INSTANCE.getTodaysDate("dd/MM/yy") + " UA43 4",
                parked.get(0).getCM_DATE() + " " + parked.get(0).getCM_IC_ITEM_MODEL() + " " + parked.get(0).getCM_QUANTITY());
        // The argument order here is context first, then id, the reverse of the sales call.
        // Reading the row back for posting gives the same JSON as before it was parked.
        assertEquals(GSON.toJson(post.get(0)), GSON.toJson(db.GET_COMPETITOR_PARK_ITEMS_BY_ID_FOR_POST(app, parked.get(0).getDb_Id())));
        db.REMOVE_COMPETITOR_ITEM_PARK_BY_ID(parked.get(0).getDb_Id());
        assertTrue(db.GET_COMPETITOR_PARK_ITEMS_TO_LIST().isEmpty());
    }

    @Test
    public void parkedCompetitorRowsReadBackWithTheirQuantityModelAndRsp() {
        // The row is built without a user id or a date and goes straight into the parked table.
        AddCompetitorData row = GSON.fromJson("{CM_IC_ITEM_MODEL:'UA43',CM_IC_RSP:'33500',CM_QUANTITY:'4',SALE_ID:'8101'}", AddCompetitorData.class);
        db.INSERT_COMPETITOR_PARK_ITEM(row);
        AddCompetitorData parked = db.GET_COMPETITOR_PARKED_ITEMS().get(0);
        // GET_COMPETITOR_PARKED_ITEMS returns the quantity, model and RSP as they were stored.
        assertEquals("4 UA43 33500", parked.getCM_QUANTITY() + " " + parked.getCM_IC_ITEM_MODEL() + " " + parked.getCM_IC_RSP());
    }
}
