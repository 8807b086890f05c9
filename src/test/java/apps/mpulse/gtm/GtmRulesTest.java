/*
 * Tests in isolation the pieces the GTM job tests rest on. These are the Gtm_Helper tables keyed
 * by user id, the date and elapsed-time helpers of Gtm_Methods, the reply checks in Gtm_Response,
 * and the row behaviour of the list adapters. Gtm_Response is called against a local HttpServer
 * that answers every request with whatever JSON the test last put in reply. The adapter tests
 * share shown, which sets the current user and lays a RecyclerView out 400 px high, so that 30
 * rows cannot all be on screen and scrolling recycles row views.
 */
package apps.mpulse.gtm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.JobTest;
import apps.mpulse.R;
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper;
import apps.mpulse.datasource.gtmdatabase.RemResponse;
import apps.mpulse.datasource.gtmhttp.Gtm_Response;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ActListAdapter;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ActivityListAdapter;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.GtmListAdapter;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ShopListRadioAdapter;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.gtmutil.Gtm_Constants;
import apps.mpulse.utilities.gtmutil.Gtm_Methods;
import apps.mpulse.viewmodel.gtmmodel.ActlistItem;
import apps.mpulse.viewmodel.gtmmodel.CheckOut.CheckoutInput;
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem;
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem;
import apps.mpulse.viewmodel.gtmmodel.ShopItem;
import apps.mpulse.viewmodel.gtmmodel.UpdateStatus.UpdateModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the GTM jobs rest on: Gtm_Helper's queries, the date and time-spent helpers, Gtm_Response's gates, the list adapters' rows. */
public class GtmRulesTest extends JobTest {

    /**
     * Input pattern with a literal T and a literal Z, so 10:15:30 stays 10:15:30 when reformatted,
     * with no zone shift.
     */
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final Gtm_Methods M = Gtm_Methods.INSTANCE;

    @Test
    public void helperQueriesKeepEachUsersVisitActivitiesAndRemarksApart() {
        // The activity is only created because the check-in insert and remove calls take one.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        Gtm_Helper db = new Gtm_Helper(app);
        assertTrue(db.IsTableEmpty("GtmTable"));
        // Inserting a check-in also writes its check-in time to the DBDetails file; removing the
        // user's check-in clears that entry again.
        db.INSERT_CHECKIN_ITEM(activity, new GtmdataItem("2024-12-17T10:00:00Z", "0", "7", "", "U", null, "",
                "11", "MG Road Store", "S", "12.9756", "77.605", ""));
        assertFalse(db.hasNoTableData("GtmTable", "7"));
        assertTrue(db.hasNoTableData("GtmTable", "8"));
        // An empty user id counts as having no rows, just like an unknown one.
        assertTrue(db.hasNoTableData("GtmTable", ""));
        assertEquals("2024-12-17T10:00:00Z", app.getSharedPreferences("DBDetails", 0).getString("CHECKEDINTIME", null));

        // The date argument is copied into the returned item; a fresh visit has an empty checkout
        // date and a null activity list.
        GtmdataItem visit = db.GET_CHECKIN_ITEMS("7", "today").get(0);
        assertEquals("", visit.getGmchkotdt());
        assertEquals("today", visit.getGmdate());
        assertNull(visit.getGtmactivities());
        String trn = visit.getGmtrnid();
        db.INSERT_ACTIVITY_ITEM(new ArrayList<>(Collections.singletonList(
                new GtmactivitiesItem("0", "Stock Check", "12 units", "237240", trn, "", "31"))), "7");
        // activityAlreadyExists matches transaction id, activity id and user id together, so
        // changing either the activity id or the user gives false.
        assertTrue(db.activityAlreadyExists(trn, 237240, "7"));
        assertFalse(db.activityAlreadyExists(trn, 237241, "7"));
        assertFalse(db.activityAlreadyExists(trn, 237240, "8"));
        assertTrue(db.addedActivityAlreadyExists("12 units", "Stock Check", "7"));
        assertFalse(db.addedActivityAlreadyExists("12 units", "Stock Check", "8"));

        GtmactivitiesItem act = db.GET_CHECKIN_ITEMS_BY_TRN_ID(trn, "7", "today").getGtmactivities().get(0);
        assertEquals("12 units", act.getGmaytxt());
        // A removal under the wrong user id deletes nothing, so one row remains; only the owner's
        // id removes it.
        db.REMOVE_ACTIVITY_ITEM_BY_ID(act.getId(), act.getGmid(), "8");
        assertEquals(1, db.GET_ACTIVITY_LIST_BY_ID(trn, "7").size());
        db.REMOVE_ACTIVITY_ITEM_BY_ID(act.getId(), act.getGmid(), "7");
        assertTrue(db.GET_ACTIVITY_LIST_BY_ID(trn, "7").isEmpty());

        // Remarks are stored and read per user id as well, and removal clears only that user's
        // rows.
        db.REM_ADD_DATAS(app, new RemResponse("17-Dec-2024", "17-Dec-2024", "10:20", "17-Dec-2024", "10:10", "", "Phone was off", "7"));
        assertEquals("Phone was off", db.REM_GET_DATAS("7").get(0).getRREMARK());
        assertTrue(db.REM_GET_DATAS("8").isEmpty());
        db.REM_REMOVE_DATAS("7");
        assertTrue(db.REM_GET_DATAS("7").isEmpty());

        db.REMOVE_CHECKIN_ITEM(activity, "7");
        assertTrue(db.hasNoTableData("GtmTable", "7"));
        assertNull(app.getSharedPreferences("DBDetails", 0).getString("CHECKEDINTIME", null));
    }

    @Test
    public void datesConvertAndTimeSpentIsCountedInWords() throws Exception {
        String out = "dd-MMM-yyyy HH:mm:ss";
        // changeDateFormat parses with the first pattern and formats with the second; input that
        // does not match, or null, yields an empty string rather than an exception.
        assertEquals("17-Dec-2024 10:15:30", M.changeDateFormat(ISO, out, "2024-12-17T10:15:30Z"));
        assertEquals("17/12/2024", M.changeDateFormat(ISO, "dd/MM/yyyy", "2024-12-17T10:15:30Z"));
        assertEquals("", M.changeDateFormat(ISO, out, "17-Dec-2024"));
        assertEquals("", M.changeDateFormat(ISO, out, null));

        // elapsed counts whole days: a visit still open a day later is sent with out = in.
        assertEquals(0, M.elapsed("17-Dec-2024 10:00:00", "17-Dec-2024 23:59:59"));
        assertEquals(1, M.elapsed("17-Dec-2024 10:00:00", "18-Dec-2024 10:00:00"));
        // An empty start date counts as 0 days.
        assertEquals(0, M.elapsed("", "18-Dec-2024 10:00:00"));

        SimpleDateFormat f = new SimpleDateFormat(ISO, Locale.ENGLISH);
        // printDifference drops seconds and omits zero parts: 1 day 2 h 5 min 40 s gives 1 days 2
        // hrs 5 mins, 42 min 10 s gives 42 mins, and 40 s alone gives an empty string.
        assertEquals("1 days 2 hrs 5 mins", M.printDifference(f.parse("2024-12-16T10:00:00Z"), f.parse("2024-12-17T12:05:40Z")));
        assertEquals("42 mins", M.printDifference(f.parse("2024-12-16T15:20:00Z"), f.parse("2024-12-16T16:02:10Z")));
        assertEquals("", M.printDifference(f.parse("2024-12-16T15:20:00Z"), f.parse("2024-12-16T15:20:40Z")));
    }

    /**
     * Set by the test thread and read by the server's handler thread, which is why it is volatile.
     */
    private static volatile String reply;

    /** What a call did with the canned reply: "called", "called:<flag>", the toast it showed, or "nothing". */
    private static String outcome(String body, Consumer<String[]> call) {
        reply = body;
        ShadowToast.reset();
        String[] result = {null};
        call.accept(result);
        // The 1.5 s deadline lets await end even when the call does nothing at all, which is
        // reported as nothing.
        long end = System.currentTimeMillis() + 1500;
        await("an answer", () -> result[0] != null || ShadowToast.getLatestToast() != null || System.currentTimeMillis() > end);
        // A callback result takes precedence over a toast, and a toast over nothing.
        return result[0] != null ? result[0] : ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : "nothing";
    }

    @Test
    public void successGatesTakeOnlyTheirExactAnswers() throws Exception {
        // Port 0 asks the system for a free port, which is read back from getAddress to build the
        // URL.
        HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets status 200 and the current reply as JSON, so only the body decides
        // each outcome.
        canned.createContext("/", ex -> {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        canned.start();
        try {
            String url = "http://127.0.0.1:" + canned.getAddress().getPort() + "/x/";
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            String wrong = a.getString(R.string.incorrect_details), none = a.getString(R.string.no_response_from_server);
            // GET_DATA accepts only responseMessage exactly Success with no gtmdata; all caps
            // gives incorrect_details, and an empty gtmdata object gives no_response_from_server.
            Consumer<String[]> getData = r -> Gtm_Response.GET_DATA(a, url, null, "", (m, p) -> r[0] = "called");
            assertEquals("called", outcome("{\"responseMessage\":\"Success\"}", getData));
            assertEquals(wrong, outcome("{\"responseMessage\":\"SUCCESS\"}", getData));
            assertEquals(none, outcome("{\"responseMessage\":\"Success\",\"gtmdata\":{}}", getData));

            // The background call takes SUCCESS, or output Success, and stays silent on lowercase
            // success.
            Consumer<String[]> background = r -> Gtm_Response.GET_DATA_BACKGROUND(a, url, (m, p) -> r[0] = "called");
            assertEquals("called", outcome("{\"responseMessage\":\"SUCCESS\"}", background));
            assertEquals("called", outcome("{\"output\":\"Success\"}", background));
            assertEquals("nothing", outcome("{\"responseMessage\":\"success\"}", background));

            // In both cases shown the server-time call calls back, and its flag is true only for
            // SUCCESS with a serverDate.
            Consumer<String[]> time = r -> Gtm_Response.GET_SERVER_TIME(a, url, (m, ok) -> r[0] = "called:" + ok);
            assertEquals("called:true", outcome("{\"responseMessage\":\"SUCCESS\",\"serverDate\":\"2024-12-17T10:15:30Z\"}", time));
            assertEquals("called:false", outcome("{\"responseMessage\":\"Success\"}", time));

            // Saving and status updates look only at X-APEX-STATUS-CODE: 201 calls back, while 200
            // or 400 toast incorrect_details.
            Consumer<String[]> save = r -> Gtm_Response.SAVE_DATA(a, url, new CheckoutInput(), null, "", (m, p) -> r[0] = "called");
            assertEquals("called", outcome("{\"X-APEX-STATUS-CODE\":\"201\"}", save));
            assertEquals(wrong, outcome("{\"X-APEX-STATUS-CODE\":\"200\"}", save));

            Consumer<String[]> update = r -> Gtm_Response.UPDATE_STATUS(a, url, "PUT", new UpdateModel(new ArrayList<>()), (m, p) -> r[0] = "called");
            assertEquals("called", outcome("{\"X-APEX-STATUS-CODE\":\"201\"}", update));
            assertEquals(wrong, outcome("{\"X-APEX-STATUS-CODE\":\"400\"}", update));
        } finally {
            canned.stop(0);
        }
    }

    /** A screen of the given user showing the adapter's rows in a list 400 px high. */
    private RecyclerView shown(LoginActivity a, String user, RecyclerView.Adapter<?> adapter) {
        // Writes the given user id to the login-details preference before the adapter is attached,
        // so rows bind for that user.
        Preference.putPreference(app, Gtm_Constants.INSTANCE.getUSER_ID(), user, Gtm_Constants.INSTANCE.getLOGIN_DETAILS());
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        // 720 by 400 px fits only some of 30 rows, so scrolling by 6000 px moves the first rows
        // out of sight and reuses their views.
        a.setContentView(list, new ViewGroup.LayoutParams(720, 400));
        await("the rows", () -> list.getChildCount() > 0);
        return list;
    }

    private static LoginActivity screen() {
        // A fully set-up LoginActivity serves only as a host for the list or the calls.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aTickedActivityScrolledOutOfSightStillCountsAtSave() {
        LoginActivity a = screen();
        ArrayList<ActlistItem> acts = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            acts.add(new ActlistItem());
            acts.get(i).setActivityid(300 + i);
            acts.get(i).setActivityname("Activity " + i);
        }
        Button save = new Button(a);
        RecyclerView list = shown(a, "7", new ActListAdapter(a, acts, "1", save, new Button(a), new Gtm_Helper(app)));
        // The first activity is ticked and then scrolled off screen; save must still find it
        // ticked and demand its description.
        list.getChildAt(0).findViewById(R.id.activity).performClick();
        list.scrollBy(0, 6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the time it takes to scroll
        save.performClick();
        assertEquals(a.getString(R.string.activity_details_mandatory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledActivityRowKeepsNoTextOfTheRowBefore() {
        LoginActivity a = screen();
        ArrayList<GtmactivitiesItem> acts = new ArrayList<>();
        // The last of 30 items has null name and note; after the scroll it is bound to a reused
        // view that last showed another item, and both fields must be empty.
        for (int i = 0; i < 30; i++) acts.add(new GtmactivitiesItem(i < 29 ? "Activity " + i : null, i < 29 ? "Note " + i : null, "237240", "1", "", "31"));
        RecyclerView list = shown(a, "7", new ActivityListAdapter(a, acts, "OUT", () -> { }));
        list.scrollBy(0, 6000);
        View last = list.findViewHolderForAdapterPosition(29).itemView;
        assertEquals("", ((TextView) last.findViewById(R.id.activity_name)).getText().toString());
        assertEquals("", ((TextView) last.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void aSecondQuickTapOnDeleteRemovesNothingMore() {
        LoginActivity a = screen();
        ArrayList<GtmactivitiesItem> acts = new ArrayList<>();
        for (int i = 0; i < 3; i++) acts.add(new GtmactivitiesItem(String.valueOf(i), "Activity " + i, "Note " + i, "237240", "1", "", "31"));
        RecyclerView list = shown(a, "7", new ActivityListAdapter(a, acts, "IN", () -> { }));
        View delete = list.getChildAt(0).findViewById(R.id.deletes);
        // Two quick taps on the same delete view must remove one item only, taking the list from 3
        // to 2.
        delete.performClick();
        delete.performClick();
        assertEquals(2, acts.size());
    }

    @Test
    public void aCheckoutTriedAgainAfterARejectedSaveSendsEachActivityOnce() throws Exception {
        LoginActivity a = screen();
        ArrayList<GtmdataItem> visits = new ArrayList<>();
        // Twelve visits make the list scroll; only the first has an empty checkout date, so only
        // its row carries a checkout button.
        for (int i = 0; i < 12; i++) visits.add(new GtmdataItem("2024-12-17T10:00:00Z", String.valueOf(5 + i), "999", i == 0 ? "" : "2024-12-17T11:00:00Z", "U",
                new ArrayList<>(Collections.singletonList(new GtmactivitiesItem("1", "Stock Check", "12 units", "237240", "5", "", "31"))),
                "", "11", "MG Road Store", "S", "12.9756", "77.605", ""));
        GtmListAdapter adapter = new GtmListAdapter(a, visits, new Gtm_Helper(app), () -> { });
        RecyclerView list = shown(a, "999", adapter); // a user the server does not know: it rejects the save
        // Each round scrolls away and back so that the open visit's row is bound again before its
        // checkout is tapped and rejected.
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 6000);
            list.scrollBy(0, -6000); // the open visit's row drawn again, with its checkout button
            View checkout = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkoutButton);
            assertEquals(View.VISIBLE, checkout.getVisibility());
            ShadowToast.reset();
            checkout.performClick();
            await("the rejection", () -> a.getString(R.string.incorrect_details).equals(ShadowToast.getTextOfLatestToast()));
        }
        java.lang.reflect.Field sent = GtmListAdapter.class.getDeclaredField("checkoutInputs");
        sent.setAccessible(true);
        // After two rejected tries the adapter's private checkoutInputs must hold a single visit
        // entry, not one per try.
        assertEquals(1, ((CheckoutInput) sent.get(adapter)).getGtmData().size());
    }

    @Test
    public void tappingAShopRowBesideItsRadioChecksTheRadio() {
        LoginActivity a = screen();
        ArrayList<ShopItem> shops = new ArrayList<>();
        for (String name : new String[]{"MG Road Store", "Brigade Road Store"}) {
            shops.add(new ShopItem());
            shops.get(shops.size() - 1).setShname(name);
        }
        RecyclerView list = shown(a, "7", new ShopListRadioAdapter(a, shops, new Gtm_Helper(app), new Button(a), 12.9756, 77.605));
        // The row view itself is clicked, not its radio; after the looper idles, that row's radio
        // must be checked.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((RadioButton) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.names)).isChecked());
    }
}
