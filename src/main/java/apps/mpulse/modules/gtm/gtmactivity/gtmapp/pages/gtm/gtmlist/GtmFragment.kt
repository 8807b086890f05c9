/*
 * Shows the current user's check-in list by merging rows from the server with any open visit
 * stored in the local Gtm table, and keeps a device location for the list adapter. Loading starts
 * once after the view is laid out, then again on swipe-to-refresh or when a broadcast with this
 * screen's action arrives. Each of these runs getData, which clears the shared list and starts a
 * database branch and an API branch, and each branch redraws through setAdapter when its callback
 * returns. Location comes from a Play services client connected in onStart, with GPSTracker as the
 * fallback for zero coordinates. The adapter pulls the latest fix through updateLatLong.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.GtmListAdapter
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.shoplist.ContainerShopsActivity
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.GPSTracker
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Constants.CHECKEDINTIME
import apps.mpulse.utilities.gtmutil.Gtm_Constants.DBA
import apps.mpulse.utilities.gtmutil.Gtm_Constants.LOGIN_DETAILS
import apps.mpulse.utilities.gtmutil.Gtm_Constants.RES_CODE
import apps.mpulse.utilities.gtmutil.Gtm_Constants.SHOPNAME
import apps.mpulse.utilities.gtmutil.Gtm_Constants.USER_ID
import apps.mpulse.utilities.gtmutil.Gtm_Constants.WAITING
import apps.mpulse.utilities.gtmutil.Gtm_Methods.checkGooglePlayServices
import apps.mpulse.utilities.gtmutil.Gtm_Methods.checkPlayServices
import apps.mpulse.utilities.gtmutil.Gtm_Methods.hasNetwork
import apps.mpulse.utilities.gtmutil.Gtm_Methods.setTitle
import apps.mpulse.utilities.gtmutil.Gtm_Methods.toNewActivity
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.GsonBuilder

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.gtm_fragment_checki_list.*

class GtmFragment : FragmentInitializer(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, Gtm_Interface.UpdateLatLong {


    // Created in initView. A false hasNoTableData result for the current user is treated as an
    // open visit, which blocks a new check-in.
    private var db: Gtm_Helper? = null
    // Shared by both loading branches. It is cleared at the start of each load and filled by
    // asynchronous callbacks, so its order depends on which reply arrives first, apart from the
    // database rows that are inserted at index 0.
    private var gtmList: ArrayList<GtmdataItem>? = null
    // Set only when a non-empty list is drawn. Empty or null lists use a NoDatas adapter instead,
    // and this field keeps its previous value.
    private var adapter: GtmListAdapter? = null
    // Tracks whether updateUIReceiver is registered, so register and unregister run at most once
    // each across initControl, onResume, onPause and onDestroy.
    private var receiverRegister = false
    // Holds the single action added in initControl. A sender must use exactly that string to
    // trigger a reload.
    private val filter = IntentFilter()
    private lateinit var updateUIReceiver: BroadcastReceiver
    private var mCurrentLocation: Location? = null
    // Stays 0.0 until the Play services client reports a non-null fix.
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    // Built only when checkPlayServices passes, which is why onStart and onDestroy check
    // isInitialized before touching it.
    private lateinit var mGoogleApiClient: GoogleApiClient
    private lateinit var mLocationRequest: LocationRequest
    // Created at the end of initControl. It is read only when the last known fix has a zero
    // coordinate.
    private lateinit var gpsTracker: GPSTracker

    override fun initModel() {

    }

    // Must run before initControl, because getData dereferences db and gtmList with !!.
    override fun initView() {
        db = Gtm_Helper(activity!!)
        gtmList = ArrayList()
        setTitle(activity!!, "CheckIn List")
    }


    override fun initControl() {

        gtmlist.layoutManager = LinearLayoutManager(activity)
        swipe_refresh_layout.setOnRefreshListener(this)
        fab.setOnClickListener(this)

        // Posting defers the first load until the layout is attached. The guard skips the load if
        // the fragment was detached before the runnable ran.
        swipe_refresh_layout.post(Runnable {
            if (activity != null && isAdded) {
                swipe_refresh_layout.isRefreshing = false
                try {
                    getData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // The receiver fires only for this exact action string, so a sender with any other action
        // triggers nothing.
        filter.addAction("axia.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmFragment")

        updateUIReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                swipe_refresh_layout.isRefreshing = false
                getData()
            }
        }

        // Registers on first setup. onResume re-registers after onPause, and the flag stops a
        // second registration when both run.
        if (!receiverRegister) {
            activity!!.registerReceiver(updateUIReceiver, filter)
            receiverRegister = true
        }

        // The location request is created in the same branch as the client, so
        // startLocationUpdates never sees one without the other.
        if (checkPlayServices(activity!!)) {
            mGoogleApiClient = GoogleApiClient.Builder(activity!!).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build()
            createLocationRequest()
        } else {
            checkGooglePlayServices(activity!!)
        }

        // Checks only whether the GPS provider is on. Location updates start later, from
        // onConnected.
        startGps()

        gpsTracker = GPSTracker(activity)
        gpsTracker.location
    }

    // The floating button leads to shop selection only when the user has network and no open local
    // visit. Otherwise a warning toast is shown.
    override fun onClick(v: View) {

        when (v.id) {
            R.id.fab ->

                if (hasNetwork(activity!!)) {

                    // A true result means no stored row for this user, which this code treats as
                    // no open visit.
                    val result = db!!.hasNoTableData("GtmTable", Preference.getSinglePreference(activity!!, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))!!
                    if (result) {
                        toNewActivity(activity!!, ContainerShopsActivity::class.java)
                        // Finishing removes this list, so Back from the shop list does not return
                        // to it.
                        activity!!.finish()
                    } else
                        Toasty.warning(activity!!, getString(R.string.please_check_out_from_existing_shop), Toast.LENGTH_LONG, true).show()
                } else
                    Toasty.warning(activity!!, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gtm_fragment_checki_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    // When the GPS provider is off and the activity is still alive, it shows the GPS alert with
    // RES_CODE, the request code that onActivityResult matches. Alert failures are logged rather
    // than thrown.
    private fun startGps() {

        val manager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            println("Alert No Gps")
            try {
                if (!activity!!.isFinishing) {
                    AlertUtils.GpsAlert(activity, RES_CODE)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                println("GPS Alert= $e")
            }

        } else {
            println("Gps Enabled")
        }
    }


    // For RES_CODE it re-checks the provider and shows the alert again while GPS is still off.
    // When GPS is on, startGps only logs that it is enabled.
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RES_CODE) {
            try {
                println("On activity result Gps")
                val manager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (!activity!!.isFinishing) {
                        AlertUtils.GpsAlert(activity, RES_CODE)
                    }
                } else {
                    startGps()
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                println("onActivityResult = $e")
            }
        }

        // Request code 16061 simply re-runs the GPS check.
        if (requestCode == 16061) {
            println("on Activity")
            startGps()
        }
    }


    // Chooses what the list shows. A null list gives a no-response message, an empty list a
    // no-data message, and otherwise a fresh GtmListAdapter. For example, 0 rows shows
    // no_datas_available, and 4 rows builds an adapter over those 4 items with this fragment as
    // its UpdateLatLong callback.
    private fun setAdapter() {
        try {
            swipe_refresh_layout!!.isRefreshing = false
            if (gtmList != null) {
                println(GsonBuilder().setPrettyPrinting().create().toJson(gtmList))
                if (gtmList!!.isEmpty()) {
                    gtmlist.adapter = NoDatas(activity!!, NoDatasModels(getString(R.string.no_datas_available)))
                } else {
                    adapter = GtmListAdapter(activity!!, gtmList!!, db!!, this)
                    gtmlist.adapter = adapter
                    // Clearing the pool stops views recycled from the previous adapter from being
                    // reused by the new one.
                    gtmlist.recycledViewPool.clear()
                    adapter!!.notifyDataSetChanged()
                }

            } else {
                gtmlist.adapter = NoDatas(activity!!, NoDatasModels(getString(R.string.no_response_from_server)))
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }


    // Without network the old list object is left untouched and only the message adapter is shown.
    // With network, both branches start. For example, one open database visit and three server
    // rows end as four items, with the database row first.
    private fun getData() {

        if (hasNetwork(activity!!)) {

            gtmList!!.clear()
            getDataFromDB()
            getDataFromApi()

        } else {
            gtmlist.adapter = NoDatas(activity!!, NoDatasModels(getString(R.string.no_internet_connection)))
        }
    }


    // The request URL adds the stored user id as a user_id query parameter. Results are appended,
    // never replacing earlier items, and are drawn only while the fragment is still attached.
    private fun getDataFromApi() {

        if (hasNetwork(activity!!)) {
            Gtm_Response.GET_DATA(activity, Gtm_URL.GETUSRGTMDATA + "user_id=" + Preference.getSinglePreference(activity!!, LOGIN_DETAILS, USER_ID), progresslayout, WAITING,
                    object : Gtm_ResultCallBack.single {
                        override fun onSuccess(result: Model, position: Int) {
                            if (activity != null && isAdded) {
                                if (result.gtmdata != null) {
                                    gtmList!!.addAll(result.gtmdata!!)
                                }

                                // The list is drawn here and again when the server time has
                                // added the database rows, whichever comes last.
                                setAdapter()
                            }
                        }
                    })
        } else {
            gtmlist.adapter = NoDatas(activity!!, NoDatasModels(getString(R.string.no_internet_connection)))
        }
    }


    // Clears the list a second time, then starts the server-time request only if an open visit
    // exists and network is available. Without network the open visit is not shown and only an
    // info toast appears.
    private fun getDataFromDB() {
        gtmList!!.clear()

        if (db != null) {
            val result = db!!.hasNoTableData("GtmTable", Preference.getSinglePreference(activity!!, LOGIN_DETAILS, USER_ID))!!
            if (!result) {
                if (hasNetwork(activity!!))
                    getServerTime()
                else
                    Toasty.info(activity!!, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
            } else {
                // With no open visit, the stored check-in time and shop name are removed so no
                // earlier visit stays recorded.
                Preference.ClearSingleSharedPreference(activity!!, DBA, CHECKEDINTIME)
                Preference.ClearSingleSharedPreference(activity!!, DBA, SHOPNAME)
            }
        }
        println("getDataFromDB = " + GsonBuilder().setPrettyPrinting().create().toJson(gtmList))
    }


    // Needs a non-blank server date. The database query is called with it, so without one no local
    // rows are added and the preferences are not updated.
    private fun getServerTime() {
        Gtm_Response.GET_SERVER_TIME(activity, Gtm_URL.getservertime,
                object : Gtm_ResultCallBack.server_time {
                    override fun onSuccess(result: Model?, response: Boolean) {
                        if (activity != null && isAdded && result != null && response) {
                            if (result.serverDate != null && result.serverDate!!.isNotBlank()) {
                                // The database rows go first, so index 0 is the open local
                                // visit even when the API rows of the same refresh came first.
                                gtmList!!.addAll(0, db!!.GET_CHECKIN_ITEMS(Preference.getSinglePreference(activity!!, LOGIN_DETAILS, USER_ID), result.serverDate!!))

                                // Index 0 is the first database row here, so the stored check-in
                                // time and shop name describe the open local visit.
                                Preference.putPreference(activity!!, CHECKEDINTIME, gtmList!![0].gmchkindt, Gtm_Constants.DBA)
                                Preference.putPreference(activity!!, SHOPNAME, gtmList!![0].sHOPNAME, Gtm_Constants.DBA)
                                setAdapter()
                            }
                        }
                    }

                })
    }


    // Connecting triggers onConnected, which starts location updates. Without Play services the
    // client was never built and nothing connects.
    override fun onStart() {
        super.onStart()
        if (::mGoogleApiClient.isInitialized) mGoogleApiClient.connect()
    }

    // The flag check avoids unregistering a receiver that onPause already removed.
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (receiverRegister) {
                activity!!.unregisterReceiver(updateUIReceiver)
                receiverRegister = false
            }
            // The location updates and the client connected in onStart are released with the
            // screen.
            if (::mGoogleApiClient.isInitialized) {
                if (mGoogleApiClient.isConnected) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
                mGoogleApiClient.disconnect()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Paired with onResume, so broadcasts are handled only while the screen is in the foreground.
    override fun onPause() {
        super.onPause()
        try {
            if (receiverRegister) {
                activity!!.unregisterReceiver(updateUIReceiver)
                receiverRegister = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onResume() {
        super.onResume()
        try {
            if (!receiverRegister) {
                activity!!.registerReceiver(updateUIReceiver, filter)
                receiverRegister = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // The spinner is stopped at once. Progress for the reload is not shown by this refresh layout.
    override fun onRefresh() {

        swipe_refresh_layout!!.isRefreshing = false
        getData()
    }


    // Asks for high-accuracy fixes at one-minute intervals. Both values are 60000 ms, so updates
    // are not delivered faster than once a minute.
    private fun createLocationRequest() {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = INTERVAL
        mLocationRequest.fastestInterval = FASTEST_INTERVAL
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }


    // A failed connection is ignored. latitude and longitude then stay at 0.0 unless a fix arrives
    // later.
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }


    override fun onConnected(bundle: Bundle?) {


        startLocationUpdates()
    }

    // Runs only while attached and with fine location permission. Without that permission it
    // returns before any location is read or requested.
    private fun startLocationUpdates() {

        if (activity != null && isAdded) {
            // Fine location permission is required before reading the last known location
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                            .checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return
            }
            // This reads the last known fix once per connection, then asks for updates, which
            // onLocationChanged keeps. latitude and longitude stay 0.0 until a non-null fix arrives.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
            if (mCurrentLocation != null) {
                // A zero coordinate from the fused fix is replaced by GPSTracker's reading. For
                // example, a fix at 0.0, 77.5 gives GPSTracker's latitude and 77.5.
                latitude = if (mCurrentLocation!!.latitude == 0.0) gpsTracker.latitude else mCurrentLocation!!.latitude
                longitude = if (mCurrentLocation!!.longitude == 0.0) gpsTracker.longitude else mCurrentLocation!!.longitude
            }

        }
    }

    override fun onConnectionSuspended(i: Int) {

    }

    // Every update overwrites both coordinates. A genuine 0.0 here is not replaced by the
    // GPSTracker value.
    override fun onLocationChanged(location: Location) {
        mCurrentLocation = location
        latitude = location.latitude
        longitude = location.longitude
    }

    // Copies the latest coordinates into the adapter. It needs a non-empty list to have been
    // drawn, because adapter is dereferenced with !!.
    override fun updateLatLong() {

        adapter!!.latitude = latitude
        adapter!!.longitude = longitude
    }

    companion object {

        /**
         * Values are in milliseconds, so 60000 is one minute.
         */
        private const val INTERVAL = 60000L
        private const val FASTEST_INTERVAL = 60000L
    }

}
