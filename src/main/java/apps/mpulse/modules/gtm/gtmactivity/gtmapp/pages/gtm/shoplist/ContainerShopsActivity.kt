/*
 * Finds the device's location, asks the server for shops at those coordinates, shows them in a
 * RecyclerView, and records a check-in for a shop, including one the user adds by name. A Google
 * Play services client is built in onCreate and connected in onStart. onConnected and
 * onLocationChanged call displayLocation, which copies a fix into latitude and longitude. When a
 * fix exists, prepareItemData fetches the shops and setAdapter fills the list. startGps first
 * checks that the GPS provider is on; if not, it shows an alert, and onActivityResult checks
 * again. Saving stores the check-in in preferences and the local database, starts LocServices if
 * it is not running (asking for fine location first when needed), then opens GtmSubContainer and
 * finishes.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.shoplist

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ShopListRadioAdapter
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.GPSTracker
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model
import apps.mpulse.viewmodel.gtmmodel.ShopItem

import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import es.dmoral.toasty.Toasty

/**
 * The activity is its own click handler and also receives the client's connection callbacks and
 * location updates, registered in setControls, buildGoogleApiClient and startLocationUpdates.
 */
class ContainerShopsActivity : AppCompatActivity(), View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; answers carrying any
     * other code are ignored there.
     */
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34

    companion object {
        private val TAG = ContainerShopsActivity::class.java.simpleName
    }
    /*
    defining views
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Assigned in setControls after startGps has already run. displayLocation reads it only once
     * the Play services client is connected, and connect is first called from onStart, after
     * onCreate.
     */
    private lateinit var gpsTracker: GPSTracker
    private var refresh: TextView? = null
    private var submit: Button? = null
    private var progresslayout: FrameLayout? = null
    private var adapter: ShopListRadioAdapter? = null
    private var db: Gtm_Helper? = null
    private var fab: TextView? = null
    private var lat: TextView? = null
    private var gtmlist: RecyclerView? = null
    /**
     * Created empty in initViews, so every `!!` use depends on onCreate having run first.
     * prepareItemData swaps it for the list in the server reply, and refresh, connect and location
     * updates clear it.
     */
    private var shopList: MutableList<ShopItem>? = null

    /*
    defining varibales
     */
    var latitude: Double = 0.toDouble()
        set(latitude) {
            Log.d(TAG, "" + latitude)
            field = latitude
        }
    var longitude: Double = 0.toDouble()
        set(longitude) {
            Log.d(TAG, "" + longitude)
            field = longitude
        }
    /**
     * Read from the login preferences in initViews; getservertime dereferences both this and
     * USER_NAME with `!!`, so a missing value throws there.
     */
    private var USER_ID: String? = null
    private var USER_NAME: String? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: Location? = null

    private var mLocationRequest: LocationRequest? = null
    private var todaysDate = ""
    /**
     * Set only by getservertime for a shop typed into the dialog, and cleared when the dialog's
     * add or cancel button is pressed. The submit button hands this value to saveShops.
     */
    private var checkinItem: GtmdataItem? = null


    /**
     * Binds the views and creates the database helper and the empty shop list. It then reads the
     * user's id and name from the login preferences. setContentView must have run first, or
     * findViewById returns null and the later `!!` calls throw.
     */
    private fun initViews() {
        refresh = findViewById(R.id.refresh)
        submit = findViewById(R.id.submit)
        gtmlist = findViewById(R.id.gtmlist)
        progresslayout = findViewById(R.id.progresslayout)
        fab = findViewById(R.id.fab)
        lat = findViewById(R.id.lat)
        gtmlist?.layoutManager = LinearLayoutManager(this@ContainerShopsActivity)
        db = Gtm_Helper(this@ContainerShopsActivity)
        shopList = ArrayList()
        Gtm_Methods.setTitle(this@ContainerShopsActivity, "Select Shop")
        USER_ID = Preference.getSinglePreference(this@ContainerShopsActivity,
            Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)
        USER_NAME = Preference.getSinglePreference(
            this@ContainerShopsActivity,
            Gtm_Constants.LOGIN_DETAILS,
            Gtm_Constants.USER_NAME
        )
        // Only the exact value "Y" shows the add-shop button; any other value, null included,
        // hides it. onClick repeats the same test when the button is tapped.
        if (Preference.getSinglePreference(this@ContainerShopsActivity, Gtm_Constants.LOGIN_DETAILS,
                Gtm_Constants.US_ANSHOP_YN) == "Y") {
            fab!!.visibility = View.VISIBLE
        } else {
            fab!!.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without Play services the client and request stay null, which the null checks in
        // onStart, onResume, onPause, onStop and displayLocation rely on.
        if (Gtm_Methods.checkPlayServices(this@ContainerShopsActivity)) {
            buildGoogleApiClient()
            createLocationRequest()
        } else {
            Gtm_Methods.checkGooglePlayServices(this@ContainerShopsActivity)
        }
        // The layout is set before initViews because initViews looks up views in it.
        setContentView(R.layout.gtm_main_fragment_shop_list)
        initViews()
        setControls()
    }

    /**
     * Registers this activity for the back, menu, refresh, submit and add-shop clicks, then runs
     * the GPS check once on start-up.
     */
    private fun setControls() {
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)
        refresh!!.setOnClickListener(this)
        submit!!.setOnClickListener(this)
        fab!!.setOnClickListener(this)
        startGps()
        gpsTracker = GPSTracker(this@ContainerShopsActivity)
        gpsTracker.location
    }

    /**
     * With the GPS provider off, an alert is raised with RES_CODE, and onActivityResult runs this
     * method again once the user returns. With GPS on, it goes on to init. The isFinishing test
     * keeps the alert off a closing screen, and any exception from the alert is sent to
     * Crashlytics instead of crashing.
     */
    private fun startGps() {
        shopList!!.clear()
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            println("No Gps")
            println("Alert")
            try {
                if (!isFinishing) {
                    AlertUtils.GpsAlert(this@ContainerShopsActivity, Gtm_Constants.RES_CODE)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                println("GPS Alert= $e")
            }

        } else {
            println("Gps Enabled")
            init()
        }
    }

    /**
     * Tests only the GPS provider, not the network provider; submit and add-shop both require it
     * before they proceed.
     */
    private fun hasGPS(): Boolean {
        val service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * The server is queried only when displayLocation left a non-null fix; otherwise the list
     * stays as it is until onConnected or onLocationChanged retries.
     */
    private fun init() {
        displayLocation()
        if (mLastLocation != null) {
            prepareItemData()
        }
    }

    /**
     * Clears the list and notifies the current adapter so stale rows vanish before the request.
     * The query is appended to the URL: latitude 12.5 and longitude 80.25 give GETGTMSHOPS +
     * "lat=12.5&lng=80.25". Without a network connection the list shows a "no internet" row
     * instead.
     */
    private fun prepareItemData() {
        shopList!!.clear()
        adapter?.notifyDataSetChanged()
        if (Gtm_Methods.hasNetwork(this@ContainerShopsActivity)) {
            Gtm_Response.GET_DATA(
                this@ContainerShopsActivity, Gtm_URL.GETGTMSHOPS + "lat=$latitude&lng=$longitude",
                progresslayout, Gtm_Constants.WAITING, object : Gtm_ResultCallBack.single {
                    override fun onSuccess(result: Model, position: Int) {
                        // When the reply has no data, shopList keeps its cleared contents and no
                        // adapter is rebuilt.
                        if (result.data != null) {
                            // Replaces the list object itself, so later clear() calls act on the
                            // server's list.
                            shopList = result.data as MutableList<ShopItem>
                            setAdapter()
                        }
                    }
                }
            )
        } else {
            gtmlist!!.adapter =
                NoDatas(
                    this@ContainerShopsActivity,
                    NoDatasModels(getString(R.string.no_internet_connection))
                )
        }
    }

    /**
     * A null or empty list shows the "no shops" row. Otherwise a new adapter is built on each
     * call, with the current coordinates and the submit button. The dialog's cancel button also
     * calls this to rebuild the list.
     */
    private fun setAdapter() {
        if (shopList != null) {
            if (shopList!!.isEmpty()) {
                gtmlist!!.adapter =
                    NoDatas(
                        this@ContainerShopsActivity,
                        NoDatasModels(getString(R.string.no_shops_available))
                    )
            } else {
                adapter = ShopListRadioAdapter(
                    this@ContainerShopsActivity, shopList!!, db!!, submit!!, latitude, longitude
                )
                gtmlist!!.adapter = adapter
                adapter!!.notifyDataSetChanged()
            }
        } else {
            gtmlist!!.adapter =
                NoDatas(
                    this@ContainerShopsActivity, NoDatasModels(
                        getString(R.string.no_shops_available)
                    )
                )
        }
    }


    /**
     * For RES_CODE, GPS still being off raises the alert again, so the user returns to it until
     * GPS is enabled. Once GPS is on, the whole check reruns through startGps.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Gtm_Constants.RES_CODE -> {
                try {
                    println("On activity result Gps")
                    val manager =
                        getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (!isFinishing) {

                            AlertUtils.GpsAlert(this@ContainerShopsActivity, Gtm_Constants.RES_CODE)
                        }
                    } else {
                        startGps()
                    }
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    println("onActivityResult = $e")
                }

            }
        }
        // Results carrying 16061 rerun startGps with no further test, separately from the when
        // above.
        if (requestCode == 16061) {
            println("on Activity")
            startGps()
        }
    }


    /**
     * Creating google api client object
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this@ContainerShopsActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
    }

    /**
     * Creating location request object
     */
    private fun createLocationRequest() {
        // Timings, priority and minimum displacement all come from Gtm_Constants;
        // startLocationUpdates passes this request to the fused provider, which then calls
        // onLocationChanged.
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = Gtm_Constants.UPDATE_INTERVAL
        mLocationRequest!!.fastestInterval = Gtm_Constants.FASTEST_INTERVAL
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest!!.smallestDisplacement = Gtm_Constants.DISPLACEMENT
    }

    private fun displayLocation() {
        // Without fine location the user gets a toast and nothing is read, so mLastLocation keeps
        // its previous value.
        if (ActivityCompat.checkSelfPermission(
                this@ContainerShopsActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toasty.info(
                this@ContainerShopsActivity,
                getString(R.string.need_permission_to_access_location),
                Toast.LENGTH_SHORT,
                true
            )
                .show()
            return
        }
        if (ActivityCompat.checkSelfPermission(
                this@ContainerShopsActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this@ContainerShopsActivity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Before the client has connected there is no last location to read; onConnected reads it.
        if (mGoogleApiClient == null || !mGoogleApiClient!!.isConnected) {
            return
        }
        mLastLocation = LocationServices.FusedLocationApi
            .getLastLocation(mGoogleApiClient)
        if (mLastLocation != null) {
            // Each axis falls back to GPSTracker on its own. A fix of latitude 0.0 and longitude
            // 77.6 takes latitude from gpsTracker and keeps 77.6.
            latitude =
                (if ((mLastLocation!!.latitude == 0.0)) gpsTracker.latitude else mLastLocation!!.latitude)
            longitude =
                (if ((mLastLocation!!.longitude == 0.0)) gpsTracker.longitude else mLastLocation!!.longitude)
        } else {
            // No fix yet leaves mLastLocation null, so the callers skip the server query.
            Toasty.info(
                this@ContainerShopsActivity,
                getString(R.string.searching_for_shops),
                Toast.LENGTH_SHORT,
                true
            )
                .show()
        }
    }


    /**
     * Without fine location this returns silently and no updates arrive. It is called from
     * onConnected, and from onResume only when the client is already connected.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
            mGoogleApiClient,
            mLocationRequest,
            this
        )
    }

    /**
     * Called from onPause only while the client is connected.
     */
    private fun stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
    }

    /**
     * super is not called; back always opens GtmSubContainer with TAG_FRAGMENT_GTM and closes this
     * screen. The toolbar's back image routes here too.
     */
    override fun onBackPressed() {
         Gtm_Methods.toNewActivityWithVal(this@ContainerShopsActivity,
            GtmSubContainer::class.java, Gtm_Constants.TAG_FRAGMENT_GTM)
        finish()
    }

    override fun onStart() {
        super.onStart()
        when {
            // Each connect ends in onConnected, which fetches the shop list again, so returning to
            // the screen after onStop refreshes it.
            mGoogleApiClient != null -> mGoogleApiClient!!.connect()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Updates restart here only if the client is still connected; on first start they begin in
        // onConnected instead.
        Gtm_Methods.checkPlayServices(this@ContainerShopsActivity)
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                startLocationUpdates()
            }
        }
    }

    public override fun onStop() {
        println("TAG = OnStop")
        super.onStop()
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                // Disconnecting here is why onStart must connect again and onConnected runs on
                // every return.
                mGoogleApiClient!!.disconnect()
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        println("TAG = OnPause")
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                stopLocationUpdates()
            }
        }
    }

    /**
     * Starts updates, reads the last fix and fetches shops. The list is cleared first, so a failed
     * fetch leaves it empty.
     */
    override fun onConnected(bundle: Bundle?) {
        startLocationUpdates()
        displayLocation()
        shopList!!.clear()
        if (mLastLocation != null) {
            prepareItemData()
        }
    }

    override fun onConnectionSuspended(i: Int) {
        // Reconnects straight away; a later success comes back through onConnected.
        mGoogleApiClient!!.connect()
    }

    /**
     * Only logs the error code. The client stays unconnected and no shops are fetched until the
     * next onStart.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(
            TAG, "Connection failed: ConnectionResult.getErrorCode() = " +
                connectionResult.errorCode
        )
    }

    /**
     * Every update allowed by the request's interval and displacement triggers a new server query
     * and a new adapter. displayLocation then overwrites mLastLocation with the client's last
     * location, so the coordinates come from that read.
     */
    override fun onLocationChanged(location: Location) {
        shopList!!.clear()
        mLastLocation = location
        displayLocation()
        if (mLastLocation != null) {
            prepareItemData()
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.refresh -> {
                // Refresh clears the list and repeats the full GPS check, so with GPS off it shows
                // the alert instead of fetching.
                shopList!!.clear()
                startGps()
            }
            R.id.imageView2 -> onBackPressed()
            R.id.imageView4 -> Gtm_Methods.overflowMenu(this@ContainerShopsActivity, findViewById<ImageView>(R.id.imageView4))
            R.id.submit -> {
                if (hasGPS()) {
                    // The button is greyed before saveShops runs; saveShops turns it back on only
                    // when it has no item.
                    submit!!.isEnabled = false
                    submit!!.setBackgroundColor(ContextCompat.getColor(this@ContainerShopsActivity,
                        R.color.gray_btn_bg_color))
                    saveShops(checkinItem);
                } else {
                    startGps()
                }
            }
            R.id.fab -> {
                // Permission is read again at click time, so a changed preference takes effect
                // without rebuilding the screen.
                if (Preference.getSinglePreference(
                        this@ContainerShopsActivity, Gtm_Constants.LOGIN_DETAILS,
                        Gtm_Constants.US_ANSHOP_YN
                    ) == "Y"
                ) {
                    if (hasGPS()) {
                        addShopDialog()
                    } else {
                        startGps()
                    }
                } else {
                    Toasty.error(
                        this@ContainerShopsActivity,
                        getString(R.string.you_do_not_have_permission_to_add_new_shop), Toast.LENGTH_SHORT,
                        true
                    ).show()
                }
            }
        }
    }

    /**
     * A cancellable, full-screen dialog with a transparent background. The add button clears
     * checkinItem and then checks three things: a name that is empty or only whitespace is
     * rejected, no network shows an error, and otherwise getservertime runs. The dialog stays open
     * in every failing case.
     */
    private fun addShopDialog() {
        val add_shop_dialog: Dialog
        add_shop_dialog = Dialog(this@ContainerShopsActivity)
        add_shop_dialog.setCancelable(true)
        add_shop_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        add_shop_dialog.setContentView(R.layout.gtm_dialog_add_shop)
        add_shop_dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        add_shop_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        add_shop_dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val shopName = add_shop_dialog.findViewById<EditText>(R.id.shop_name)
        val cancel = add_shop_dialog.findViewById<Button>(R.id.cancel)
        val add_shop = add_shop_dialog.findViewById<Button>(R.id.submit)
        add_shop!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkinItem = null
                if (shopName.text.toString().isBlank()) {
                    Toasty.error(this@ContainerShopsActivity, getString(R.string.please_add_shop_or_customer),
                        Toast.LENGTH_SHORT, true)
                        .show()
                } else if (Gtm_Methods.hasNetwork(this@ContainerShopsActivity)) {
                    getservertime(shopName, add_shop_dialog)
                } else {
                    Toasty.error(
                        this@ContainerShopsActivity,
                        getString(R.string.no_internet_connection), Toast.LENGTH_SHORT, false
                    ).show()
                }
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancel rebuilds the list adapter from the current shopList and drops any pending
                // item before closing.
                setAdapter()
                checkinItem = null
                add_shop_dialog.dismiss()
            }
        })
        add_shop_dialog.show()
    }

    /**
     * The item is built only when the reply is non-null, response is true and serverDate is not
     * blank. In any other case nothing happens and the dialog stays open without a message. The
     * item carries the server date, the user's id and name, the typed shop name and the current
     * coordinates as strings.
     */
    private fun getservertime(shopName: EditText, add_shop_dialog: Dialog) {
        Gtm_Response.GET_SERVER_TIME(
            this@ContainerShopsActivity, Gtm_URL.getservertime,
            object : Gtm_ResultCallBack.server_time {
                override fun onSuccess(result: Model?, response: Boolean) {
                    if (result != null) {
                        if (response) {
                            if (!result.serverDate.isNullOrBlank()) {
                                checkinItem =
                                    GtmdataItem(result.serverDate!!, "0", USER_ID!!,
                                        "", USER_NAME!!, null,
                                        "", "0", shopName.text.toString(), "A",
                                        latitude.toString(), longitude.toString(), "")
                                // The dialog is closed before saving, and saveShops then finishes
                                // this screen or waits for the permission answer.
                                add_shop_dialog.dismiss()
                                saveShops(checkinItem)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Persists the chosen shop and leaves the screen (once answered, when the location permission
     * is asked for); a null item saves nothing and instead
     * re-enables the submit button and asks the user to pick a shop. The button is greyed out
     * first on both paths and restored only on the null path.
     */
    private fun saveShops(checkinItem: GtmdataItem?) {
        submit!!.isEnabled = false
        submit!!.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_btn_bg_color))
        if (checkinItem != null) {
            submit!!.isEnabled = false
            submit!!.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_btn_bg_color))
            // Coordinates and shop name go to the "GEO" preferences under LAT, LONG and SHOP,
            // before the row is inserted into the local database.
            Preference.putPreference(this@ContainerShopsActivity, "LAT",
                checkinItem.gMLATITUDE.toString(), "GEO")
            Preference.putPreference(this@ContainerShopsActivity, "LONG",
                checkinItem.gMLONGITUDE.toString(), "GEO")
            Preference.putPreference(this@ContainerShopsActivity, "SHOP",
                checkinItem.sHOPNAME.toString(), "GEO")
            db!!.INSERT_CHECKIN_ITEM(this@ContainerShopsActivity, checkinItem)

            // The service starts only when it is not already running. On Android 8.0 (API 26) and
            // later it starts as a foreground service, and on older releases with startService.
            if (!Gtm_Methods.isMyServiceRunning(this@ContainerShopsActivity, LocServices::class.java)) {
                if (!checkPermissions()) {
                    requestPermissions()
                    return // the list opens once the answer comes, in onRequestPermissionsResult
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(Intent(this@ContainerShopsActivity, LocServices::class.java))
                    } else
                        startService(Intent(this@ContainerShopsActivity, LocServices::class.java))
                }
            }
            // With no permission request pending, the list opens and this screen finishes now.
            Gtm_Methods.toNewActivityWithVal(this@ContainerShopsActivity, GtmSubContainer::class.java,
                Gtm_Constants.TAG_FRAGMENT_GTM)
            finish()
        } else {
            submit!!.isEnabled = true
            submit!!.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar))
            Toasty.warning(
                this@ContainerShopsActivity,
                getString(R.string.select_shop), Toast.LENGTH_SHORT,
                true
            ).show()
        }
    }

    /**
     * Only fine location counts; a coarse-only grant returns false and leads to a new request.
     */
    private fun checkPermissions(): Boolean {
        val permissionState = ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both branches ask for fine location alone under REQUEST_PERMISSIONS_REQUEST_CODE, and the
     * answer arrives in onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        val shouldProvideRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(this@ContainerShopsActivity, Manifest.permission.ACCESS_FINE_LOCATION)

        // When a rationale is due (denied once before) a log line is written and the request is
        // made all the same.
        if (shouldProvideRationale) {
            Log.i("", "Displaying permission rationale to provide additional context.")
            ActivityCompat.requestPermissions(this@ContainerShopsActivity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE)
        } else {
            Log.i("", "Requesting permission")
            ActivityCompat.requestPermissions(this@ContainerShopsActivity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE)
        }
    }

    /**
     * Only a grant starts LocServices. A cancelled or denied request starts nothing, yet the
     * screen still moves on to the list below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.i("", "onRequestPermissionResult")
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            when {
                grantResults.isEmpty() -> // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    Log.i("", "User interaction was cancelled.")
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(this@ContainerShopsActivity, LocServices::class.java))
                } else
                    startService(Intent(this@ContainerShopsActivity, LocServices::class.java))
                else -> checkPermissions()
            }
            // The check-in is saved: the list opens now that the answer has come.
            Gtm_Methods.toNewActivityWithVal(this@ContainerShopsActivity, GtmSubContainer::class.java,
                Gtm_Constants.TAG_FRAGMENT_GTM)
            finish()
        }
    }
}
