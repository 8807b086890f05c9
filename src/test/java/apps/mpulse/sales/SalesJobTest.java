package apps.mpulse.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.JobTest;
import apps.mpulse.R;
import apps.mpulse.modules.frontend.LoginActivity;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.utilities.Preference;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers of the Sales jobs: log in as a user, open what the app starts, read and press dialogs. */
public abstract class SalesJobTest extends JobTest {

    /** Logs in through LoginActivity and opens the activity it starts (the Sales home for a USER). */
    protected Activity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return open(nextStarted(login));
    }

    protected Activity loginUser() {
        return login("user@mpulse.test", "user123");
    }

    /** Starts the activity an intent names, as the system would. */
    protected static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one starts next, opened. */
    protected static Activity follow(Activity from) {
        return open(nextStarted(from));
    }

    protected static void assertStarts(Activity from, Class<?> cls, String fragmentId) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(fragmentId, next.getStringExtra("FRAGMENT_ID"));
    }

    protected static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** Waits until the list shows at least n rows, then returns its text. */
    protected static String rows(RecyclerView list, int n) {
        await(n + " rows", () -> list.getAdapter() != null && list.getChildCount() >= n);
        return screenText(list);
    }

    /** The latest dialog once it shows the given text. */
    protected static Dialog dialogWith(String text) {
        await("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    protected static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        await("the click", () -> true);
    }

    /** The text of the shown page of this class (a fragment of the activity, or a tab page inside one). */
    protected static String page(FragmentActivity sub, Class<? extends Fragment> tab) {
        Fragment f = tab(sub.getSupportFragmentManager(), tab);
        return f == null ? "" : screenText(f.getView());
    }

    /** The fragment of this class with a view, here or among the pages a fragment holds. */
    protected static Fragment tab(FragmentManager manager, Class<? extends Fragment> tab) {
        for (Fragment f : manager.getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) return f;
            Fragment inner = f.isAdded() ? tab(f.getChildFragmentManager(), tab) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Opens this section as after a restart (e.g. a settings change): no page may be left behind off screen. */
    protected void assertNoPageLeftWhenRecreated(String section) {
        Preference.putLoginDetails(app, "userId", "101", "LOGIN_DETAILS");
        ActivityController<SubContainer> sub = Robolectric.buildActivity(SubContainer.class,
                new Intent(app, SubContainer.class).putExtra("FRAGMENT_ID", section)).setup();
        sub.recreate();
        await("the pages", () -> true);
        for (Fragment f : sub.get().getSupportFragmentManager().getFragments())
            assertTrue(f + " is off screen", f.getView() != null && f.getView().isAttachedToWindow());
    }

    /** Ticks the first row of the Park tab's list, scrolls to its end and back: is the first row still ticked? */
    protected static boolean firstParkedRowTickedAfterScrolling(String section, Class<? extends Fragment> park) {
        FragmentActivity sub = (FragmentActivity) open(new Intent(RuntimeEnvironment.getApplication(), SubContainer.class)
                .putExtra("FRAGMENT_ID", section));
        showTab(sub, 2);
        RecyclerView list = tab(sub.getSupportFragmentManager(), park).getView().findViewById(R.id.only_list);
        rows(list, 1);
        list.getChildAt(0).findViewById(R.id.status).performClick();
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        await("the last row", () -> list.findViewHolderForAdapterPosition(last) != null);
        list.scrollToPosition(0);
        await("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)).isChecked();
    }

    protected static void showTab(FragmentActivity sub, int index) {
        ((TabLayout) sub.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
        await("the tab", () -> true);
    }

}
