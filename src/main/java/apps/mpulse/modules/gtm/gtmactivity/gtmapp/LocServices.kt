/*
 * Runs a foreground location service that compares accurate fixes with stored shop coordinates
 * and, after enough consecutive fixes beyond a tolerance, submits a forced checkout for the user's
 * stored check-in records. onCreate reads its thresholds from the GEO preferences and builds a
 * fused location request and callback, and onStartCommand posts the ongoing notification; each fix
 * then reaches onNewLocation, which keeps the outside-fix counter notcount and the leaving time
 * GEO/GM_CHKOT_DT. A forced checkout, or a LOGOUT value of "1" in ONOFF, runs getData, then
 * getServerTime, then checkout, which fills the shared gtmDataItems buffer, partly through
 * addGtmDataNull, and posts it with SAVE_DATA. A "201" reply leads to deleteDataFromDb, which
 * clears local rows and the buffer and calls removeLocationUpdates, and that stops the service.
 * initData has to run before createLocationRequest, and mLocation must hold a fix before checkout
 * builds records.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.app.NotificationCompat

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.CheckOut.CheckoutInput
import apps.mpulse.viewmodel.gtmmodel.CheckOut.GtmDataItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.GsonBuilder

import java.util.ArrayList

import pub.devrel.easypermissions.EasyPermissions

/**
 * A started service only: onBind returns null, so clients cannot bind to it, and it is driven by
 * onStartCommand and the location callback.
 */
class LocServices : Service() {

    private val TAG = ""
    /**
     * The ongoing foreground notification is posted on this channel; the away-from-shop warning
     * uses its own channel, "my_channel_id_01", created in startNotification.
     */
    private val FORE_GROUND_CHANNEL_ID = "channel_01"
    /**
     * Id of the ongoing foreground notification. The away warning is posted under id 4, so the
     * many cancel(4) calls clear only the warning and leave this notification in place.
     */
    private val NOTIFICATION_ID = 12345678

    /**
     * Shop coordinates kept as strings and read from GEO "LAT" and "LONG" by getSharedLocation.
     * While either is null, no updates are requested and no distance is measured.
     */
    var existLatitude: String? = null
    var existLongitude: String? = null
    /**
     * Shown lowercased in the warning title; getSharedLocation replaces it with GEO "SHOP", or
     * with "No shop" when that key is absent.
     */
    var existingShop: String? = "No Shop"
    var latLngTolerance: String? = null
    /**
     * Update interval in milliseconds, set by initData and used by createLocationRequest; the !!
     * there needs initData to have run first.
     */
    private var AP_GTM_LTLNG_CHK_INT: Long? = null
    /**
     * Sent as gmayid on each forced-checkout record built by addGtmDataNull.
     */
    private var AP_GTM_FORCE_CHKOUT_ACT_ID: Int? = null
    /**
     * Number of outside fixes, counted after the leaving time is recorded, at which the forced
     * checkout runs; it is also the base of the countdown shown in the warning.
     */
    private var AP_GTM_FORCE_CHKOUT_COUNT: Int? = null
    /**
     * Consecutive accurate fixes beyond the tolerance. A fix back inside resets it to 0, while
     * low-accuracy fixes and the cancel-only branches leave it unchanged.
     */
    private var notcount: Int = 0
    private var checkoutInputs: CheckoutInput = CheckoutInput()
    /**
     * Buffer of records to submit. checkout clears and refills it and deleteDataFromDb empties it
     * after a successful save, so it holds items only while a built payload has not been saved.
     */
    private val gtmDataItems = ArrayList<GtmDataItem>()
    /**
     * Set to 3 by initData; outside fixes up to this count only prepare the leaving time, and
     * warnings start after it.
     */
    private var attempts: Int? = null
    var sharedPrefs: SharedPreferences? = null
    private var db: Gtm_Helper =
        Gtm_Helper(
            this
        )
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null
    private var mLocation: Location? = null
    private var mForegroundNotificationManager: NotificationManager? = null


    /**
     * initData must run before the GPS branch because createLocationRequest reads
     * AP_GTM_LTLNG_CHK_INT with !!. When GPS is off at creation, no client, callback or request is
     * made, so this service instance receives no location updates.
     */
    override fun onCreate() {
        initData()
        if (hasGPS(this)) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            // Only lastLocation of each delivered batch is handled. If the GPS provider has been
            // switched off since creation, the fix is dropped and startGPS runs.
            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    super.onLocationResult(locationResult)
                    if (hasGPS(this@LocServices)) {
                        val location = locationResult!!.lastLocation
                        onNewLocation(location)
                    } else
                        startGPS()
                }
            }
            // Order: the request is built first because requestLocationUpdates passes it on;
            // getLastLocation only fills mLocation asynchronously, and the callback's fixes
            // overwrite it later.
            createLocationRequest()
            getLastLocation()
            requestLocationUpdates()
        } else {
            startGPS()
        }
        // Kept in a field so onNewLocation can refresh the ongoing notification and
        // removeLocationUpdates can cancel it.
        mForegroundNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name doubles as the user-visible channel name.
            val name = getString(R.string.app_name)
            val mChannel = NotificationChannel(
                FORE_GROUND_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT
            )
            // The channel is created in onCreate, with or without GPS, which runs before
            // onStartCommand posts the foreground notification on FORE_GROUND_CHANNEL_ID.
            mForegroundNotificationManager!!.createNotificationChannel(mChannel)
        }
    }

    /**
     * The intent is ignored; each start call posts the same foreground notification again under
     * NOTIFICATION_ID, which replaces rather than duplicates it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "Service started")
        startForeground(NOTIFICATION_ID, getNotification())
        // Asks the system to recreate the service after it has been killed.
        return START_STICKY
    }

    /**
     * Reads three integer strings from the GEO preferences; toInt and toLong need numeric text.
     * Interval example: "5" gives 5 × 60000 = 300000 ms, "0" gives 1000 ms, blank or negative
     * gives 60000 ms.
     */
    private fun initData() {

        sharedPrefs = getSharedPreferences("GEO", Context.MODE_PRIVATE)
        val locThreshold = sharedPrefs!!.getString("AP_GTM_LTLNG_CHK_INT", null)
        AP_GTM_LTLNG_CHK_INT = if (locThreshold.isNullOrBlank()) {
            60000
        } else {
            when {
                locThreshold.toInt() == 0 -> 1000
                locThreshold.toInt() > 0 -> locThreshold.toLong() * 60000
                else -> 60000
            }
        }
        // Force-checkout count: blank, "0" or a negative value gives 3, and a positive value is
        // used as is, so "5" gives 5.
        val end_count = sharedPrefs!!.getString("AP_GTM_FORCE_CHKOUT_COUNT", null)

         AP_GTM_FORCE_CHKOUT_COUNT = if (end_count.isNullOrBlank()) {
              3
         } else {
             when {
                 end_count.toInt() == 0 -> 3
                 end_count.toInt() > 0 -> end_count.toInt()
                 else ->
                     3
             }
         }

        // Activity id for forced records: blank or negative gives the built-in default 237244, "0"
        // stays 0, and a positive value is used as is.
        val actID = sharedPrefs!!.getString("AP_GTM_FORCE_CHKOUT_ACT_ID", null)
           AP_GTM_FORCE_CHKOUT_ACT_ID = if (actID.isNullOrBlank()) {
               237244
        } else {
               when {
                   actID.toInt() == 0 -> 0
                   actID.toInt() > 0 -> actID.toInt()
                   else -> 237244
               }
        }
        // Fixed at 3; unlike the other two settings it is not read from preferences.
        attempts = 3
    }


    /**
     * Returning null refuses binding, so this service runs only through startService or
     * startForegroundService.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.i(TAG, "Last client unbound from service")
        return true
    }

    /**
     * Makes a request for location updates. A [SecurityException] is logged and reported.
     */
    private fun requestLocationUpdates() {
        // Updates are requested only when fine-location permission is held, the tolerance parses
        // to a positive number and shop coordinates are stored; if any of these fails except the
        // permission, the service keeps running but gets no fixes. A missing permission is sent as
        // a "no.location.permission" broadcast.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Loads the shop coordinates first because the null checks below depend on them.
            getSharedLocation()
            latLngTolerance = Preference.getSinglePreference(
                this,
                Gtm_Constants.LOGIN_DETAILS,
                Gtm_Constants.LTLG_TOLRNCE
            )
            if (!latLngTolerance.isNullOrEmpty() && latLngTolerance != "") {
                if (latLngTolerance!!.toDouble() > 0) {
                    if (null != existLatitude && null != existLongitude) {
                        Log.i(TAG, "Requesting location updates")
                        // The flag is stored in the default preferences before the call and set
                        // back to false if the call throws.
                        setRequestingLocationUpdates(this, true)
                        try {
                            // Looper.myLooper() is the main looper here, since onCreate runs on
                            // the main thread, so onLocationResult and everything it calls run on
                            // the main thread.
                            mFusedLocationClient!!.requestLocationUpdates(
                                mLocationRequest,
                                mLocationCallback!!,
                                Looper.myLooper()
                            )
                        } catch (unlikely: SecurityException) {
                            Crashlytics.logException(unlikely)
                            setRequestingLocationUpdates(this, false)
                            Log.e(TAG, "Lost location permission. Could not request updates. $unlikely")
                        }
                    }
                }
            }
        } else {
            val intent = Intent()
            intent.action = "no.location.permission"
            sendBroadcast(intent)
        }
    }

    /**
     * Returns the [Notification] used as part of the foreground service.
     */
    private fun getNotification(): Notification {
        // setOngoing stops the user from swiping the notification away while the service is in the
        // foreground.
        val builder = NotificationCompat.Builder(this, FORE_GROUND_CHANNEL_ID)
            .setOngoing(true)
            .setContentText(getString(R.string.app_message))
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(getNotificationIcon())
            .setWhen(System.currentTimeMillis())

        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(FORE_GROUND_CHANNEL_ID)
        }
        return builder.build()
    }

    /**
     * Returns the small icon used for notifications.
     */
    private fun getNotificationIcon(): Int {
        // Lollipop and later use the silhouette drawable, and older versions use the launcher
        // mipmap.
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return if (useWhiteIcon) {
            R.drawable.gtm_ic_launcher_foreground_silhoutte
        } else {
            R.mipmap.ic_launcher
        }
    }

    /**
     * Removes location updates and stops the service. A [SecurityException] is logged and reported.
     */
    fun removeLocationUpdates() {
        // Reached when the stored user id is blank, when the user has no GtmTable rows, and from
        // deleteDataFromDb after a saved checkout. stopSelf leads to onDestroy, which removes the
        // callback a second time and sends the LocBootReceiver broadcast.
        Log.i(TAG, "Removing location updates")
        try {
            mFusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
            setRequestingLocationUpdates(this, false)
            if (mForegroundNotificationManager != null)
                mForegroundNotificationManager!!.cancel(NOTIFICATION_ID)
            // Passing true also removes the foreground notification, in addition to the explicit
            // cancel above.
            stopForeground(true)
            stopSelf()
        } catch (unlikely: SecurityException) {
            Crashlytics.logException(unlikely)
            setRequestingLocationUpdates(this, true)
            Log.e(TAG, "Lost location permission. Could not remove updates. $unlikely")
        }

    }

    /**
     * Gets the best and most recent location currently available
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        // Asynchronous: the listener stores the cached fix in mLocation when one exists and only
        // logs otherwise. Without permission the "no.location.permission" broadcast is sent, and
        // with GPS off startGPS runs instead.
        if (hasGPS(this)) {
            try {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    val task = mFusedLocationClient!!.lastLocation
                    task.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            mLocation = task.result
                        } else {
                            Log.w(TAG, "Failed to get location.")
                        }
                    }
                } else {
                    val intent = Intent()
                    intent.action = "no.location.permission"
                    sendBroadcast(intent)
                }
            } catch (unlikely: SecurityException) {
                Crashlytics.logException(unlikely)
                Log.e(TAG, "Lost location permission.$unlikely")
            }

        }
        else
            startGPS()

    }

    /**
     * Only writes to standard output; it neither turns GPS on nor prompts the user, so fixes
     * resume only when the service is created again with GPS enabled.
     */
    private fun startGPS() {

        if (!hasGPS(this)) {
            val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                println("No Gps")
                println("Alert")

            } else {
                println("Gps Enabled")
            }
        }
    }

    /**
     * The fastest interval is half the normal one, so the default 60000 ms gives 30000 ms and a
     * stored "0" gives 1000 and 500 ms. A smallest displacement of 0 delivers fixes even when the
     * device has not moved.
     */
    private fun createLocationRequest() {
        mLocationRequest = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = AP_GTM_LTLNG_CHK_INT!!
            fastestInterval = AP_GTM_LTLNG_CHK_INT!!.div(2)
        }
        mLocationRequest!!.smallestDisplacement = 0f
    }


    /**
     * Callback that fires when the location changes.
     */
    private fun onNewLocation(location: Location) {
        // Each fix is stored in mLocation first, because checkout and addGtmDataNull read the
        // current position from that field.
        Log.i(TAG, "New location: $location")
        mLocation = location
        val out = Preference.getSinglePreference(
            this, "ONOFF",
            "LOGOUT"
        )
        // A LOGOUT value of "1" under ONOFF forces a checkout at once, with no accuracy or
        // distance check; it is reset to "0" first so the next fix returns to the distance logic.
        if (out == "1") {
            Preference.putPreference(
                this, "LOGOUT", "0",
                "ONOFF"
            )
            getData()
        } else {

            mLocation!!.hasAccuracy()
            // Only fixes reported under 30 m of accuracy are judged. Coarser fixes are logged and
            // neither count toward nor reset notcount.
            if (mLocation!!.accuracy < 30) {
                // The shop coordinates are reloaded on each accurate fix, so a shop saved after
                // the service started is picked up without restarting it.
                getSharedLocation()
                // Updates notification content if this service is running as a foreground
                // service.
                if (serviceIsRunningInForeground(this)) {
                    mForegroundNotificationManager!!.notify(NOTIFICATION_ID, getNotification())
                }

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                try {
                    val userId = Preference.getSinglePreference(
                        this,
                        Gtm_Constants.LOGIN_DETAILS,
                        Gtm_Constants.USER_ID
                    )

                    // A blank user id means no one is logged in, so the warning is cleared and
                    // updates stop, which also stops the service.
                    if (userId.isNullOrBlank()) {
                        notificationManager.cancel(4)
                        removeLocationUpdates()
                    } else {
                        val userId = Preference.getSinglePreference(
                            this,
                            Gtm_Constants.LOGIN_DETAILS,
                            Gtm_Constants.USER_ID
                        )
                        // hasNoTableData returning false means the user has check-in rows; with
                        // none, the else branch clears the warning and stops the service. The !!
                        // throws on a null result, and the catch below reports it.
                        if (!db.hasNoTableData("GtmTable", userId)!!) {
                            // The three nested checks repeat those in requestLocationUpdates; when
                            // any fails the warning is cleared, but notcount keeps its value.
                            if (!latLngTolerance.isNullOrEmpty() && latLngTolerance != "") {
                                if (latLngTolerance!!.toDouble() > 0) {

                                    if (null != existLatitude && null != existLongitude) {
                                        val startPoint1 = existLatitude!!.toDouble()
                                        val startPoint2 = existLongitude!!.toDouble()
                                        val endPoint1 = mLocation!!.latitude
                                        val endPoint2 = mLocation!!.longitude
                                        // getDistance returns metres, which is why the tolerance
                                        // is scaled before the comparison.
                                        val distance = getDistance(
                                            startPoint1, startPoint2, endPoint1, endPoint2
                                        )
                                        // Example: a tolerance of 0.001 means 100 m, so a fix 150
                                        // m from the shop counts as outside and one at 80 m resets
                                        // the counter.
                                        if (distance > latLngTolerance!!.toDouble() * 100000) {
                                            // notcount counts consecutive accurate fixes outside
                                            // the tolerance, and any fix back inside resets it to
                                            // 0. With attempts = 3 and AP_GTM_FORCE_CHKOUT_COUNT =
                                            // 3, fixes 1 and 2 clear GM_CHKOT_DT and fix 3 records
                                            // the leaving time. Fixes 4 and 5 post the countdown
                                            // warning, fix 6 forces the checkout, and fixes from 7
                                            // on only retry while a built payload is still held.
                                            notcount++
                                            if (notcount > attempts!!) {
                                                // This branch fires at exactly
                                                // AP_GTM_FORCE_CHKOUT_COUNT fixes after the leaving
                                                // time was recorded. Returning here skips the
                                                // ordinary warning. Without a network the warning is
                                                // still posted, it shows 0 remaining, and the count
                                                // stays at this step so the next fix tries again.
                                                if (notcount - attempts!! == AP_GTM_FORCE_CHKOUT_COUNT) {
                                                    if (Gtm_Methods.hasNetwork(this)) {
                                                        notificationManager.cancel(4)
                                                        getData()
                                                    } else {
                                                        NoInternets()
                                                        startNotification(
                                                            notificationManager,
                                                            4,
                                                            distance
                                                        )
                                                        notcount--
                                                    }
                                                    return
                                                }
                                                // gtmDataItems is non-empty here only when a payload
                                                // was built but not saved, for example after a
                                                // non-201 reply or with no network inside checkout;
                                                // after a save deleteDataFromDb has emptied it and
                                                // nothing is resent.
                                                if (notcount - attempts!! > AP_GTM_FORCE_CHKOUT_COUNT!!) {
                                                    notificationManager.cancel(4)
                                                    if (!gtmDataItems.isNullOrEmpty())
                                                        getData()
                                                    return
                                                }
                                                // Reached while notcount - attempts is between 1 and
                                                // AP_GTM_FORCE_CHKOUT_COUNT - 1. With both at 3, fix
                                                // 4 shows 2 minutes left and fix 5 shows 1.
                                                startNotification(notificationManager, 4, distance)
                                                return
                                            }

                                            // The attempts-th outside fix fixes the checkout time.
                                            // It uses server time when the call succeeds with a
                                            // non-blank serverDate, and the device date otherwise,
                                            // stored in "dd-MMM-yyyy HH:mm:ss" under
                                            // GEO/GM_CHKOT_DT. checkout() prefers this stored time
                                            // over the time of sending, so the record carries the
                                            // moment the user was judged gone rather than the
                                            // moment of the forced checkout.
                                            if (notcount == attempts) {
                                                if (Gtm_Methods.hasNetwork(this)) {
                                                    // The reply arrives in a callback, so the leaving
                                                    // time is written later and this fix ends without
                                                    // waiting for it.
                                                    Gtm_Response.GET_SERVER_TIME(
                                                        this,
                                                        Gtm_URL.getservertime,
                                                        object : Gtm_ResultCallBack.server_time {
                                                            override fun onSuccess(
                                                                result: Model?,
                                                                response: Boolean
                                                            ) {
                                                                // Both the empty and the blank test fall back to the
                                                                // device date, so only a non-blank serverDate is
                                                                // used; it is converted from
                                                                // "yyyy-MM-dd'T'HH:mm:ss'Z'" into the display format
                                                                // before storing.
                                                                if (response && result != null) {
                                                                    if (
                                                                        result.serverDate.isNullOrEmpty()
                                                                    ) {
                                                                        Preference.putPreference(
                                                                            this@LocServices,
                                                                            "GM_CHKOT_DT",
                                                                            Gtm_Methods.getTodaysDate(
                                                                                "dd-MMM-yyyy HH:mm:ss"
                                                                            ),
                                                                            "GEO"
                                                                        )
                                                                    } else {
                                                                        if (
                                                                            result.serverDate.isNullOrBlank()
                                                                        ) {
                                                                            Preference.putPreference(
                                                                                this@LocServices,
                                                                                "GM_CHKOT_DT",
                                                                                Gtm_Methods.getTodaysDate(
                                                                                    "dd-MMM-yyyy HH:mm:ss"
                                                                                ),
                                                                                "GEO"
                                                                            )
                                                                        } else {
                                                                            Preference.putPreference(
                                                                                this@LocServices,
                                                                                "GM_CHKOT_DT",
                                                                                Gtm_Methods.changeDateFormat(
                                                                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                                                    "dd-MMM-yyyy HH:mm:ss",
                                                                                    result.serverDate!!
                                                                                ),
                                                                                "GEO"
                                                                            )
                                                                        }
                                                                    }
                                                                } else {
                                                                    // A failed call or a null result also stores the
                                                                    // device date, so GM_CHKOT_DT is written on every
                                                                    // path through this callback.
                                                                    Preference.putPreference(
                                                                        this@LocServices,
                                                                        "GM_CHKOT_DT",
                                                                        Gtm_Methods.getTodaysDate(
                                                                            "dd-MMM-yyyy HH:mm:ss"
                                                                        ),
                                                                        "GEO"
                                                                    )
                                                                }

                                                            }
                                                        })
                                                } else {
                                                    // With no network the device date is stored at once
                                                    // and a "no.internet" broadcast is sent before
                                                    // returning.
                                                    NoInternets()
                                                    Preference.putPreference(
                                                        this, "GM_CHKOT_DT", Gtm_Methods.getTodaysDate(
                                                            "dd-MMM-yyyy HH:mm:ss"
                                                        ), "GEO"
                                                    )
                                                    return
                                                }
                                            } else {
                                                // This branch is reached only for the fixes before
                                                // attempts. It drops a leaving time kept from an
                                                // earlier excursion before a new one is recorded.
                                                Preference.ClearSingleSharedPreference(this, "GEO", "GM_CHKOT_DT")
                                            }
                                        } else {
                                            // Back inside the tolerance: the counter restarts and
                                            // the warning is removed. GM_CHKOT_DT stays stored
                                            // here and is cleared by the early outside fixes of
                                            // the next excursion.
                                            if (notcount > 0)
                                                notcount = 0
                                            notificationManager.cancel(4)
                                        }
                                    } else {
                                        notificationManager.cancel(4)
                                    }
                                } else {
                                    notificationManager.cancel(4)
                                }
                            } else {
                                notificationManager.cancel(4)
                            }
                        } else {
                            notificationManager.cancel(4)
                            removeLocationUpdates()
                        }
                    }
                } catch (ex: Exception) {
                    // Parse errors from the tolerance or coordinate strings and errors from the
                    // database land here; they are printed and reported, and the fix is skipped.
                    ex.printStackTrace()
                    Crashlytics.logException(ex)
                }
            } else {
                // Low-accuracy fixes leave all counters and notifications as they are.
                println("Low Accuracy " + mLocation!!.accuracy)

            }
        }

    }

    /**
     * Reads the shop from the GEO preferences; nothing changes while sharedPrefs is null, and an
     * absent LAT or LONG sets the field to null, which turns off the distance checks.
     */
    private fun getSharedLocation() {
        sharedPrefs?.let {
            existLatitude = it.getString("LAT", null)
            existLongitude = it.getString("LONG", null)
            existingShop = it.getString("SHOP", "No shop")
        }
    }

    /**
     * Warns that the user is away from the shop and will be checked out automatically.
     */
    private fun startNotification(
        notificationManager: NotificationManager,
        notificationId: Int,
        distance: Double
    ) {
        // On Android O and later the high-importance channel is created again on each call with
        // the same id, and the warning is posted under the given id, always 4 in this code,
        // replacing the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_ID = "my_channel_id_01" // The id of the channel.
            val name = "Gtm Notifications" // The user-visible name of the channel.
            val description = "Gtm Channel"// The user-visible description of the channel.
            val importance =
                NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

            mChannel.description = description
            mChannel.enableLights(true) // Sets the notification light for notifications posted to this channel, if supported on the device.
            mChannel.lightColor = Color.RED
            mChannel.vibrationPattern = longArrayOf(
                0,
                1000,
                500,
                1000
            ) // Vibrates for 1s, pauses for 1/2s and vibrates for 1s.
            mChannel.enableVibration(true) // Sets whether notifications posted to this channel should vibrate.
            notificationManager.createNotificationChannel(mChannel)


            // Countdown text: AP_GTM_FORCE_CHKOUT_COUNT - (notcount - attempts). With 3, 3 and
            // notcount 4 it reads "2minutes". The title rounds the distance, while the ticker
            // shows the raw double.
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setTicker("You are " + distance + " m from Shop. \n Please return to Checkout")
                .setContentTitle(
                    "You are " + (Math.round(distance)).toString() + "m away" + " \nfrom " +
                            existingShop!!.toLowerCase()
                )
                .setContentText("You will be automatically \n checked out in " + (AP_GTM_FORCE_CHKOUT_COUNT!!.minus(notcount - attempts!!)) + "minutes")

            val notification = builder.build()

            notificationManager.notify(notificationId, notification)
        } else {
            // Below Android O the channel id passed to NotificationCompat is not used, so the same
            // content is posted without creating a channel.
            val builder = NotificationCompat.Builder(this, "my_channel_id_01")
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setTicker("You are " + distance + " m from Shop. \n Please return to Checkout")
                .setContentTitle("You are " + (Math.round(distance)).toString() + "m away" + " \nfrom " + existingShop!!.toLowerCase())
                .setContentText("You will be automatically \n checked out in " + (AP_GTM_FORCE_CHKOUT_COUNT!!.minus(notcount - attempts!!)) + "minutes")

            val notification = builder.build()

            notificationManager.notify(notificationId, notification)
        }
    }

    /**
     * Starts a checkout only when the user has GtmTable rows; with rows and a network it fetches
     * server time, without a network it sends "no.internet". Exceptions, including a null from
     * hasNoTableData, are reported and dropped.
     */
    private fun getData() {
        try {
            val userId = Preference.getSinglePreference(
                this,
                Gtm_Constants.LOGIN_DETAILS,
                Gtm_Constants.USER_ID
            )
            if (!db.hasNoTableData("GtmTable", userId)!!) {
                if (Gtm_Methods.hasNetwork(this)) {
                    getServerTime()
                } else {
                    NoInternets()
                }
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    /**
     * Sends an implicit broadcast with action "no.internet" and no extras.
     */
    private fun NoInternets() {
        val intent = Intent()
        intent.action = "no.internet"
        sendBroadcast(intent)
    }

    /**
     * For each check-in record, adds one GtmDataItem per activity and then one forced-checkout
     * record from addGtmDataNull; a record with a null or empty activity list gets only the forced
     * record. The list is then wrapped in CheckoutInput and posted.
     */
    private fun checkout(list: List<GtmdataItem>, todaysDate: String) {
        // Cleared first so that a retry builds the payload again instead of appending duplicates
        // to a kept one.
        gtmDataItems.clear()
        for (i in list.indices) {
            if (list[i].gtmactivities != null) {
                if (list[i].gtmactivities!!.isNotEmpty()) {
                    // Check-in time: DBA/CHECKEDINTIME, when set, overrides the record's
                    // gmchkindt; either one is converted from "yyyy-MM-dd'T'HH:mm:ss'Z'" to
                    // "dd-MMM-yyyy HH:mm:ss", and with neither it is blank.
                    val intime =
                        if (Preference.getSinglePreference(
                                this,
                                Gtm_Constants.DBA,
                                Gtm_Constants.CHECKEDINTIME
                            ).isNullOrBlank()
                        ) {
                            if (list[i].gmchkindt.isNullOrBlank())
                                ""
                            else
                                Gtm_Methods.changeDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "dd-MMM-yyyy HH:mm:ss", list[i].gmchkindt!!
                                )
                        } else {
                            Gtm_Methods.changeDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "dd-MMM-yyyy HH:mm:ss",
                                Preference.getSinglePreference(
                                    this,
                                    Gtm_Constants.DBA,
                                    Gtm_Constants.CHECKEDINTIME
                                )
                            )
                        }
                    // Checkout time: the stored leaving time GEO/GM_CHKOT_DT wins, and the server
                    // time passed in is used only when none is stored.
                    var outtime = ""
                    if (Preference.getSinglePreference(this, "GEO", "GM_CHKOT_DT").isNullOrBlank()) {
                        if (todaysDate.isNotBlank()) outtime = todaysDate
                    } else {
                        outtime = Preference.getSinglePreference(this, "GEO", "GM_CHKOT_DT")
                    }

                    if (intime.isNotBlank()) {
                        if (outtime.isNotBlank()) {
                            // When Gtm_Methods.elapsed(intime, outtime) returns 1 or more, the
                            // checkout time is set equal to the check-in time.
                            if (Gtm_Methods.elapsed(intime, outtime) >= 1) {
                                outtime = intime

                            }
                        }
                    }
                    // A blank checkout time skips the whole record, including the forced-checkout
                    // record from addGtmDataNull, since that call sits inside this block.
                    if (outtime.isNotBlank()) {

                        for (j in 0 until list[i].gtmactivities!!.size) {
                            val gmayTxt =
                                when (list[i].gtmactivities!![j].gmaytxt != null) {
                                    true -> list[i].gtmactivities!![j].gmaytxt!!
                                    false -> ""
                                }

                            val deviceId = Gtm_Methods.getDeviceID(this)
                            val gmAyId =
                                when (list[i].gtmactivities!![j].gmayid != null) {
                                    true -> list[i].gtmactivities!![j].gmayid!!
                                    false -> ""
                                }

                            // Null fields from the record or activity become "" so that each
                            // GtmDataItem gets non-null text.
                            val gmTrnId =
                                when (list[i].gmtrnid != null) {
                                    true -> list[i].gmtrnid
                                    false -> ""
                                }

                            val gmUsId =
                                when (list[i].gmusid != null) {
                                    true -> list[i].gmusid
                                    false -> ""
                                }

                            val gmAgId =
                                when (list[i].gtmactivities!![j].gmagid != null) {
                                    true -> list[i].gtmactivities!![j].gmagid!!
                                    false -> ""
                                }

                            val gmShId =
                                when (list[i].gmshid != null) {
                                    true -> list[i].gmshid
                                    false -> ""
                                }

                            val gmLatitude =
                                when (list[i].gMLATITUDE != null) {
                                    true -> list[i].gMLATITUDE
                                    false -> ""
                                }
                            val gMLONGITUDE =
                                when (list[i].gMLONGITUDE != null) {
                                    true -> list[i].gMLONGITUDE
                                    false -> ""
                                }
                            val category =
                                when (list[i].gMCATEGORY != null) {
                                    true -> list[i].gMCATEGORY.toString()
                                    false -> ""
                                }
                            val shopName =
                                when (list[i].sHOPNAME != null) {
                                    true -> list[i].sHOPNAME
                                    false -> ""
                                }

                            val actName =
                                when (list[i].gtmactivities!![j].activityname != null) {
                                    true -> list[i].gtmactivities!![j].activityname!!
                                    false -> ""
                                }


                            // checkinLat and checkinLong take the current fix, not the shop. The
                            // check-in address is built from the record's shop coordinates, or
                            // "unknown" when either is blank, and the checkout address from the
                            // current fix.
                            gtmDataItems.add(
                                GtmDataItem(
                                    gmayTxt = gmayTxt,
                                    gmchkindt = intime,
                                    gmchkout = outtime,
                                    gmdevid = deviceId,
                                    gmayid = gmAyId,
                                    gmtrnid = gmTrnId,
                                    gmusid = gmUsId,
                                    gmagid = gmAgId,
                                    gMLATITUDE = gmLatitude,
                                    gMLONGITUDE = gMLONGITUDE,
                                    gMCATEGORY = category,
                                    sHOPNAME = shopName,
                                    activityname = actName,
                                    checkinLat = mLocation!!.latitude.toString(),
                                    checkinLong = mLocation!!.longitude.toString(),
                                    gtmchkinadd = if (!list[i].gMLATITUDE.isNullOrBlank() && !list[i].gMLONGITUDE.isNullOrBlank()) {
                                        Gtm_Methods.getLocation(
                                            this, list[i].gMLATITUDE.toString().toDouble(),
                                            list[i].gMLONGITUDE.toString().toDouble()
                                        )
                                    } else {
                                        "unknown"
                                    },
                                    gtmchkoutadd = Gtm_Methods.getLocation(
                                        this,
                                        mLocation!!.latitude,
                                        mLocation!!.longitude
                                    ),
                                    gmshid = gmShId
                                )
                            )
                        }
                        // After the activity records, one forced-checkout record for the same
                        // check-in is appended.
                        addGtmDataNull(list, i,mLocation, todaysDate)

                    }

                } else {
                    // A check-in with an empty activity list still gets a forced-checkout record.
                    addGtmDataNull(list, i,mLocation, todaysDate)
                }

            }else{
                addGtmDataNull(list, i,mLocation, todaysDate)
            }
        }


        // The payload is logged as pretty-printed JSON before it is sent.
        checkoutInputs = CheckoutInput(gtmDataItems)
        val gson = GsonBuilder().setPrettyPrinting().create()
        Log.d("ContentValues", gson.toJson(checkoutInputs))

        if (Gtm_Methods.hasNetwork(this)) {
            try {
                Gtm_Response.SAVE_DATA(
                    this,
                    Gtm_URL.addgtmdata + "user_id=" + Preference.getSinglePreference(
                        this,
                        Gtm_Constants.LOGIN_DETAILS,
                        Gtm_Constants.USER_ID
                    ),
                    checkoutInputs,
                    Gtm_Constants.WAITING, object : Gtm_ResultCallBack.saveData {
                        override fun onSuccess(result: Model, position: Int) {
                            // Only status "201" counts as saved: local rows are deleted and the
                            // GEO and ONOFF preferences are cleared, which removes the shop, the
                            // AP_GTM settings, GM_CHKOT_DT and the LOGOUT flag. Any other status
                            // leaves gtmDataItems filled for a later retry.
                            if (result.xapexstatuscode == "201") {
                                deleteDataFromDb()
                                Preference.ClearSharedPreference(this@LocServices, "GEO")
                                Preference.ClearSharedPreference(this@LocServices, "ONOFF")
                            }
                        }
                    })
            } catch (io: Exception) {
                Crashlytics.logException(io)
            }
        } else {
            // Without a network the payload stays in gtmDataItems, so a later outside fix can
            // retry it.
            NoInternets()
        }

    }

    /**
     * Builds the forced-checkout record for list[i], using the same check-in and checkout time
     * rules as checkout. It has activityname "Error Handling", an empty gmagid and the configured
     * AP_GTM_FORCE_CHKOUT_ACT_ID, and its text lists the forced times followed by the user's
     * stored remarks. Any exception, including a null mLocation, is printed and reported, and the
     * record is skipped.
     */
    private fun addGtmDataNull(
        list: List<GtmdataItem>?,
        i: Int,
        mLocation: Location?,
        todaysDate: String
    ) {
        if (list != null) {
            try {
                val intime =
                    if (Preference.getSinglePreference(
                            this,
                            Gtm_Constants.DBA,
                            Gtm_Constants.CHECKEDINTIME
                        ).isNullOrBlank()
                    ) {
                        if (list[i].gmchkindt.isNullOrBlank())
                            ""
                        else
                            Gtm_Methods.changeDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "dd-MMM-yyyy HH:mm:ss", list[i].gmchkindt!!
                            )
                    } else {
                        Gtm_Methods.changeDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "dd-MMM-yyyy HH:mm:ss",
                            Preference.getSinglePreference(
                                this,
                                Gtm_Constants.DBA,
                                Gtm_Constants.CHECKEDINTIME
                            )
                        )
                    }
                var outtime = ""
                if (Preference.getSinglePreference(this, "GEO", "GM_CHKOT_DT").isNullOrBlank()) {
                    if (todaysDate.isNotBlank()) outtime = todaysDate
                } else {
                    outtime = Preference.getSinglePreference(this, "GEO", "GM_CHKOT_DT")
                }

                if (intime.isNotBlank()) {
                    if (outtime.isNotBlank()) {
                        if (Gtm_Methods.elapsed(intime, outtime) >= 1) {
                            outtime = intime

                        }
                    }
                }
                if (outtime.isNotBlank()) {
                    // The remark text starts with a "Forceful Checkout" block holding the IN and
                    // OUT times.
                    val remarks = StringBuilder()
                    remarks.append(
                        " [ \n\t REMARKS : Forceful Checkout \n\t IN\t : " + intime + " \n\t OUT : " + outtime + "\t \n ] "
                    )
                    remarks.append("\n")
                    // Stored remarks are added only when Rem_Table is not empty and has rows for
                    // this user; each row becomes one block with its off and on dates and times.
                    if (!db.IsTableEmpty("Rem_Table")) {
                        val userId = Preference.getSinglePreference(
                            this,
                            Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID
                        )
                        if (!db.hasNoTableData("Rem_Table", userId)!!) {
                            val userId = Preference.getSinglePreference(
                                this,
                                Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID
                            )
                            val getRemarks = db.REM_GET_DATAS(userId)
                            if (!getRemarks.isNullOrEmpty()) {
                                for (k in 0 until getRemarks.size) {
                                    remarks.append(
                                        " [ \n\t REMARKS : " + getRemarks[k].RREMARK + " \n\t OFF : " + getRemarks[k].ROTDATE + "\t" + getRemarks[k].ROUTTIME + " \n\t ON\t : " + getRemarks[k].RIDATE + "\t" + getRemarks[k].RINTIME + "\t \n ] "
                                    )
                                    remarks.append("\n")
                                }
                            }
                        }
                    }
                    gtmDataItems.add(
                        GtmDataItem(
                            gmayTxt = remarks.toString(), gmchkindt = intime,
                            gmchkout = outtime,
                            gmdevid = Gtm_Methods.getDeviceID(this),
                            gmayid = AP_GTM_FORCE_CHKOUT_ACT_ID.toString(),
                            gmtrnid = when (list[i].gmtrnid != null) {
                                true -> list[i].gmtrnid
                                false -> ""
                            },
                            gmusid = when (list[i].gmusid != null) {
                                true -> list[i].gmusid
                                false -> ""
                            },
                            gmagid = "",
                            gmshid = when (list[i].gmshid != null) {
                                true -> list[i].gmshid
                                false -> ""
                            },
                            gMLATITUDE = when (list[i].gMLATITUDE != null) {
                                true -> list[i].gMLATITUDE
                                false -> ""
                            },
                            gMLONGITUDE = when (list[i].gMLONGITUDE != null) {
                                true -> list[i].gMLONGITUDE
                                false -> ""
                            },
                            gMCATEGORY = when (list[i].gMCATEGORY != null) {
                                true -> list[i].gMCATEGORY.toString()
                                false -> ""
                            },
                            sHOPNAME = when (list[i].sHOPNAME != null) {
                                true -> list[i].sHOPNAME
                                false -> ""
                            },
                            activityname = "Error Handling",
                            checkinLat = mLocation!!.latitude.toString(),
                            checkinLong = mLocation.longitude.toString(),
                            gtmchkinadd = if (!list[i].gMLATITUDE.isNullOrBlank() && !list[i].gMLONGITUDE.isNullOrBlank()) {
                                Gtm_Methods.getLocation(
                                    this, list[i].gMLATITUDE.toString().toDouble(),
                                    list[i].gMLONGITUDE.toString().toDouble()
                                )
                            } else {
                                "unknown"
                            }, gtmchkoutadd = Gtm_Methods.getLocation(
                                this,
                                mLocation.latitude,
                                mLocation.longitude
                            )
                        )
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Crashlytics.logException(ex)
            }
        }

    }

    /**
     * Removes the user's check-in items, activity items and remarks from the local database, then
     * empties the buffer and stops updates, which stops the service. The GtmFragment broadcast is
     * sent only when the check-in removal reports true.
     */
    private fun deleteDataFromDb() {
        try {
            db.REMOVE_CHECKIN_ITEM(
                this,
                Preference.getSinglePreference(
                    this,
                    Gtm_Constants.LOGIN_DETAILS,
                    Gtm_Constants.USER_ID
                ),
                object : Gtm_Interface.DeleteData {
                    override fun deleteData(response: Boolean) {
                        if (response) {
                            sendBroadcast(Intent("axia.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmFragment"))
                        }
                    }

                }
            )

            db.REMOVE_ACTIVITY_ITEM(
                Preference.getSinglePreference(
                    this,
                    Gtm_Constants.LOGIN_DETAILS,
                    Gtm_Constants.USER_ID
                )
            )
            db.REM_REMOVE_DATAS(
                Preference.getSinglePreference(
                    this,
                    Gtm_Constants.LOGIN_DETAILS,
                    Gtm_Constants.USER_ID
                )
            )
            // Emptying the buffer before stopping keeps a remaining location callback from
            // resending the saved payload through the retry branch.
            gtmDataItems.clear()
            removeLocationUpdates()
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    /**
     * Checkout runs only when the call succeeds with a non-blank serverDate; any other outcome
     * builds and sends nothing.
     */
    private fun getServerTime() {
        Gtm_Response.GET_SERVER_TIME(this, Gtm_URL.getservertime, object : Gtm_ResultCallBack.server_time {
            override fun onSuccess(result: Model?, response: Boolean) {

                if (response && result != null) {
                    if (!result.serverDate.isNullOrEmpty()) {
                        if (!result.serverDate.isNullOrBlank()) {
                            // The converted server date is used twice: as the filter passed to
                            // GET_CHECKIN_ITEMS and as the fallback checkout time in checkout.
                            checkout(
                                db.GET_CHECKIN_ITEMS(
                                    Preference.getSinglePreference(
                                        this@LocServices,
                                        Gtm_Constants.LOGIN_DETAILS,
                                        Gtm_Constants.USER_ID
                                    ),
                                    Gtm_Methods.changeDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                        "dd-MMM-yyyy HH:mm:ss",
                                        result.serverDate!!
                                    )
                                ),
                                Gtm_Methods.changeDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "dd-MMM-yyyy HH:mm:ss",
                                    result.serverDate!!
                                )
                            )
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Looks for an entry whose class name matches this service and returns true only when that
         * entry is flagged as foreground; no match gives false.
         */
        fun serviceIsRunningInForeground(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LocServices::class.java.name == service.service.className) {
                    if (service.foreground) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Checks only the GPS provider; network-based location does not count.
         */
        private fun hasGPS(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        }

        /**
         * Preference key that stores whether location updates are being requested.
         */
        val KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates"

        /**
         * Stored in the default shared preferences, not GEO, so clearing GEO after a checkout
         * leaves this flag as it was.
         */
        fun setRequestingLocationUpdates(context: Context, requestingLocationUpdates: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply()
        }

        /**
         * Reads the flag written by setRequestingLocationUpdates; false when it has never been
         * written.
         */
        fun requestingLocationUpdates(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)
        }

    }

    /**
     * Arguments are a latitude and longitude pair for each point; the provider names are only
     * labels, and distanceTo gives metres as a Float widened to Double.
     */
    private fun getDistance(
        startPoint1: Double,
        startPoint2: Double,
        endPoint1: Double,
        endPoint2: Double
    ): Double {
        val locationA = Location("locationA")
        locationA.latitude = startPoint1
        locationA.longitude = startPoint2
        val locationB = Location("locationB")
        locationB.latitude = endPoint1
        locationB.longitude = endPoint2
        return locationA.distanceTo(locationB).toDouble()
    }

    /**
     * Location updates are removed and this broadcast is sent on every destroy, including the
     * stopSelf after a completed checkout.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The null checks cover a service created without GPS, in which neither the client nor the
        // callback exists.
        mLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        sendBroadcast(Intent("axia.mpulse.modules.gtm.gtmactivity.gtmapp.LocBootReceiver"))
    }

    /**
     * Only defers to the base class, so removing the app's task does not stop updates in this
     * service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

}
