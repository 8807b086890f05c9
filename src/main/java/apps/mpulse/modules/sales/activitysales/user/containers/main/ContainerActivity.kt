/*
 * Hosts one of several screens in the main container, chosen by the FRAGMENT_ID intent extra, and
 * keeps the signed-in user's shop and position details current. initControl maps the extra to
 * About, the sales list, the competitor list or, for any other value, the dashboard. It also saves
 * the extra so that onBackPressed can send the sales and competitor screens to a sub container
 * instead of doing a plain back. checkPosition runs from initView and from every onResume. It
 * fetches the user's details by the stored userId and writes shop id, shop name and position id
 * into LOGIN_DETAILS, or shows a position change dialog when the reply is "No Data".
 */
package apps.mpulse.modules.sales.activitysales.user.containers.main

import android.os.Bundle
import android.os.Handler

import androidx.fragment.app.Fragment

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.about.About
import apps.mpulse.modules.sales.activitysales.user.competitor.CompetitorFragment
import apps.mpulse.modules.sales.activitysales.user.frontend.DashboardFragment
import apps.mpulse.modules.sales.activitysales.user.sales.fragment.SalesItemsFragment
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.InitializerActivity
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model
import apps.mpulse.viewmodel.salesmodel.UsrdtlsItem

class ContainerActivity : InitializerActivity(){

    /**
     * getStringExtra returns null when the extra is absent, so a missing extra reaches the else
     * branch of onBackPressed, not the empty-string branch.
     */
    private var FRAGMENT_ID: String? = ""

    override fun initModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_fragment)
        setInitializer()
    }


    private fun checkPosition(){

        // Skips the request when no userId has been saved, so nothing is fetched, written or shown
        // before login details exist.
        if (Preference.getSinglePreference(this, "LOGIN_DETAILS", "userId") != null) {
            SalesApiInterface.GET_CHANGED_POSITION(this,
                SalesURL.GETUSRDTLS + "user_id=" + Preference.getSinglePreference(
                    this,
                    "LOGIN_DETAILS",
                    "userId"
                ), object : SalesResultCallBack.modelPositionString {
                    override fun onSuccess(result: Model, position: Int, string: String) {
                        // The callback supplies the index, and only the usrdtls entry at that
                        // index is stored.
                        if (string == "Success") {
                            addPreference(result.usrdtls[position])
                        }
                        else if (string == "No Data") {
                            // Keeps the dialog from opening on an activity that is already
                            // closing.
                            if (!isFinishing) {
                                AlertUtils.positionChangeDialog(this@ContainerActivity)
                            }
                        }

                    }
                })
        }
    }

    private fun  addPreference(result: UsrdtlsItem){
        Preference.putLoginDetails(this, "shopId", result.SHID.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this, "shopName", result.SHNAME.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this, "positionId", result.POSITIONID.toString(), "LOGIN_DETAILS")
    }

    private var doubleBackToExitPressedOnce = false
    override fun onResume() {
        super.onResume()
        checkPosition()

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        // A second onResume within 2000 ms finds the flag still set and takes the default back
        // action.
        this.doubleBackToExitPressedOnce = true

        // Reset the flag after two seconds
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)

    }

    override fun initView() {
        checkPosition()
    }
    override fun initControl() {

        FRAGMENT_ID = this.intent.getStringExtra("FRAGMENT_ID")


        when (intent.getStringExtra("FRAGMENT_ID")) {

            "About" -> {
                switchFragment(About(), "About")
                return
            }
            "SalesList" -> {
                // Stored sales items are cleared only when a network is available, so offline the
                // list still has its saved rows.
                if (Sales_Methods.hasNetwork(this)) {
                    Sal_Helper(this).REMOVE_ALL_SALES_ITEM()
                }
                switchFragment(SalesItemsFragment(), "SalesList")
                return
            }
            "MyCompetitorList" -> {
                if (Sales_Methods.hasNetwork(this)) {
                    Sal_Helper(this).REMOVE_ALL_COMPETITOR_ITEM()
                }
                switchFragment(CompetitorFragment(), "MyCompetitorList")
                return
            }
        }


        // Reached for a null or unmatched FRAGMENT_ID; unlike switchFragment, this adds the
        // dashboard without a tag.
        val fragment = DashboardFragment()
        supportFragmentManager.beginTransaction().replace(R.id.main_container,fragment).commit()

    }

    private fun switchFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment, tag).commit()
    }

    override fun onBackPressed() {
        when (FRAGMENT_ID) {
            "" -> {
                super.onBackPressed()
            }
            "SalesList" -> {
                // Back from the sales list opens the sales sub container and closes this activity
                // instead of popping back.
                Sales_Methods.toNewSubContainer(this, "Sales")
                finish()
            }
            "MyCompetitorList" -> {
                Sales_Methods.toNewSubContainer(this, "Competitor")
                finish()
            }
            else -> {
                super.onBackPressed()

            }

        }
    }

}
