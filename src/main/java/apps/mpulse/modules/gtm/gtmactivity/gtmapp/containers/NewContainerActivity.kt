/*
 * Hosts ManagerDashboardFragment in main_container and, in parallel, drives the start of
 * LocServices. The flow starts in getGtmParams: when a network is present, each parameter from the
 * GETGTMPARAM response is saved under "GEO". It then checks fine location permission, and either
 * requests it or goes on to check GPS. A granted request reaches startService through
 * onRequestPermissionsResult, while a held permission reaches it only if the GPS provider is on;
 * otherwise startGPS prompts the user. startService starts LocServices only if LAT and LONG are
 * stored in the "GEO" SharedPreferences and the user's GtmTable has data.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.dashboard.ManagerDashboardFragment
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics

class NewContainerActivity : AppCompatActivity() {
    //RequestCode For Permissions
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34
    /**
     * Set only in startService and used by nothing else.
     */
    private var sharedPrefs: SharedPreferences? = null
    /**
     * Read from "GEO" in startService, and null until a value is stored under LAT.
     */
    private var existLatitude: String? = null
    private var existLongitude: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gtm_main_container)
        getGtmParams()
        // The dashboard is committed whatever the outcome of the parameter fetch.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, ManagerDashboardFragment())
                .commit()

    }

    private fun getGtmParams() {
        if (Gtm_Methods.hasNetwork(this)) {
            Gtm_Response.GET_DATA_BACKGROUND(this, Gtm_URL.GETGTMPARAM, object : Gtm_ResultCallBack.single {
                override fun onSuccess(result: Model, position: Int) {
                    // An empty or null parameter list ends the flow here, so no permission request
                    // is made and no service is started.
                    if (result.gtmparams != null && result.gtmparams!!.isNotEmpty()) {
                        for (i in result.gtmparams!!.indices) {
                            Preference.putPreference(this@NewContainerActivity, result.gtmparams!!.get(i).parameter, result.gtmparams!!.get(i).value, "GEO")
                        }
                        // Without the permission, starting the service is left to
                        // onRequestPermissionsResult; with it, the GPS provider state decides
                        // between starting the service and prompting.
                        if (!checkPermissions()) {
                            requestPermissions()
                        }else{
                            if (hasGPS(this@NewContainerActivity)){
                            startService()}else{
                                startGPS()
                            }
                        }

                    }
                }
            })
        }

    }
    private fun startGPS() {
        // Only a disabled GPS provider leads to the alert, and only while the activity is not
        // finishing; nothing here starts the service afterwards.
        if (!hasGPS(this)) {
            val service = getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager?
            if (!service!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                println("No Gps")
                println("Alert")
                try {
                    if (!isFinishing) {
                        AlertUtils.GpsAlert(this)
                    }
                } catch (e: Exception) {
                    // A failure to show the alert is logged to Crashlytics and printed, not
                    // rethrown.
                    Crashlytics.logException(e)
                    println("GPS Alert= $e")
                }

            } else {
                println("Gps Enabled")
            }
        }
    }

    /**
     * Only GPS_PROVIDER counts, so network-based location being on still returns false.
     */
    private fun hasGPS(context: Context): Boolean {
        val service = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun checkPermissions(): Boolean {
        val permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermissions() {
        // The rationale flag is true after an earlier denial; both branches send the same request
        // with the same request code.
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (shouldProvideRationale) {
            Log.i("", "Displaying permission rationale to provide additional context.")

            // Denied once before: the request is made again, or the service never starts.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_PERMISSIONS_REQUEST_CODE)
        } else {
            Log.i("", "Requesting permission")
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_PERMISSIONS_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.i("", "onRequestPermissionResult")
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result means the dialog was dismissed, and nothing further happens.
            if (grantResults.size == 0) {
                Log.i("", "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant starts the service directly, with no GPS check like the one in
                // getGtmParams.
                startService()
            } else {
                // On denial the return value is not used, so no new request is made and the
                // service is not started.
                checkPermissions()
            }
        }
    }

    private fun startService() {
        sharedPrefs = getSharedPreferences("GEO", Context.MODE_PRIVATE)
        if (sharedPrefs != null) {
            existLatitude = sharedPrefs!!.getString("LAT", null)
            existLongitude = sharedPrefs!!.getString("LONG", null)
        }
        // Both coordinates must be present; for example, a stored LAT with no LONG leaves
        // existLongitude null, and nothing starts.
        if (existLatitude != null && existLongitude != null) {
            val mydb = Gtm_Helper(this)
            val emptybit = mydb.hasNoTableData("GtmTable", Preference.getSinglePreference(this, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))
            // A null from hasNoTableData throws here through !!; the service goes on only when the
            // table has data for the stored USER_ID.
            if (!emptybit!!) {
                if (!Gtm_Methods.isMyServiceRunning(this, LocServices::class.java)) {
                    // From API 26 on, the service is started as a foreground service, which must
                    // call startForeground soon after; older versions use plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(Intent(this, LocServices::class.java))
                    } else {
                        startService(Intent(this, LocServices::class.java))
                    }

                }
            }
        }
    }

}
