/*
 * Hosts the GTM pages in one activity and runs the server check-out that comes before logout. The
 * intent's FRAGMENT_ID extra and the bottom navigation pick which fragment fills the container.
 * The overflow menu's logout item starts a chain of steps. checkOutFromShopOnLogout looks for the
 * user's stored check-in rows, and getServerTime fetches the server clock. checkout then turns
 * each row's activities, plus any saved remarks, into GtmDataItem entries in the shared
 * gtmDataItems list, which checkOutFromShop uploads before deleteDataFromDb clears the local
 * tables and logs out. The progress dialog opened at the start is closed by hideProgress calls on
 * the branches that end the chain.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.activity.ActFragment
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmDetailFragment
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmFragment
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.teamgtm.GtmUserList
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.teamgtm.UserList
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.GPSTracker
import apps.mpulse.utilities.InitializerActivity
import apps.mpulse.utilities.Preference.getSinglePreference
import apps.mpulse.utilities.gtmutil.Gtm_Constants.CHECKEDINTIME
import apps.mpulse.utilities.gtmutil.Gtm_Constants.DBA
import apps.mpulse.utilities.gtmutil.Gtm_Constants.FRAGMENT_ID
import apps.mpulse.utilities.gtmutil.Gtm_Constants.LOGIN_DETAILS
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_ACTIVITY
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_DETAIL
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_GTM
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_SHOP
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_TEAM
import apps.mpulse.utilities.gtmutil.Gtm_Constants.TAG_FRAGMENT_TEAM_DETAIL
import apps.mpulse.utilities.gtmutil.Gtm_Constants.USER_ID
import apps.mpulse.utilities.gtmutil.Gtm_Constants.WAITING
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.gtmutil.Gtm_Methods.changeDateFormat
import apps.mpulse.utilities.gtmutil.Gtm_Methods.elapsed
import apps.mpulse.utilities.gtmutil.Gtm_Methods.getDeviceID
import apps.mpulse.utilities.gtmutil.Gtm_Methods.getLocation
import apps.mpulse.utilities.gtmutil.Gtm_Methods.hasNetwork
import apps.mpulse.utilities.gtmutil.Gtm_Methods.isMyServiceRunning
import apps.mpulse.utilities.gtmutil.Gtm_Methods.logout
import apps.mpulse.utilities.gtmutil.Gtm_Methods.showMe
import apps.mpulse.viewmodel.gtmmodel.CheckOut.CheckoutInput
import apps.mpulse.viewmodel.gtmmodel.CheckOut.GtmDataItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomnavigation.BottomNavigationView

import es.dmoral.toasty.Toasty

/**
 * Setup is split across the initView, initControl and initModel overrides of InitializerActivity;
 * onCreate sets the layout and then calls setInitializer.
 */
class GtmSubContainer : InitializerActivity(), View.OnClickListener{
    private var mFragmentId: String? = ""
    /**
     * Database helper shared by the logout check, the checkout builder and the final deletion;
     * apart from the IsTableEmpty checks, each call made on it here passes the USER_ID stored
     * under LOGIN_DETAILS.
     */
    private var db = Gtm_Helper(this)
    private var checkoutInputs:CheckoutInput=CheckoutInput()
    /**
     * Upload buffer shared across the chain: checkout clears and refills it, checkOutFromShop
     * wraps it into checkoutInputs, and deleteDataFromDb empties it after a successful upload.
     */
    private val gtmDataItems=ArrayList<GtmDataItem>()
    
    /**
     * Assigned in initView; checkout reads its latitude and longitude and treats a value of
     * exactly 0.0 as having no position.
     */
    private var gpsTracker: GPSTracker? =null

    override fun initModel() {}
    override fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false) // disable the default title element
        val navigation =findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A location request starts while the screen is built, and checkout asks again before it
        // reads coordinates.
        gpsTracker=GPSTracker(this)
        gpsTracker!!.getLocation()
    }

    /**
     * The FRAGMENT_ID extra chooses the first page; a null or unrecognised value reaches the else
     * branch and closes the activity.
     */
    override fun initControl() {
        mFragmentId = intent.getStringExtra(FRAGMENT_ID)
    
        when (intent.getStringExtra(FRAGMENT_ID)) {
            TAG_FRAGMENT_GTM->{
                val navigation =findViewById<BottomNavigationView>(R.id.navigation)
                // For the gtm and team tags the matching bottom navigation item is also
                // highlighted, so the bar agrees with the fragment that is shown.
                navigation.selectedItemId = R.id.navigation_gtm
                switchFragment(GtmFragment(), TAG_FRAGMENT_GTM)
            }
            TAG_FRAGMENT_SHOP->{
                // no fragment is shown for the shop tag
            }
            TAG_FRAGMENT_ACTIVITY->{
                switchFragment(ActFragment(), TAG_FRAGMENT_ACTIVITY)
            }
            TAG_FRAGMENT_DETAIL->{
                switchFragment(GtmDetailFragment(), TAG_FRAGMENT_DETAIL)
            }
            TAG_FRAGMENT_TEAM_DETAIL->{
                switchFragment(GtmUserList(), TAG_FRAGMENT_TEAM_DETAIL)
            }
            TAG_FRAGMENT_TEAM->{
                val navigation =findViewById<BottomNavigationView>(R.id.navigation)
                navigation.selectedItemId = R.id.navigation_team
                switchFragment(UserList(), TAG_FRAGMENT_TEAM)
            }
            else->{
                finish()
            }
        }
        // All three toolbar images are routed to this activity's onClick handler.
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView3).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)
    }

    /**
     * Returning true tells the bar to mark the tapped item as selected; an id not handled here
     * falls through to false and leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_gtm -> {
                switchFragment(GtmFragment(), TAG_FRAGMENT_GTM)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_team -> {
                switchFragment(UserList(), TAG_FRAGMENT_TEAM)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_home -> {
                // Home closes this activity and returns to the screen that launched it.
                finish()
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onClick(v: View?) {
        // The v!! makes a null view throw a NullPointerException here.
        when (v!!.id) {
            R.id.imageView2 -> {
                // switchFragment adds nothing to the back stack, so back here leaves the activity
                // rather than stepping through earlier pages.
                onBackPressed()
            }
            R.id.imageView4 -> {
                val popup = PopupMenu(this, findViewById<ImageView>(R.id.imageView4))
                popup.inflate(R.menu.gtm_menu_overflow)
                // Every item tap is reported as handled by returning true, but only app_logout
                // acts.
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.app_logout -> {
                            // Starts the logout chain; the popup is dismissed at once while the
                            // check-out carries on through its callbacks.
                            checkOutFromShopOnLogout()
                            popup.dismiss()
                        }
                    }
                    true
                }
                popup.show()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Keeps the keyboard hidden when the screen opens and lets the window shrink when the
        // keyboard appears.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and both
        // exist from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.fab)
        }
        setContentView(R.layout.gtm_activity_container)
        setInitializer()
    }

    private fun switchFragment(fragment: Fragment, tag: String) {
        // replace removes whatever fragment sits in s_container, and commitNow runs the
        // transaction synchronously, so the new fragment is attached before this returns.
        supportFragmentManager.beginTransaction().replace(R.id.s_container, fragment, tag).commitNow()
    }
    
    /**
     * Decides whether logout needs a server check-out first. With no GtmTable rows at all, or none
     * for the current user, it logs out at once. Otherwise a network connection is required, and
     * getServerTime carries the chain on.
     */
    fun checkOutFromShopOnLogout() {
        try {
            AlertUtils.showProgress(this, "Logging Out")
            if (db.IsTableEmpty("GtmTable")) {
                AlertUtils.hideProgress()
                logout(this)
            } else {
                // The !! turns a null answer into an exception, which the catch below only logs to
                // Crashlytics.
                if (db.hasNoTableData(
                        "GtmTable",
                        getSinglePreference(this, LOGIN_DETAILS, USER_ID)
                    )!!
                ) {
                    AlertUtils.hideProgress()
                    logout(this)
                } else {
                    if (hasNetwork(this)) {
                        getServerTime()
                    } else {
                        // Without a connection the user is told, and nothing is uploaded or
                        // deleted, so the check-in rows stay in place.
                        AlertUtils.ErrorMessageForNetwork(this, getString(R.string.no_internet_connection))
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Fetches the server's current time, which checkout compares with the check-in time. The value
     * arrives in the ISO form with 'T' and 'Z' and is reformatted to dd-MMM-yyyy HH:mm:ss before
     * use.
     */
    private fun getServerTime(){

        if (hasNetwork(this)) {
            Gtm_Response.GET_SERVER_TIME(this, Gtm_URL.getservertime,object : Gtm_ResultCallBack.server_time {
                override fun onSuccess(result: Model?, response: Boolean) {
                    if (response && result!=null && !result.serverDate.isNullOrBlank()) {

                        // A failed request, or a missing or blank server date, sends no checkout:
                        // the else below closes the progress and tells the user.
                        if (!result.serverDate.isNullOrEmpty()){
                            if (!result.serverDate.isNullOrBlank()){
                                if (!result.serverDate.isNullOrBlank()){
                                    // The same converted server time is the date argument of
                                    // GET_CHECKIN_ITEMS and the current time passed to checkout.
                                    checkout(db.GET_CHECKIN_ITEMS(getSinglePreference(this@GtmSubContainer, LOGIN_DETAILS, USER_ID),
                                        changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MMM-yyyy HH:mm:ss", result.serverDate!!)),
                                        changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MMM-yyyy HH:mm:ss", result.serverDate!!)
                                    )
                                }
                            }
                        }
                    } else {
                        AlertUtils.hideProgress()
                        Toasty.error(this@GtmSubContainer, getString(R.string.no_response_from_server), Toast.LENGTH_SHORT, true).show()
                    }
                }
            })
        }
    }

    /**
     * Builds one upload entry for each activity of each check-in row, adds the user's remarks as
     * one extra entry, and uploads once at the end. For the check-out time, if elapsed returns 0
     * the server time todaysDate is sent; if it returns 3 the check-in time is sent instead. A row
     * with no activities only triggers a message and adds nothing.
     */
    fun checkout( gtmList: List<GtmdataItem>, todaysDate: String) {
        if (gpsTracker != null) {
            gpsTracker!!.getLocation()
        }
        
        // Cleared first so that a repeated logout attempt does not resend entries left from an
        // earlier run.
        gtmDataItems.clear()
        
        gtmList.forEach { _gtmlist ->
    
            var systemCheckedInTime = ""
            // A check-in time stored in the DBA preference takes precedence over each row's own
            // gmchkindt, so when it is set every row gets the same check-in time; both sources are
            // converted from the ISO format.
            val myCheckedInTime = getSinglePreference(this, DBA, CHECKEDINTIME)
            systemCheckedInTime = if (myCheckedInTime!=null && !myCheckedInTime.isBlank()){
                changeDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'","dd-MMM-yyyy HH:mm:ss",
                    getSinglePreference(this, DBA, CHECKEDINTIME)!!)
            }else{
                if (_gtmlist.gmchkindt==null || _gtmlist.gmchkindt!!.isBlank()){
                    ""
                }else{
                    changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","dd-MMM-yyyy HH:mm:ss",
                        _gtmlist.gmchkindt!!)
                }
            }

            val serverCurrentTime =if (todaysDate.isBlank()) "" else todaysDate

            // When either time is blank diff is 0, so the server time, which may itself be blank,
            // becomes the check-out time.
            val diff = if (systemCheckedInTime.isBlank() || serverCurrentTime.isBlank()) 0L
            else elapsed(systemCheckedInTime,serverCurrentTime)
    
            // a check-in time at least one unit before the server time is sent as the checkout time
            val checkoutTime = if (diff<1) serverCurrentTime
            else systemCheckedInTime
    
            // A blank server time adds no entries for any row, so gtmDataItems stays empty and the
            // upload after the loop is skipped.
            if (todaysDate.isBlank()) {
                AlertUtils.hideProgress()
            } else {
                if (!_gtmlist.gtmactivities.isNullOrEmpty()) {
            
                    gtmList.let {
                        // Each activity gives one entry. Its text, ids and name come from the
                        // activity; the transaction, user, shop, stored coordinates, category and
                        // shop name come from the row. Null fields become empty strings.
                        for (data in _gtmlist.gtmactivities!!.indices){
                            val GMAYTXT = if (_gtmlist.gtmactivities!![data].gmaytxt!=null) _gtmlist.gtmactivities!![data].gmaytxt!! else ""
                            val GMAROIMEI = getDeviceID(this)
                            val GMAYID = if (_gtmlist.gtmactivities!![data].gmayid!=null) _gtmlist.gtmactivities!![data].gmayid!! else ""
                            val GMTRNID = if (_gtmlist.gmtrnid!=null) _gtmlist.gmtrnid!! else ""
                            val GMUSID = if (_gtmlist.gmusid!=null) _gtmlist.gmusid!! else ""
                            val GMAGID = if (_gtmlist.gtmactivities!![data].gmagid!=null) _gtmlist.gtmactivities!![data].gmagid!! else ""
                            val GMSHID = if (_gtmlist.gmshid!=null) _gtmlist.gmshid!! else ""
                            val GMLATITUDE = if (_gtmlist.gMLATITUDE!=null) _gtmlist.gMLATITUDE!! else ""
                            val GMLONGITUDE = if (_gtmlist.gMLONGITUDE!=null) _gtmlist.gMLONGITUDE!! else ""
                            val GMCATEGORY = if (_gtmlist.gMCATEGORY!=null) _gtmlist.gMCATEGORY.toString() else ""
                            val SHOPNAME = if (_gtmlist.sHOPNAME!=null) _gtmlist.sHOPNAME!! else ""
                            val ACTIVITYNAME = if (_gtmlist.gtmactivities!![data].activityname!=null) _gtmlist.gtmactivities!![data].activityname!! else ""
                            // Current position from the tracker; a missing tracker or a coordinate
                            // of exactly 0.0 is sent as an empty string.
                            val LATITUDE = if (gpsTracker!=null){
                                if (gpsTracker!!.latitude!=null && gpsTracker!!.latitude!=0.0){
                                    gpsTracker!!.latitude.toString()
                                }else{
                                    ""
                                }
                            }else{
                                ""
                            }
                            val LONGITUDE = if (gpsTracker!=null){
                                if (gpsTracker!!.longitude!=null && gpsTracker!!.longitude!=0.0){
                                    gpsTracker!!.longitude.toString()
                                }else{
                                    ""
                                }
                            }else{
                                ""
                            }
                            val GMADDRESS = if (_gtmlist.gMLATITUDE!=null && !_gtmlist.gMLATITUDE.isBlank() && _gtmlist.gMLONGITUDE!=null && !_gtmlist.gMLONGITUDE.isBlank()){
                                getLocation(this, _gtmlist.gMLATITUDE!!.toDouble(), _gtmlist.gMLONGITUDE!!.toDouble())
                            }else{
                                "unknown"
                            }

                            // Address of the current position, or "unknown" when there is no
                            // tracker or either coordinate is 0.0.
                            val LACTADDRESS = if (gpsTracker!=null &&
                                gpsTracker!!.latitude!=0.0 && gpsTracker!!.longitude!=0.0){
                                getLocation(this, gpsTracker!!.latitude, gpsTracker!!.longitude)
                            }else{
                                "unknown"
                            }
                            
                            // The constructor is positional, with systemCheckedInTime in the
                            // second slot and checkoutTime in the seventh. Any change to
                            // GtmDataItem's parameter order has to be mirrored here and in the
                            // remarks entry below.
                            gtmDataItems.add(GtmDataItem(GMAYTXT,systemCheckedInTime,GMAROIMEI,GMAYID,GMTRNID,GMUSID,checkoutTime,GMAGID,GMSHID,GMLATITUDE,GMLONGITUDE,GMCATEGORY,SHOPNAME,ACTIVITYNAME,LATITUDE,LONGITUDE,GMADDRESS,LACTADDRESS))
                        }
    
                        try {
                            // Remarks are added only when Rem_Table holds rows for this user; this
                            // block sits inside the per-row loop and runs for each row that has
                            // activities.
                            if(!db.IsTableEmpty("Rem_Table")){
                                if(!db.hasNoTableData("Rem_Table",
                                        getSinglePreference(this, LOGIN_DETAILS, USER_ID))!!){
                                    val remarkList = db.REM_GET_DATAS(getSinglePreference(this, LOGIN_DETAILS, USER_ID))
                                    
                                    val remarks = StringBuilder()
                                    if (remarkList!=null && remarkList.isNotEmpty()){
                                        
                                        for (i in 0 until remarkList.size)
                                        {
                                            // Each remark becomes a bracketed block listing its
                                            // text, its off date and time and its on date and
                                            // time. The blocks are joined with newlines into one
                                            // string.
                                            remarks.append(" [ \n\t REMARKS : "+remarkList[i].RREMARK+" \n\t OFF : "+remarkList[i].ROTDATE+"\t"+remarkList[i].ROUTTIME+" \n\t ON : "+remarkList[i].RIDATE+"\t"+remarkList[i].RINTIME+"\t \n ] ")
                                            remarks.append("\n")
                                        }
                                        
                                        // All remarks travel as one extra entry. The joined text
                                        // is its first field and its activity name is "Error
                                        // Handling". It borrows the first remark's id and this
                                        // row's transaction, shop and coordinates.
                                        gtmDataItems.add(GtmDataItem(remarks.toString(),systemCheckedInTime,getDeviceID(this),
                                            if (getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID","")==null){
                                                237244.toString() //ForceCheckout entry id
                                            }else{
                                                if (getSharedPreferences("GEO", Context.MODE_PRIVATE).getString(
                                                        "AP_GTM_FORCE_CHKOUT_ACT_ID", ""
                                                    )!!.isBlank()){
                                                    237244.toString()
                                                }else{
                                                    if (getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID","")=="0"){
                                                        237244.toString()
                                                    }else{
                                                        // Only a value that parses to a number above 0 is
                                                        // used as the activity id; a negative number falls
                                                        // back to 237244. Non-numeric text makes toInt
                                                        // throw, the catch below logs it, and the remarks
                                                        // entry is dropped.
                                                        if (getSharedPreferences("GEO", Context.MODE_PRIVATE).getString(
                                                                "AP_GTM_FORCE_CHKOUT_ACT_ID", ""
                                                            )!!.toInt()>0) {
                                                            getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID","")
                                                        }else{
                                                            237244.toString() //ForceCheckout entry id
                                                        }
                                                    }
                                                }
                                            }
                                            ,
                                            _gtmlist.gmtrnid ?: "",remarkList[0].id ?: "",checkoutTime,"",_gtmlist.gmshid ?: "",_gtmlist.gMLATITUDE,_gtmlist.gMLONGITUDE,_gtmlist.gMCATEGORY,_gtmlist.sHOPNAME,"Error Handling",
                                            if (gpsTracker!=null){
                                                if (gpsTracker!!.latitude!=null && gpsTracker!!.latitude!=0.0){
                                                    gpsTracker!!.latitude.toString()
                                                }else{
                                                    ""
                                                }
                                            }else{
                                                ""
                                            },
                                            if (gpsTracker!=null){
                                                if (gpsTracker!!.longitude!=null && gpsTracker!!.longitude!=0.0){
                                                    gpsTracker!!.longitude.toString()
                                                }else{
                                                    ""
                                                }
                                            }else{
                                                ""
                                            },
                                            if (_gtmlist.gMLATITUDE!=null && !_gtmlist.gMLATITUDE.isBlank() && _gtmlist.gMLONGITUDE!=null && !_gtmlist.gMLONGITUDE.isBlank()){
                                                getLocation(this, _gtmlist.gMLATITUDE!!.toDouble(), _gtmlist.gMLONGITUDE!!.toDouble())
                                            }else{
                                                "unknown"
                                            },
                                            if (gpsTracker!=null &&
                                                gpsTracker!!.latitude!=0.0 && gpsTracker!!.longitude!=0.0){
                                                getLocation(this, gpsTracker!!.latitude, gpsTracker!!.longitude)
                                            }else{
                                                "unknown"
                                            }))
                                     }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // A failure while reading remarks or building their entry drops only
                            // that entry; the activity entries already added stay and are still
                            // uploaded.
                            e.printStackTrace()
                            Crashlytics.logException(e)
                        }
                        showMe("gtmDataItems ",gtmDataItems)
                    }
            } else {
                // no activities recorded for this shop
                addGtmDataNull()
            }
        }}
        // Every row's items go up together in one request, once: its success deletes all the
        // rows and logs out.
        if (gtmDataItems.isNotEmpty()) checkOutFromShop()
    }

    /**
     * Sends the whole buffer in one SAVE_DATA request to addgtmdata, with user_id= and the stored
     * user id appended to the URL. Only the status code "201" leads to deleteDataFromDb. Any other
     * code closes the progress and keeps the local rows, so the user stays logged in and can try
     * again.
     */
    private fun checkOutFromShop() {
        this.checkoutInputs= CheckoutInput(gtmDataItems)
        showMe("ContentValues",checkoutInputs)
        if (Gtm_Methods.hasNetwork(this)){
            try {
                Gtm_Response.SAVE_DATA(this,
                    Gtm_URL.addgtmdata+"user_id="+getSinglePreference(this, LOGIN_DETAILS, USER_ID),
                    checkoutInputs,
                    WAITING, object : Gtm_ResultCallBack.saveData{
                        override fun onSuccess(result: Model, position: Int) {
                            if (result.xapexstatuscode=="201"){
                               deleteDataFromDb()
                            }else{
                               AlertUtils.hideProgress()
                            }
                        }
                    })
            }catch (e: java.lang.Exception){
                Crashlytics.logException(e)
            }
        }else{
            AlertUtils.ErrorMessageForNetwork(this, getString(R.string.no_internet_connection))
        }
    }

    /**
     * Removes the user's check-in, activity and remark rows in that order, then stops LocServices
     * and logs out. An exception in any step is only logged, so logout does not happen and later
     * tables may stay uncleared.
     */
    private fun deleteDataFromDb() {try {
        db.REMOVE_CHECKIN_ITEM(this, getSinglePreference(this, LOGIN_DETAILS, USER_ID))
        db.REMOVE_ACTIVITY_ITEM(getSinglePreference(this, LOGIN_DETAILS, USER_ID))
        db.REM_REMOVE_DATAS(getSinglePreference(this, LOGIN_DETAILS, USER_ID))
        gtmDataItems.clear()
        // stopService is called only when the location service is found running.
        if (isMyServiceRunning(this, LocServices::class.java )) {
            stopService(Intent(this, LocServices::class.java))
        }
        AlertUtils.hideProgress()
        logout(this)

    } catch (e: java.lang.Exception) {
        Crashlytics.logException(e)
    }

    }

    /**
     * Called for each check-in row that has no activities. It closes the progress and asks the
     * user to check out from the existing shop, but the loop goes on, and entries from other rows
     * can still be uploaded.
     */
    private fun addGtmDataNull(){

        AlertUtils.hideProgress()
        Toasty.info(this, getString(R.string.please_check_out_from_existing_shop),Toast.LENGTH_SHORT,true).show()
       
    }
}
