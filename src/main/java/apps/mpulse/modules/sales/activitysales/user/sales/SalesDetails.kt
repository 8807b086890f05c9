/*
 * Shows the sales screen as three tabs (all, submitted, parked) in a ViewPager linked to a
 * TabLayout. The floating button asks the server for the position details of the stored user id. A
 * "Success" reply saves shop id, shop name and position id under LOGIN_DETAILS and reopens the
 * container on "SalesList". A "No Data" reply shows a dialog instead. Without a network the
 * container is reopened at once, keeping the details already stored.
 */
package apps.mpulse.modules.sales.activitysales.user.sales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.AllSales
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.ParkedSales
import apps.mpulse.modules.sales.activitysales.user.sales.Tabs.SalesSubmitted
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model
import apps.mpulse.viewmodel.salesmodel.UsrdtlsItem
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

class SalesDetails : FragmentInitializer(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sales_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup runs only after onCreateView, because initControl looks up views through
        // view!!, which is null before inflation.
        setInitializer()
    }

    override fun initView() {
        Sales_Methods.setTitle(activity!!, "Sales")
    }

    override fun initModel() {
    }

    override fun initControl() {
        setupViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))
        // The adapter is set first, so the tabs take their titles from getPageTitle.
        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))
        view!!.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(this)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // childFragmentManager is used because the tab pages are nested inside this fragment.
        val adapter = SalesViewPagerAdapter(childFragmentManager)
        // The order of addFragment calls fixes the tab order: 0 all, 1 submitted, 2 parked.
        adapter.addFragment(AllSales(), getString(R.string.All))
        adapter.addFragment(SalesSubmitted(), getString(R.string.submit))
        adapter.addFragment(ParkedSales(), getString(R.string.park))
        viewPager.adapter = adapter
    }

    /**
     * Click listener for the views in the screen; the fab checks the user's position.
     *
     * @param v clicked view
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab -> checkPosition()
        }
    }

    private fun checkPosition() {
        if (Sales_Methods.hasNetwork(activity!!)) {
            // The query is built by appending "user_id=" and the stored userId to GETUSRDTLS.
            SalesApiInterface.GET_CHANGED_POSITION(activity, SalesURL.GETUSRDTLS + "user_id=" +
                    Preference.getSinglePreference(activity!!, "LOGIN_DETAILS", "userId"),
                    object : SalesResultCallBack.modelPositionString {
                        override fun onSuccess(result: Model, position: Int, string: String) {
                            // The reply can arrive after the fragment is detached, so this guard
                            // keeps activity!! from throwing.
                            if (activity != null && isAdded)
                                if (string == "Success") {
                                    // position indexes the usrdtls list, and the !! operators
                                    // throw if the list or that item is null.
                                    addPreferences(result.usrdtls!![position]!!)
                                } else if (string == "No Data") {
                                    if (!activity!!.isFinishing)
                                        AlertUtils.positionChangeDialog(activity)
                                }
                        }
                    })
        } else {
            // Offline, no lookup is made and the current activity is replaced by the container
            // showing "SalesList".
            Sales_Methods.toNewContainer(activity!!, "SalesList")
            activity!!.finish()
        }
    }

    private fun addPreferences(usrdtlsItem: UsrdtlsItem) {
        Preference.putLoginDetails(activity!!, "shopId", usrdtlsItem.SHID.toString(),
                "LOGIN_DETAILS")
        Preference.putLoginDetails(activity!!, "shopName", usrdtlsItem.SHNAME.toString(),
                "LOGIN_DETAILS")
        Preference.putLoginDetails(activity!!, "positionId", usrdtlsItem.POSITIONID.toString(),
                "LOGIN_DETAILS")
        // The container is reopened after the preferences are written, so it reads the new shop
        // and position.
        Sales_Methods.toNewContainer(activity!!, "SalesList")
        activity!!.finish()
    }

    /**
     * The two lists are kept the same length by addFragment, so one position indexes both a page
     * and its title.
     */
    inner class SalesViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        /**
         * The same stored instance is returned each time this page is requested.
         */
        override fun getItem(position: Int): Fragment = mFragmentList[position]

        override fun getCount(): Int = mFragmentList.size

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
    }
}
