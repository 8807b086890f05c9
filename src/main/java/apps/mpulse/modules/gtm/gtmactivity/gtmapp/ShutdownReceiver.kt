/*
 * Reacts to power, airplane-mode, location, connectivity and custom broadcasts for a logged-in
 * user whose GtmTable is not empty and for whom hasNoTableData returns false. At shutdown it saves
 * the current date and time in the ONOFF preference group, and LocBootReceiver turns those into a
 * Switch Off record on the next boot. Airplane mode follows the same pattern inside this receiver,
 * using the ONOFFA group. When location or the network is lost while the app is not running, it
 * opens an alert screen or posts a notification. Each action is tested separately, and any
 * exception is only logged.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings

import androidx.core.app.NotificationCompat

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmdatabase.RemResponse
import apps.mpulse.modules.frontend.SplashScreenActivity
import apps.mpulse.modules.gtm.StartGpsAlerts
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods

import com.crashlytics.android.Crashlytics

open class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // QUICKBOOT_POWEROFF is treated the same as the standard shutdown action.
            if (intent.action.equals("android.intent.action.ACTION_SHUTDOWN") || intent.action.equals("android.intent.action.QUICKBOOT_POWEROFF")) {
                if (!Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID).isNullOrBlank()) {
                    if (!Gtm_Helper(context).IsTableEmpty("GtmTable")) {
                        val onoff: Boolean = Gtm_Helper(context).hasNoTableData("GtmTable", Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)!!)!!
                        if (!onoff) {
                            // The time is formatted at broadcast time, and LocBootReceiver reads
                            // it back with the keys OFFDATE and OFFTIME from the ONOFF group.
                            Preference.putPreference(context, "OFFDATE", Gtm_Methods.millistoFormat(System.currentTimeMillis().toString(), "dd-MMM-yyyy"), "ONOFF")
                            Preference.putPreference(context, "OFFTIME", Gtm_Methods.millistoFormat(System.currentTimeMillis().toString(), "HH:mm:ss"), "ONOFF")
                        }
                    }
                }
            }

            if (intent.action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // The state extra is true when airplane mode has just been turned on. It defaults
                // to false, so a missing extra is handled as airplane mode off.
                if (intent.getBooleanExtra("state", false)) {
                    if (!Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID).isNullOrBlank()) {
                        if (!Gtm_Helper(context).IsTableEmpty("GtmTable")) {
                            val onoff: Boolean = Gtm_Helper(context).hasNoTableData("GtmTable", Preference.getSinglePreference(context,Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)!!)!!
                            if (!onoff) {
                                // ONOFFA is kept apart from the shutdown ONOFF group, so an
                                // airplane-mode period never overwrites a stored power-off time.
                                Preference.putPreference(context, "OFFDATE", Gtm_Methods.millistoFormat(System.currentTimeMillis().toString(), "dd-MMM-yyyy"), "ONOFFA")
                                Preference.putPreference(context, "OFFTIME", Gtm_Methods.millistoFormat(System.currentTimeMillis().toString(), "HH:mm:ss"), "ONOFFA")
                            }
                        }
                    }
                } else {
                    // This branch checks USER_NAME, yet the next line asserts USER_ID with !!. If
                    // USER_ID is absent, the NullPointerException goes to the catch block and no
                    // record is written.
                    if (!Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_NAME).isNullOrBlank()) {
                        if (!Gtm_Helper(context).hasNoTableData("GtmTable", Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)!!)!! && !Gtm_Helper(context).IsTableEmpty("GtmTable")) {
                            // The argument order matches the boot record: current timestamp, date
                            // and time, then the stored ONOFFA off date and time, an empty note in
                            // place of Phone Time Captured, and the label AirPlane Mode.
                            Gtm_Helper(context).REM_ADD_DATAS(context, RemResponse(
                                    Gtm_Methods.getTodaysDate("dd-MMM-yyyy HH:mm:ss"),
                                    Gtm_Methods.getTodaysDate("dd-MMM-yyyy"),
                                    Gtm_Methods.getTodaysDate("HH:mm:ss"),
                                    Preference.getSinglePreference(context, "ONOFFA", "OFFDATE"),
                                    Preference.getSinglePreference(context, "ONOFFA", "OFFTIME"),
                                    "",
                                    "AirPlane Mode",
                                    Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)))
                        }
                    }
                }
            }

            if (intent.action == "android.location.PROVIDERS_CHANGED") {
                // If the setting cannot be read, the default 0 equals LOCATION_MODE_OFF, so it
                // counts as location off.
                val loc = Settings.Secure.getInt(context.contentResolver,Settings.Secure.LOCATION_MODE,0)
                if (loc==Settings.Secure.LOCATION_MODE_OFF) {
                    if (!Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_ID).isNullOrBlank()) {
                        if (!Gtm_Helper(context).IsTableEmpty("GtmTable") && !Gtm_Helper(context).hasNoTableData("GtmTable", Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)!!)!!) {
                            // The alert opens only when isAppRunning returns false for
                            // apps.mpulse. FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                            // from a receiver's context.
                            if (!Gtm_Methods.isAppRunning(context,"apps.mpulse")) {
                                context.startActivity(Intent(context, StartGpsAlerts::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                        }
                    }
                }
            }
            // The custom no.internet action takes the same path, but a notification is still
            // posted only if the real connection check below fails.
            if (intent.action.equals("android.net.conn.CONNECTIVITY_CHANGE") || intent.action.equals("no.internet")) {
                // A null activeNetworkInfo means there is no default network. Otherwise, a network
                // that exists but is not connected also counts as offline.
                if ((context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo == null || !(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo!!.isConnected) {
                    if (!Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID).isNullOrBlank()) {
                        if (!Gtm_Helper(context).IsTableEmpty("GtmTable") && !Gtm_Helper(context).hasNoTableData("GtmTable", Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)!!)!!) {
                            if (!Gtm_Methods.isAppRunning(context, "apps.mpulse")) {
                                // Tapping the notification opens the splash screen in a new task.
                                // FLAG_IMMUTABLE stops other code from changing the wrapped
                                // intent.
                                val pIntent = PendingIntent.getActivity(context, 0, Intent(context, SplashScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE)
                                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                val builder = NotificationCompat.Builder(context)
                                        .setSmallIcon(R.mipmap.ic_launcher_round)
                                        .setTicker("Mpulse")
                                        .setAutoCancel(true)
                                        .setContentTitle("Mpulse")
                                        .setContentText(context.getString(R.string.no_internet_connection))
                                        .setContentIntent(pIntent)
                                        .setWhen(System.currentTimeMillis())
                                // Because the ID is fixed at 1, each new connectivity loss
                                // replaces the earlier notification instead of adding another.
                                manager.notify(1, builder.build())
                            }
                        }
                    }
                }
            }

            // This custom action skips the login and table checks and only opens the splash screen
            // when the app is not running.
            if (intent.action == "no.location.permission") {
                if (!Gtm_Methods.isAppRunning(context, "apps.mpulse")) {
                    context.startActivity(Intent(context, SplashScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }


        }catch (e:Exception){
            // Every failure, including the !! assertions above, is swallowed here after logging,
            // so the broadcast never crashes the process.
            Crashlytics.logException(e)
        }
    }
}
