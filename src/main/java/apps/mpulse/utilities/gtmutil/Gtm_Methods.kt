package apps.mpulse.utilities.gtmutil

import android.app.Activity
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import apps.mpulse.R
import apps.mpulse.modules.frontend.LoginActivity
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.AboutActivity
import apps.mpulse.utilities.Preference

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers shared by the GTM screens, the location service and the receivers. Java callers use
 * Gtm_Methods.INSTANCE.
 *
 * Dates are formatted and parsed in the device's time zone with English month names, the form
 * the server reads ("17-Dec-2024 10:15:30").
 */
object Gtm_Methods {

    private const val TAG = "Gtm_Methods"

    private const val MENU_ABOUT = 1
    private const val MENU_LOGOUT = 2

    /**
     * True when there is an active, connected network. A null context counts as offline.
     */
    @Suppress("DEPRECATION")
    fun hasNetwork(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * Rebuilds the activity, as after a configuration change (used once the network is back).
     */
    fun recreateActivityCompat(activity: Activity) {
        activity.recreate()
    }

    /**
     * The forced-update prompt: it cannot be dismissed; its button opens the app's store page and
     * closes the activity, so the app goes no further with a version the server does not accept.
     */
    fun update(activity: Activity, version: Int?) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage("A new version" + (if (version == null) "" else " ($version)") + " of " +
                    activity.getString(R.string.app_name) + " is available. Please update to continue.")
            .setCancelable(false)
            .setPositiveButton("Update") { dialog, _ ->
                dialog.dismiss()
                openStorePage(activity)
                activity.finish()
            }
            .show()
    }

    /**
     * Opens the store page of Gtm_Constants.APP_ID: the store app when there is one, else the web
     * page.
     */
    internal fun openStorePage(activity: Activity) {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Gtm_Constants.APP_ID))
            )
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + Gtm_Constants.APP_ID)
                    )
                )
            } catch (e2: ActivityNotFoundException) {
                Log.w(TAG, "openStorePage: no app can open the store page")
            }
        }
    }

    fun toNewActivity(activity: Activity?, cls: Class<*>) {
        activity?.startActivity(Intent(activity, cls))
    }

    /**
     * Starts cls with the FRAGMENT_ID extra set to value; GtmSubContainer picks its page by it.
     */
    fun toNewActivityWithVal(activity: Activity?, cls: Class<*>, value: String) {
        activity?.startActivity(Intent(activity, cls).putExtra(Gtm_Constants.FRAGMENT_ID, value))
    }

    fun getTodaysDate(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(Date())
    }

    /**
     * millisText is a time in milliseconds since the epoch, as text.
     */
    fun millistoFormat(millisText: String, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(millisText.toLong()))
    }

    /**
     * Rewrites value from the pattern from to the pattern to; "" when value is null or does not
     * match from.
     */
    fun changeDateFormat(from: String, to: String, value: String?): String {
        if (value.isNullOrBlank()) return ""
        return try {
            val date = SimpleDateFormat(from, Locale.ENGLISH).parse(value) ?: return ""
            SimpleDateFormat(to, Locale.ENGLISH).format(date)
        } catch (e: Exception) {
            Log.w(TAG, "changeDateFormat: '$value' is not '$from'")
            ""
        }
    }

    /**
     * Whole days from inTime to outTime, both "dd-MMM-yyyy HH:mm:ss". The callers treat one day or
     * more as a visit left open (the out time is then set to the in time). 0 when either time
     * cannot be read.
     */
    fun elapsed(inTime: String, outTime: String): Long {
        return try {
            val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
            val start = format.parse(inTime) ?: return 0L
            val end = format.parse(outTime) ?: return 0L
            (end.time - start.time) / (24L * 60 * 60 * 1000)
        } catch (e: Exception) {
            Log.w(TAG, "elapsed: '$inTime' / '$outTime'")
            0L
        }
    }

    /**
     * The Android id of the device; "" when there is none.
     */
    fun getDeviceID(context: Context?): String {
        if (context == null) return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * The street address of a position by Android's Geocoder; "unknown" when there is none.
     */
    @Suppress("DEPRECATION")
    fun getLocation(context: Context?, latitude: Double, longitude: Double): String {
        if (context == null) return "unknown"
        return try {
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
            if (addresses.isNullOrEmpty()) {
                "unknown"
            } else {
                val address = addresses[0]
                val text = (0..address.maxAddressLineIndex)
                    .mapNotNull { address.getAddressLine(it) }
                    .joinToString(", ")
                if (text.isBlank()) "unknown" else text
            }
        } catch (e: Exception) {
            Log.w(TAG, "getLocation: " + e.message)
            "unknown"
        }
    }

    /**
     * True when a process of packageName is in the foreground, that is, the user has the app on
     * screen. A process kept alive only by the location service or a receiver does not count.
     */
    fun isAppRunning(context: Context, packageName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return false
        val processes = manager.runningAppProcesses ?: return false
        for (process in processes) {
            if (process.processName == packageName &&
                process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }

    @Suppress("DEPRECATION")
    fun isMyServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return false
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Clears the login (login_data and LOGIN_DETAILS) and opens the login screen as a new task.
     */
    fun logout(activity: Activity) {
        Preference.ClearSharedPreference(activity, Gtm_Constants.PROFILE_PREF)
        Preference.ClearSharedPreference(activity, Gtm_Constants.LOGIN_DETAILS)
        activity.startActivity(
            Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }

    fun showMe(tag: String, value: Any?) {
        Log.d(tag, value.toString())
    }

    fun showProgressDialogs(progressDialog: ProgressDialog?, message: String?, cancelable: Boolean) {
        if (progressDialog == null) return
        progressDialog.setMessage(message)
        progressDialog.setCancelable(cancelable)
        progressDialog.show()
    }

    fun hideProgressDialog(progressDialog: ProgressDialog?) {
        try {
            if (progressDialog != null && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        } catch (e: Exception) {
            // The window of the activity is already gone.
            Log.w(TAG, "hideProgressDialog: " + e.message)
        }
    }

    /**
     * Writes title into the toolbar title view (R.id.textView2) of the activity's layout.
     */
    fun setTitle(activity: Activity, title: String) {
        activity.findViewById<TextView?>(R.id.textView2)?.text = title
    }

    /**
     * Time from startDate to endDate in words, such as "1 days 2 hrs 5 mins"; parts that are 0 are
     * left out, so less than a minute gives "".
     */
    fun printDifference(startDate: Date, endDate: Date): String {
        val minutes = (endDate.time - startDate.time) / (60 * 1000)
        val days = minutes / (24 * 60)
        val hours = minutes % (24 * 60) / 60
        val mins = minutes % 60
        val parts = ArrayList<String>()
        if (days > 0) parts.add("$days days")
        if (hours > 0) parts.add("$hours hrs")
        if (mins > 0) parts.add("$mins mins")
        return parts.joinToString(" ")
    }

    /**
     * The overflow menu of the GTM screens: About opens AboutActivity, Logout logs out.
     */
    fun overflowMenu(activity: Activity, anchor: View) {
        val popup = PopupMenu(activity, anchor)
        popup.menu.add(Menu.NONE, MENU_ABOUT, 0, activity.getString(R.string.about))
        popup.menu.add(Menu.NONE, MENU_LOGOUT, 1, "Logout")
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_ABOUT -> toNewActivity(activity, AboutActivity::class.java)
                MENU_LOGOUT -> logout(activity)
            }
            true
        }
        popup.show()
    }

    /**
     * True when Google Play services (the location host) can be used.
     */
    fun checkPlayServices(activity: Activity): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }

    /**
     * Tells the user why Play services cannot be used: its own resolution dialog when the user can
     * fix it, else a message.
     */
    fun checkGooglePlayServices(activity: Activity) {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(activity)
        if (resultCode == ConnectionResult.SUCCESS) return
        if (availability.isUserResolvableError(resultCode)) {
            availability.getErrorDialog(activity, resultCode, Gtm_Constants.PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
        } else {
            Toast.makeText(activity, "Google Play services is not supported on this device", Toast.LENGTH_LONG).show()
        }
    }
}
