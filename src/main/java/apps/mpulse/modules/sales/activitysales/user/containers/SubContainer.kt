/*
 * Hosts the user's sales section: a toolbar, a bottom navigation bar with four tabs, and a
 * container that holds the chosen tab's fragment. onCreate locks portrait, colours the status bar,
 * sets the layout and calls setInitializer. The initView, initModel and initControl overrides
 * supply the setup steps for the InitializerActivity base. initControl picks the first tab from
 * the FRAGMENT_ID extra, or clears locally stored items and opens another container, and it closes
 * the activity when the extra is missing or unknown. initModel asks the server for the user's
 * current shop and position, saves them to the LOGIN_DETAILS preferences, and shows a dialog when
 * the server has none.
 */
package apps.mpulse.modules.sales.activitysales.user.containers

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.attendance.AttendanceFragment
import apps.mpulse.modules.sales.activitysales.user.competitor.CompetitorDetails
import apps.mpulse.modules.sales.activitysales.user.sales.SalesDetails
import apps.mpulse.modules.sales.activitysales.user.target.TargetDetails
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.InitializerActivity
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.salesutil.BottomNavigationViewHelper
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model
import apps.mpulse.viewmodel.salesmodel.UsrdtlsItem

import com.google.android.material.bottomnavigation.BottomNavigationView

class SubContainer : InitializerActivity(), View.OnClickListener {

    /**
     * Set from the FRAGMENT_ID extra in initControl.
     */
    private var FRAGMENT_ID: String? = ""

    init {
        // Runs at construction, before onCreate, so vector drawables from resources work in the
        // compat views this screen inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Each tab puts a new fragment instance in the container, tagged with its tab name, and
     * returns true so the item shows as selected. Shift mode is turned off again on each tab
     * change. An id not listed returns false, which leaves the selection where it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_my_sales -> {
                BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))
                switchFragment(SalesDetails(), "Sales")
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_achievements -> {
                BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))
                switchFragment(TargetDetails(), "Achievements")
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_attendance -> {
                BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))
                switchFragment(AttendanceFragment(), "Attendance")
                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_competitor -> {
                BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))
                switchFragment(CompetitorDetails(), "Competitor")
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onClick(v: View) {
        when (v.id) {
            // imageView2 acts as a back button; imageView4 opens an overflow list anchored to
            // itself.
            R.id.imageView2 -> {
                onBackPressed()
            }
            R.id.imageView4 -> {
                Sales_Methods.listOverFlow(this, findViewById<ImageView>(R.id.imageView4))
            }
        }
    }

    override fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The non-null assertion depends on setSupportActionBar on the line above having set the
        // action bar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    override fun initModel() {
        checkPosition()
    }

    // Refreshes the stored shop and position of the logged-in user.
    private fun checkPosition() {
        val context: Context = this
        val hasNetworks = Sales_Methods.hasNetwork(context)
        // Offline, only a toast is shown, so the stored shop and position keep their old values.
        if (hasNetworks == true) {
            val userId = Preference.getSinglePreference(context, "LOGIN_DETAILS", "userId")
            // With no stored user id, no request is made and nothing is shown. The URL reads the
            // preference a second time rather than using userId.
            if (userId != null) SalesApiInterface.GET_CHANGED_POSITION(
                    context,
                    SalesURL.GETUSRDTLS + "user_id=" + Preference.getSinglePreference
                    (context, "LOGIN_DETAILS", "userId"), object : SalesResultCallBack.modelPositionString {
                override fun onSuccess(result: Model, position: Int,value:String) {
                    // The callback signals its outcome through value. "Success" saves the entry at
                    // position, "No Data" shows a dialog, and any other string is ignored.
                    if (value =="Success"){
                        // Throws if the entry at position is null.
                        addPreference(result.usrdtls[position]!!)
                    }else if (value == "No Data"){
                        // Avoids showing a dialog on an activity that is already closing.
                        if (!isFinishing){
                            AlertUtils.positionChangeDialog(this@SubContainer)
                        }

                    }


                }
            })
        } else {
            Toast.makeText(context, getString(R.string.check_internets), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Overwrites shopId, shopName and positionId under LOGIN_DETAILS with the server's values.
     */
    private fun addPreference(usrdtlsItem: UsrdtlsItem) {
        val context: Context = this
        Preference.putLoginDetails(context, "shopId", usrdtlsItem.SHID.toString(),
                "LOGIN_DETAILS")
        Preference.putLoginDetails(context, "shopName", usrdtlsItem.SHNAME.toString(),
                "LOGIN_DETAILS")
        Preference.putLoginDetails(context, "positionId", usrdtlsItem.POSITIONID.toString(),
                "LOGIN_DETAILS")



    }

    override fun initControl() {
        FRAGMENT_ID = intent.getStringExtra("FRAGMENT_ID")
        val loadFragment = intent.getStringExtra("FRAGMENT_ID")
        // A missing extra closes the activity at once, because there is no tab to show.
        if (loadFragment != null) {
            when (loadFragment){
                "Sales"->{   findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_sales
                    switchFragment(SalesDetails(), "Sales")
                }
                "Competitor"->{  findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_competitor
                    switchFragment(CompetitorDetails(), "Competitor")
                }
                "Achievements"->{  findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_achievements
                    switchFragment(TargetDetails(), "Achievements")
                }
                "SalesList"->{
                    // SalesList clears the locally stored sales items only when hasNetwork returns
                    // true. False or null keeps them. It then opens a new container for the list,
                    // and this activity stays open.
                    val context: Context = this
                    Sales_Methods.hasNetwork(context)?.let {
                        if (it){
                            Sal_Helper(context).REMOVE_ALL_SALES_ITEM()
                        }
                    }
                    Sales_Methods.toNewContainer(context ,"SalesList")
                }
                "MyCompetitorList"->{
                    // Same flow as SalesList, but it clears the stored competitor items and opens
                    // MyCompetitorList.
                    val context: Context = this
                    Sales_Methods.hasNetwork(context)?.let {
                        if (it){
                            Sal_Helper(context).REMOVE_ALL_COMPETITOR_ITEM()
                        }
                    }
                    Sales_Methods.toNewContainer(context,"MyCompetitorList")

                }
                "Attendance"->
                {
                    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_attendance
                    switchFragment(AttendanceFragment(), "Attendance")
                }
                else ->{finish()}
            }
        } else {
            finish()

        }
        // Still runs after finish(), because finish() does not stop the rest of this method.
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView3).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The keyboard starts hidden, and the window resizes when it opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)


        // Status bar colouring needs API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.fab)
        }
        setContentView(R.layout.activity_container)
        // Must follow setContentView, because the init steps look up views in this layout.
        setInitializer()
    }

    private fun switchFragment(fragment: Fragment, tag: String) {
        // replace drops whatever fragment the container held. commit schedules the change rather
        // than running it at once.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()
    }
}
