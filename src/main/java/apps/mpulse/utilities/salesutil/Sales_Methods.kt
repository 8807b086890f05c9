package apps.mpulse.utilities.salesutil

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import apps.mpulse.R
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Methods

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers shared by the Sales screens. Java callers use Sales_Methods.INSTANCE.
 */
object Sales_Methods {

    private const val TAG = "Sales_Methods"

    private const val MENU_ABOUT = 1
    private const val MENU_LOGOUT = 2

    /**
     * True when there is an active, connected network. A null context counts as offline.
     */
    fun hasNetwork(context: Context?): Boolean {
        return Gtm_Methods.hasNetwork(context)
    }

    /**
     * Writes title into the toolbar title view (R.id.textView2) of the activity's layout.
     */
    fun setTitle(activity: Activity?, title: String) {
        activity?.findViewById<TextView?>(R.id.textView2)?.text = title
    }

    /**
     * The overflow menu of the Sales screens: About opens the about page, Logout asks and then logs
     * out.
     */
    fun listOverFlow(activity: FragmentActivity?, anchor: View) {
        if (activity == null) return
        val popup = PopupMenu(activity, anchor)
        popup.menu.add(Menu.NONE, MENU_ABOUT, 0, activity.getString(R.string.about))
        popup.menu.add(Menu.NONE, MENU_LOGOUT, 1, "Logout")
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_ABOUT -> toNewContainer(activity, "About")
                MENU_LOGOUT -> AlertDialog.Builder(activity)
                    .setTitle("Logout")
                    .setMessage("Do you want to logout?")
                    .setPositiveButton("Yes") { dialog, _ -> logout(activity, dialog) }
                    .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
            true
        }
        popup.show()
    }

    /**
     * Opens SubContainer on the page named id (FRAGMENT_ID extra).
     */
    fun toNewSubContainer(context: Context?, id: String) {
        context?.startActivity(Intent(context, SubContainer::class.java).putExtra("FRAGMENT_ID", id))
    }

    /**
     * Opens ContainerActivity on the page named id (FRAGMENT_ID extra).
     */
    fun toNewContainer(context: Context?, id: String) {
        context?.startActivity(Intent(context, ContainerActivity::class.java).putExtra("FRAGMENT_ID", id))
    }

    fun toNewActivity(context: Context?, cls: Class<*>) {
        context?.startActivity(Intent(context, cls))
    }

    /**
     * The forced-update prompt: it cannot be dismissed; its button opens the app's store page and
     * closes the activity.
     */
    fun update(activity: Activity, version: String?) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage("A new version" + (if (version.isNullOrBlank()) "" else " ($version)") + " of " +
                    activity.getString(R.string.app_name) + " is available. Please update to continue.")
            .setCancelable(false)
            .setPositiveButton("Update") { dialog, _ ->
                dialog.dismiss()
                Gtm_Methods.openStorePage(activity)
                activity.finish()
            }
            .show()
    }

    /**
     * Clears the login (login_data and LOGIN_DETAILS), closes the dialog and the activity, and
     * starts the Sales splash screen, which then finds nobody logged in.
     */
    fun logout(activity: FragmentActivity, dialog: DialogInterface) {
        Preference.ClearSharedPreference(activity, "login_data")
        Preference.ClearSharedPreference(activity, "LOGIN_DETAILS")
        dialog.dismiss()
        activity.finish()
        activity.startActivity(Intent(activity, SplashScreenActivity::class.java))
    }

    fun getTodaysDate(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(Date())
    }

    /**
     * Rewrites value from the pattern from to the pattern to; "" when value is null or does not
     * match from.
     */
    fun changeDateFormat(from: String, to: String, value: String?): String {
        return Gtm_Methods.changeDateFormat(from, to, value)
    }

    fun prints(tag: String, value: Any?) {
        Log.d(tag.ifEmpty { TAG }, value.toString())
    }

    fun showProgressDialogs(progressDialog: ProgressDialog?, message: String?, cancelable: Boolean) {
        Gtm_Methods.showProgressDialogs(progressDialog, message, cancelable)
    }

    fun HideProgressDialog(progressDialog: ProgressDialog?) {
        Gtm_Methods.hideProgressDialog(progressDialog)
    }
}
