/*
 * Hosts three competitor tabs (all, submitted, parked) in a `ViewPager` linked to a `TabLayout`.
 * The floating button first checks the user's position with the server. On "Success" it stores the
 * shop id, shop name and position id in `LOGIN_DETAILS`, then opens the "MyCompetitorList"
 * container and finishes the activity. On "No Data" a dialog that cannot be cancelled logs the
 * user out to the splash screen. With no network, the check is skipped and the container opens
 * directly.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.AllCompetitor
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.ParkedCompetitor
import apps.mpulse.modules.sales.activitysales.user.competitor.tabs.SubmittedCompetitor
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class CompetitorDetails : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.competitor_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Sales_Methods.setTitle(requireActivity(), "Competitor")
        // The adapter is installed before the tabs are linked, so the tabs take their labels from
        // its three page titles.
        setupViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(this@CompetitorDetails)
    }


    private fun setupViewPager(viewPager: ViewPager) {
        // `childFragmentManager` keeps the pages nested under this fragment. The order of the
        // `addFragment` calls fixes the page positions: 0 is ALL, 1 is SUBMIT and 2 is PARK.
        val adapter = CompViewPagerAdapter(childFragmentManager)
        adapter.addFragment(AllCompetitor(), "ALL")
        adapter.addFragment(SubmittedCompetitor(), "SUBMIT")
        adapter.addFragment(ParkedCompetitor(), "PARK")
        viewPager.adapter = adapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab -> {
                checkPosition()
            }
        }
    }

    private fun checkPosition() {
        if (Sales_Methods.hasNetwork(requireActivity())) {
            // The request URL is `GETUSRDTLS` followed by "user_id=" and the stored `userId`; for
            // example, a `userId` of 42 makes the query end in "user_id=42".
            SalesApiInterface.GET_CHANGED_POSITION(
                requireActivity(),
                SalesURL.GETUSRDTLS + "user_id=" +
                        Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId"),
                object : SalesResultCallBack.modelPositionString {
                    override fun onSuccess(
                        result: Model,
                        position: Int,
                        string: String
                    ) {
                        // Skips all handling if the fragment was detached while the request was
                        // running, since `requireActivity` would throw.
                        if (activity != null && this@CompetitorDetails.isAdded) {
                            // Any status other than "Success" or "No Data" does nothing: no
                            // preferences are saved, there is no navigation and no dialog.
                            if (string.equals("Success")) {
                                addPreferences(result, position)
                            } else if (string.equals("No Data")) {
                                // Because the dialog is not cancellable, its only way out is
                                // "Yes", which runs `Logout`.
                                AlertDialog.Builder(requireActivity())
                                    .setTitle("Confirm")
                                    .setMessage("Your position has been changed. You will be logged out of the app")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes") { dialog, which ->
                                        Logout(dialog)
                                    }
                                    .create().show()
                            }
                        }
                    }
                })
        } else {
            // When offline, the position check is skipped and the stored preferences stay as they
            // are.
            toContainer()
        }
    }

    /**
     * `position` is used as an index into `result.usrdtls`, so it must be a valid index for all
     * three reads.
     */
    fun addPreferences(result: Model, position: Int) {
        Preference.putLoginDetails(
            requireActivity(), "shopId",
            result.usrdtls[position].SHID.toString(), "LOGIN_DETAILS"
        )

        Preference.putLoginDetails(
            requireActivity(),
            "shopName",
            result.usrdtls[position].SHNAME.toString(),
            "LOGIN_DETAILS"
        )

        Preference.putLoginDetails(
            requireActivity(), "positionId",
            result.usrdtls[position].POSITIONID.toString(), "LOGIN_DETAILS"
        )


        // Navigation happens only after all three preferences have been written.
        toContainer()
    }

    fun Logout(dialog: DialogInterface) {
        // Both the "login_data" and "LOGIN_DETAILS" preference sets are cleared before the
        // activity finishes and the splash screen starts.
        Preference.ClearSharedPreference(requireActivity(), "login_data")
        Preference.ClearSharedPreference(requireActivity(), "LOGIN_DETAILS")
        dialog.dismiss()
        requireActivity().finish()
        startActivity(Intent(activity, SplashScreenActivity::class.java))
    }

    private fun toContainer() {
        Sales_Methods.toNewContainer(requireActivity(), "MyCompetitorList")
        // Finishing after opening the container means the back button does not return to this
        // screen.
        requireActivity().finish()
    }

    /**
     * Keeps two parallel lists that `addFragment` always grows together, so index i in each
     * belongs to the same page.
     */
    private inner class CompViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            // Returns the instance stored by `addFragment`, the same object on every call for that
            // position.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        internal fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Throws if `position` is past the number of added titles.
            return mFragmentTitleList.get(position)
        }
    }
}
