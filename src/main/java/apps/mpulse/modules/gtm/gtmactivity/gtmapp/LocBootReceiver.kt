/*
 * Restores location tracking and logs the off period for the logged-in user after a device boot.
 * On boot it checks for a stored username, a non-empty GtmTable and a false hasNoTableData result
 * for the stored user ID, then writes a Switch Off record and sets LOGOUT to 1. Under the same
 * table conditions, every received action then starts LocServices. Exceptions, including a missing
 * user ID reaching a !! assertion, are only logged to Crashlytics.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmdatabase.RemResponse
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods

import com.crashlytics.android.Crashlytics

class LocBootReceiver:BroadcastReceiver(){
    override fun onReceive(ctx: Context, intent: Intent) {
        try {
            // This runs on every broadcast, so LOGOUT stays 0 unless the boot branch below sets it
            // to 1 in this same call.
            Preference.putPreference(ctx,"LOGOUT", "0", "ONOFF")
            if (intent.action.equals("axia.mpulse.modules.gtm.gtmactivity.gtmapp.LocBootReceiver")) {
                Log.i(LocBootReceiver::class.java.simpleName,LocBootReceiver::class.java.simpleName)
            }

            if (intent.action.equals("android.intent.action.BOOT_COMPLETED")) {
                if (!Preference.getSinglePreference(ctx, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_NAME).isNullOrBlank()) {
                    if (!Gtm_Helper(ctx).IsTableEmpty("GtmTable")) {
                        val onoff: Boolean = Gtm_Helper(ctx).hasNoTableData("GtmTable", Preference.getSinglePreference(ctx, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_ID)!!)!!
                        if (!onoff) {
                                // Pairs the current date and time with the OFFDATE and OFFTIME
                                // that ShutdownReceiver saved in the ONOFF group at power-off.
                                Gtm_Helper(ctx).REM_ADD_DATAS(ctx,RemResponse(Gtm_Methods.getTodaysDate("dd-MMM-yyyy HH:mm:ss"),Gtm_Methods.getTodaysDate("dd-MMM-yyyy"),Gtm_Methods.getTodaysDate("HH:mm:ss"),Preference.getSinglePreference(ctx, "ONOFF", "OFFDATE"),Preference.getSinglePreference(ctx,"ONOFF","OFFTIME"),"Phone Time Captured", "Switch Off", Preference.getSinglePreference(ctx, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_ID)))
                            Preference.putPreference(ctx, "LOGOUT", "1", "ONOFF")
                        }
                    }
                }
            }
            // This check sits outside the boot branch, so the service can start for any action
            // this receiver gets.
            if (!Preference.getSinglePreference(ctx, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_ID).isNullOrBlank()) {
                if (!Gtm_Helper(ctx).hasNoTableData("GtmTable", Preference.getSinglePreference(ctx, Gtm_Constants.LOGIN_DETAILS,Gtm_Constants.USER_ID)!!)!! && !Gtm_Helper(ctx).IsTableEmpty("GtmTable")) {

                    // From Android O, a service started from the background must use
                    // startForegroundService and then call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ctx.startForegroundService(Intent(ctx,LocServices::class.java))
                    } else {
                        ctx.startService(Intent(ctx,LocServices::class.java))
                    }
                }
            }
        }catch (e:Exception){
            Crashlytics.logException(e)
        }
    }

}
