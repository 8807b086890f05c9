/*
 * Drives the GTM screens end to end under Robolectric, one test per job. Each test logs a user in
 * and walks from the home or the check-in list through shop picking, visit detail, checkout, team
 * reading, logout or the about screen. It checks the intents and services started, the toasts, the
 * text shown, and what lands in the local Gtm_Helper tables and shared preferences. The steps
 * inherited from GtmSteps supply login, screen starting, waiting and row lookup. The private
 * helpers here chain those steps into reaching the check-in list and completing a check-in, so
 * later tests can start from an open visit. The user ids 201, 202 and 203 read back with
 * localVisits match the manager, exec and exec2 logins used in these tests.
 */
package apps.mpulse.gtm;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import apps.mpulse.R;
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.frontend.SplashScreenActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.GtmListAdapter;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.AboutActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmFragment;
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.shoplist.ContainerShopsActivity;
import apps.mpulse.utilities.gtmutil.Gtm_Constants;
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem;
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GTM jobs 1, 3-10 and 14 (PROJECT.md), each from its start against the server stand-in. */
public class GtmJobsTest extends GtmSteps {

    /**
     * The single shared Gtm_Constants instance; its getters supply the fragment tags and the extra
     * key that started intents are checked against.
     */
    private static final Gtm_Constants C = Gtm_Constants.INSTANCE;
    /**
     * Position given to gpsAt before a shop is picked, so each check-in test starts from the same
     * fix; the moved-user test later switches to 12.9784, 77.6408.
     */
    private static final double MG_LAT = 12.9756, MG_LNG = 77.6050;

    /**
     * Starts the home from a login intent, taps the check-in card and waits until the check-in
     * RecyclerView has an adapter; rows can only be looked up after that, so callers get a list
     * that is ready to search.
     */
    private GtmSubContainer checkins(Intent home) {
        NewContainerActivity dashboard = start(home);
        GtmSubContainer list = clickToNext(dashboard, dashboard.findViewById(R.id.card_checkin));
        await("the check-in list", () -> ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.gtmlist)).getAdapter() != null);
        return list;
    }

    /** From the check-in list: the shop list, pick the shop, submit; returns the list it reopens. */
    private GtmSubContainer checkIn(GtmSubContainer list, String shop) {
        // The fab on the check-in list opens the shop list; the shop name is awaited before the
        // row is searched, because the rows arrive after the screen starts.
        ContainerShopsActivity shops = clickToNext(list, list.findViewById(R.id.fab));
        awaitText(shops, shop);
        pause();
        row(shops, R.id.gtmlist, shop).findViewById(R.id.names).performClick();
        // submitWhenReady returns the check-in list reopened after submit; waiting for the shop
        // name on it means the caller receives a screen already showing the new visit.
        GtmSubContainer after = submitWhenReady(shops);
        awaitText(after, shop);
        return after;
    }

    /**
     * Reads the visits stored for a user id; GtmRulesTest shows the second argument is copied into
     * each returned item's date field, and these tests never read that field.
     */
    private List<GtmdataItem> localVisits(String user) {
        return new Gtm_Helper(app).GET_CHECKIN_ITEMS(user, "");
    }

    /**
     * Writes one Stock Check activity with activity id 237240 straight into the database, keyed to
     * the visit's transaction id and user id, so checkout and logout can proceed without the
     * activity screen; job8 shows a checkout without an activity is refused.
     */
    private void addLocalActivity(GtmdataItem visit, String text) {
        ArrayList<GtmactivitiesItem> items = new ArrayList<>(Collections.singletonList(
                new GtmactivitiesItem("0", "Stock Check", text, "237240", visit.getGmtrnid(), "STK", "31")));
        // The list is copied again because INSERT_ACTIVITY_ITEM takes an ArrayList, and the
        // visit's own user id keeps the row with that user.
        new Gtm_Helper(app).INSERT_ACTIVITY_ITEM(new ArrayList<>(items), visit.getGmusid());
    }

    private SharedPreferences prefs(String file) {
        // Mode 0 is Context.MODE_PRIVATE; the files read through this are GEO for the GTM params
        // and login_data for the login state.
        return app.getSharedPreferences(file, 0);
    }

    @Test
    public void job1_launchAfterLoginGoesStraightToTheGtmHome() {
        // Both roles must skip the login screen: once logged in, the first intent the splash
        // screen starts goes to the GTM home.
        String[][] users = {{"manager@mpulse.test", "manager123"}, {"exec@mpulse.test", "exec123"}};
        for (String[] u : users) {
            login(u[0], u[1]);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            assertStarted(NewContainerActivity.class, nextStarted(splash));
        }
    }

    @Test
    public void job3_gtmHomeShowsTheUserFetchesTheParamsAndOffersTheTeamToAManagerOnly() {
        NewContainerActivity home = start(login("manager@mpulse.test", "manager123"));
        awaitText(home, "Meera Nair");
        // The force-checkout count appearing in GEO shows the params call has finished, so the
        // activity id and the address are only checked after it.
        await("the GTM params", () -> "3".equals(prefs("GEO").getString("AP_GTM_FORCE_CHKOUT_COUNT", null)));
        assertEquals("237244", prefs("GEO").getString("AP_GTM_FORCE_CHKOUT_ACT_ID", null));
        assertTrue(text(home).contains("Residency Road"));
        // The team card's intent names the team fragment in the fragment extra; the check-in
        // card's intent opens GtmSubContainer on the GTM list fragment.
        home.findViewById(R.id.card_team).performClick();
        assertEquals(C.getTAG_FRAGMENT_TEAM(), nextStarted(home).getStringExtra(C.getFRAGMENT_ID()));
        home.findViewById(R.id.card_checkin).performClick();
        Intent checkins = nextStarted(home);
        assertStarted(GtmSubContainer.class, checkins);
        assertEquals(C.getTAG_FRAGMENT_GTM(), checkins.getStringExtra(C.getFRAGMENT_ID()));

        NewContainerActivity execHome = start(login("exec@mpulse.test", "exec123"));
        awaitText(execHome, "Arjun Rao");
        // The exec home must not offer the team card, which only the manager gets.
        assertFalse(text(execHome).contains("My Team"));
    }

    @Test
    public void job4_checkinListShowsServerVisitsRefreshesAndOpensTheShopList() {
        GtmSubContainer list = checkins(login("exec@mpulse.test", "exec123"));
        awaitText(list, "Majestic Electronics");
        assertTrue(text(list).contains("Cubbon Park Mobiles"));
        ((GtmFragment) list.getSupportFragmentManager().findFragmentByTag(C.getTAG_FRAGMENT_GTM())).onRefresh();
        awaitText(list, "Majestic Electronics");
        list.findViewById(R.id.fab).performClick();
        assertStarted(ContainerShopsActivity.class, nextStarted(list));
    }

    @Test
    public void job5_pickingAShopChecksInAndStartsTheLocationService() {
        gpsAt(MG_LAT, MG_LNG);
        Intent home = login("exec@mpulse.test", "exec123");
        GtmSubContainer list = checkins(home);
        ContainerShopsActivity shops = clickToNext(list, list.findViewById(R.id.fab));
        awaitText(shops, "MG Road Store");
        // The exec user may add shops, so the shop list's add button is visible for this user.
        assertEquals(View.VISIBLE, shops.findViewById(R.id.fab).getVisibility());
        // Submitting before any shop is picked must only show the selectashop toast.
        shops.findViewById(R.id.submit).performClick();
        assertEquals(shops.getString(R.string.selectashop), ShadowToast.getTextOfLatestToast());

        pause();
        row(shops, R.id.gtmlist, "MG Road Store").findViewById(R.id.names).performClick();
        GtmSubContainer after = submitWhenReady(shops);
        // The check-in starts LocServices, and the local visit stores the picked shop with
        // category S.
        assertStarted(LocServices.class, shadowOf(app).getNextStartedService());
        GtmdataItem visit = localVisits("202").get(0);
        assertEquals("MG Road Store", visit.sHOPNAME);
        assertEquals("S", visit.gMCATEGORY);
        awaitText(after, "CHECK OUT");
        // While a visit is open, the fab on the list refuses a second check-in with the
        // check-out-first toast.
        after.findViewById(R.id.fab).performClick();
        assertEquals(after.getString(R.string.please_check_out_from_existing_shop), ShadowToast.getTextOfLatestToast());
        // The GTM home resumes the location service for the open visit.
        shadowOf(app).clearStartedServices();
        // The started-service queue was cleared just before, so the LocServices start awaited next
        // can only come from reopening the home with a visit still open.
        start(home);
        await("the service resumed", () -> shadowOf(app).peekNextStartedService() != null);
        assertStarted(LocServices.class, shadowOf(app).getNextStartedService());

        // A user without US_ANSHOP_YN "Y" gets no add-shop button.
        GtmSubContainer other = checkins(login("exec2@mpulse.test", "exec234"));
        // exec2 lacks the add-shop flag, so its shop list hides the add button.
        ContainerShopsActivity noAdd = clickToNext(other, other.findViewById(R.id.fab));
        assertEquals(View.GONE, noAdd.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void job6_visitDetailOfAnAddedShopTakesAFreeTextActivityAndDeletesIt() {
        gpsAt(MG_LAT, MG_LNG);
        GtmSubContainer list = checkins(login("manager@mpulse.test", "manager123"));
        ContainerShopsActivity shops = clickToNext(list, list.findViewById(R.id.fab));
        awaitText(shops, "MG Road Store");
        // The manager's add button opens a dialog for a shop not on the list; submitting it starts
        // a list screen, which is started here by hand.
        shops.findViewById(R.id.fab).performClick();
        android.app.Dialog addShop = ShadowDialog.getLatestDialog();
        ((EditText) addShop.findViewById(R.id.shop_name)).setText("Lakshmi Mobiles");
        addShop.findViewById(R.id.submit).performClick();
        GtmSubContainer after = start(nextStarted(shops));
        // A shop added through the dialog is stored with category A, unlike the S of a listed shop
        // in job5.
        assertEquals("A", localVisits("201").get(0).gMCATEGORY);
        awaitText(after, "Lakshmi Mobiles");

        // Tapping the row body opens the detail of that visit; there the fab opens a free-text
        // dialog with an activity name and a description.
        row(after, R.id.gtmlist, "Lakshmi Mobiles").findViewById(R.id.mainLL).performClick();
        awaitText(after, "Detailed View");
        after.findViewById(R.id.fab).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.activity)).setText("Demo day");
        ((EditText) add.findViewById(R.id.desc)).setText("Ran a demo of the new phones");
        add.findViewById(R.id.save).performClick();
        awaitText(after, "Ran a demo of the new phones");
        // The count reads 1 after one save and must fall to 0 after the delete.
        assertEquals("1", ((android.widget.TextView) after.findViewById(R.id.activity_count)).getText().toString());

        row(after, R.id.activity_list, "Demo day").findViewById(R.id.deletes).performClick();
        await("the activity gone", () -> !text(after).contains("Demo day"));
        assertEquals("0", ((android.widget.TextView) after.findViewById(R.id.activity_count)).getText().toString());
        // Once the only activity is deleted, the stored visit's activity list reads back as null,
        // not as an empty list.
        assertNull(localVisits("201").get(0).getGtmactivities());
    }

    @Test
    public void job7_tickedActivitiesNeedADescriptionAndAreSavedToTheOpenVisit() {
        gpsAt(MG_LAT, MG_LNG);
        // exec2 checks in through the shop list and then opens the visit detail, where the fab
        // lists the activities that can be ticked.
        GtmSubContainer list = checkIn(checkins(login("exec2@mpulse.test", "exec234")), "Brigade Road Store");
        row(list, R.id.gtmlist, "Brigade Road Store").findViewById(R.id.mainLL).performClick();
        awaitText(list, "Detailed View");
        list.findViewById(R.id.fab).performClick();
        awaitText(list, "Stock Check");

        View stock = row(list, R.id.activity_list, "Stock Check");
        ((CheckBox) stock.findViewById(R.id.activity)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the time it takes to tick
        // A ticked activity without a description must block next with the mandatory toast; once a
        // description is typed, next saves and returns to the detail view.
        list.findViewById(R.id.next).performClick();
        assertEquals(list.getString(R.string.activity_details_mandatory), ShadowToast.getTextOfLatestToast());
        ((EditText) stock.findViewById(R.id.desc)).setText("30 units counted");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the time it takes to type
        list.findViewById(R.id.next).performClick();
        awaitText(list, "Detailed View");
        awaitText(list, "30 units counted");
        // The saved row keeps the listed activity id 237240 on exec2's visit, user 203.
        assertEquals("237240", localVisits("203").get(0).getGtmactivities().get(0).getGmayid());
    }

    @Test
    public void job8_manualCheckoutSendsTheVisitAndClearsTheLocalRows() {
        gpsAt(MG_LAT, MG_LNG);
        GtmSubContainer list = checkIn(checkins(login("manager@mpulse.test", "manager123")), "Cubbon Park Mobiles");
        // A checkout with no activity is refused with activity_required, and the visit stays open.
        row(list, R.id.gtmlist, "Cubbon Park Mobiles").findViewById(R.id.checkoutButton).performClick();
        assertEquals(list.getString(R.string.activity_required), ShadowToast.getTextOfLatestToast());

        // The activity is written to the database directly, and the list is reopened so its rows
        // are read again with that activity present.
        addLocalActivity(localVisits("201").get(0), "Shelf checked at checkout");
        GtmSubContainer reopened = start(new Intent(app, GtmSubContainer.class).putExtra(C.getFRAGMENT_ID(), C.getTAG_FRAGMENT_GTM()));
        awaitText(reopened, "CHECK OUT");
        pause();
        // The open visit's row is found by its CHECK OUT label rather than by the shop name.
        row(reopened, R.id.gtmlist, "CHECK OUT").findViewById(R.id.checkoutButton).performClick();
        // A successful checkout starts a fresh list screen; the success toast, the empty local
        // table, and a row showing Time spent but no CHECK OUT together show that the visit was
        // sent and closed.
        GtmSubContainer done = start(nextStarted(reopened));
        assertEquals(done.getString(R.string.success_display), ShadowToast.getTextOfLatestToast());
        assertTrue(localVisits("201").isEmpty());
        awaitText(done, "Cubbon Park Mobiles");
        assertFalse(text(done).contains("CHECK OUT"));
        assertTrue(text(done).contains("Time spent"));
    }

    @Test
    public void job9_teamShowsUnreadCountsAndReadingVisitsLowersThem() {
        NewContainerActivity home = start(login("manager@mpulse.test", "manager123"));
        GtmSubContainer team = clickToNext(home, home.findViewById(R.id.card_team));
        awaitText(team, "Divya Shetty");
        awaitText(team, "Arjun Rao");
        // before is the badge count on that member's row; reading exactly one visit must lower it
        // by one, and read_all must bring it to 0.
        int before = unread(team);
        assertTrue("the seeded unread visit", before >= 1);

        row(team, R.id.recyclerView, "Arjun Rao").findViewById(R.id.main).performClick();
        awaitText(team, "Cubbon Park Mobiles");
        assertTrue(text(team).contains("Mark all as read"));
        row(team, R.id.recyclerView, "Cubbon Park Mobiles").findViewById(R.id.main).performClick();
        // Opening an unread visit marks it read, which shows up as the read toast.
        await("the read mark", () -> team.getString(R.string.read).equals(ShadowToast.getTextOfLatestToast()));
        awaitText(team, "New standee placed");
        // Two taps on imageView2 lead back to a screen listing the team member, where the badge is
        // read again.
        team.findViewById(R.id.imageView2).performClick();
        team.findViewById(R.id.imageView2).performClick();
        await("one unread less", () -> text(team).contains("Arjun Rao") && unread(team) == before - 1);

        row(team, R.id.recyclerView, "Arjun Rao").findViewById(R.id.main).performClick();
        awaitText(team, "Cubbon Park Mobiles");
        // The toast is reset so that the read toast awaited next can only come from read_all, not
        // from the earlier single read.
        ShadowToast.reset();
        team.findViewById(R.id.read_all).performClick();
        await("the read marks", () -> team.getString(R.string.read).equals(ShadowToast.getTextOfLatestToast()));
        team.findViewById(R.id.imageView2).performClick();
        await("nothing unread", () -> text(team).contains("Arjun Rao") && unread(team) == 0);
    }

    private static int unread(GtmSubContainer team) {
        // Reads the badge on the member's row; while it is visible, the first space-separated word
        // of its text is parsed, so a badge reading 2 followed by a word gives 2. A hidden badge
        // counts as 0.
        android.widget.TextView count = row(team, R.id.recyclerView, "Arjun Rao").findViewById(R.id.unread);
        return count.getVisibility() == View.VISIBLE ? Integer.parseInt(count.getText().toString().split(" ")[0]) : 0;
    }

    @Test
    public void job10_logoutChecksOutAnOpenVisitFirst() {
        gpsAt(MG_LAT, MG_LNG);
        GtmSubContainer list = checkIn(checkins(login("exec@mpulse.test", "exec123")), "Indiranagar Digital");
        // An activity is added so that the visit left open can be checked out during logout.
        addLocalActivity(localVisits("202").get(0), "Left at logout");
        list.findViewById(R.id.imageView4).performClick();
        pickMenu("Logout");
        assertStarted(LoginActivity.class, nextStarted(list));
        // Logout checked out the open visit before leaving: no local visit remains and the ROLE
        // login pref is cleared.
        assertTrue(localVisits("202").isEmpty());
        assertNull(prefs("login_data").getString("ROLE", null));

        // After logging in again, the visit comes back from the server, and a second logout with
        // no open visit still reaches the login screen.
        GtmSubContainer again = checkins(login("exec@mpulse.test", "exec123"));
        awaitText(again, "Indiranagar Digital");
        again.findViewById(R.id.imageView4).performClick();
        pickMenu("Logout");
        assertStarted(LoginActivity.class, nextStarted(again));
    }

    @Test
    public void job14_aboutShowsTheVersionAndTheCompanyFromTheServer() {
        NewContainerActivity home = start(login("exec@mpulse.test", "exec123"));
        awaitText(home, "Arjun Rao");
        home.findViewById(R.id.imageView4).performClick();
        pickMenu(home.getString(R.string.about));
        AboutActivity about = start(nextStarted(home));
        // The company name and address are awaited from the server's reply; the version line is
        // only checked for its prefix.
        awaitText(about, "Axia Digital Pvt. Ltd.");
        assertTrue(text(about).contains("Residency Road, Bengaluru 560025"));
        assertTrue(text(about).contains("Version "));
    }

    @Test
    public void job3_homeAsksAgainForLocationDeniedOnce() {
        Intent home = login("exec@mpulse.test", "exec123");
        // Denying fine location while the rationale flag is set gives a user who refused once; the
        // home must still request the permission again once its params have loaded.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        NewContainerActivity dashboard = start(home);
        await("the GTM params", () -> prefs("GEO").getString("AP_GTM_FORCE_CHKOUT_COUNT", null) != null);
        assertNotNull("a location request", shadowOf(dashboard).getLastRequestedPermission());
    }

    @Test
    public void job4_checkinListTakesTheNewPositionOfAUserWhoMoved() {
        gpsAt(MG_LAT, MG_LNG);
        GtmSubContainer list = checkins(login("exec@mpulse.test", "exec123"));
        awaitText(list, "Majestic Electronics");
        // The fix is moved and the main looper idled a minute before updateLatLong is called
        // directly; the list adapter must then hold the new latitude to within 1e-6.
        gpsAt(12.9784, 77.6408);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ((GtmFragment) list.getSupportFragmentManager().findFragmentByTag(C.getTAG_FRAGMENT_GTM())).updateLatLong();
        GtmListAdapter visits = (GtmListAdapter) ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.gtmlist)).getAdapter();
        assertEquals(12.9784, visits.getLatitude(), 1e-6);
    }

    @Test
    public void job5_aShopPickedOfflineIsNotCheckedInAsTheShopPickedBefore() {
        gpsAt(MG_LAT, MG_LNG);
        GtmSubContainer list = checkins(login("exec@mpulse.test", "exec123"));
        ContainerShopsActivity shops = clickToNext(list, list.findViewById(R.id.fab));
        awaitText(shops, "Brigade Road Store");
        pause();
        // One shop is picked online, then the device goes offline and a second is picked; submit
        // must not check in the first pick, so it toasts selectashop and stores no visit.
        row(shops, R.id.gtmlist, "MG Road Store").findViewById(R.id.names).performClick();
        pause();
        offline();
        row(shops, R.id.gtmlist, "Brigade Road Store").findViewById(R.id.names).performClick();
        shops.findViewById(R.id.submit).performClick();
        assertEquals(shops.getString(R.string.selectashop), ShadowToast.getTextOfLatestToast());
        assertTrue(localVisits("202").isEmpty());
    }

    @Test
    public void job5_anAddedShopWaitsForTheLocationAnswerBeforeLeaving() {
        GtmSubContainer list = checkins(login("manager@mpulse.test", "manager123"));
        // Location is denied only after the check-in list has opened, so the permission request
        // comes from the shop screen when the added shop is submitted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ContainerShopsActivity shops = clickToNext(list, list.findViewById(R.id.fab));
        shops.findViewById(R.id.fab).performClick();
        android.app.Dialog addShop = ShadowDialog.getLatestDialog();
        ((EditText) addShop.findViewById(R.id.shop_name)).setText("Lakshmi Mobiles");
        addShop.findViewById(R.id.submit).performClick();
        await("the location request", () -> shadowOf(shops).getLastRequestedPermission() != null);
        // While the request is pending, the shop screen must stay open.
        assertFalse("left before the answer", shops.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by calling onRequestPermissionsResult directly; only after it do
        // LocServices and the list screen start.
        shops.onRequestPermissionsResult(34, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(LocServices.class, shadowOf(app).getNextStartedService());
        assertStarted(GtmSubContainer.class, nextStarted(shops));
    }

    @Test
    public void job9_visitsClearedForTheRefetchAfterReadAllLeaveNoStaleRows() throws Exception {
        NewContainerActivity home = start(login("manager@mpulse.test", "manager123"));
        GtmSubContainer team = clickToNext(home, home.findViewById(R.id.card_team));
        awaitText(team, "Arjun Rao");
        row(team, R.id.recyclerView, "Arjun Rao").findViewById(R.id.main).performClick();
        awaitText(team, "Cubbon Park Mobiles");
        androidx.recyclerview.widget.RecyclerView visits = team.findViewById(R.id.recyclerView);
        // The adapter's private invokeParent field is read by reflection and run while offline, so
        // the refetch can bring no rows back; the list must drop the visit it showed instead of
        // keeping the old rows.
        java.lang.reflect.Field readAllDone = visits.getAdapter().getClass().getDeclaredField("invokeParent");
        readAllDone.setAccessible(true);
        offline();
        ((Gtm_Interface.invokeParent) readAllDone.get(visits.getAdapter())).invokeParent(); // what a read-all reply runs
        await("the emptied list redrawn", () -> !text(team).contains("Cubbon Park Mobiles"));
    }
}
