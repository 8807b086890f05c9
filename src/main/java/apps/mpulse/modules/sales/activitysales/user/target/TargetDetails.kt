/*
 * Shows a "Target Achievement" screen with two swipeable tabs, BuTarget and ItemTarget, linked to
 * a TabLayout. The private pager adapter keeps two parallel lists, one of fragments and one of
 * titles. The tab strip takes its labels from the adapter's titles, and the adapter is built in
 * initControl.
 */
package apps.mpulse.modules.sales.activitysales.user.target

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import apps.mpulse.R
import apps.mpulse.modules.sales.activitysales.user.target.tab.BuTarget
import apps.mpulse.modules.sales.activitysales.user.target.tab.ItemTarget
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.salesutil.Sales_Methods

import com.google.android.material.tabs.TabLayout

class TargetDetails : FragmentInitializer() {

    override fun initView() {
        Sales_Methods.setTitle(activity!!, "Target Achievement")

    }

    override fun initControl() {

        // If the view or the viewpager id is missing, the !! throws here, just as activity!! does
        // in initView.
        setupViewPager(view?.findViewById<ViewPager>(R.id.viewpager)!!)

        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))


    }



    override fun initModel() {


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.target_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()

    }
    private fun setupViewPager(viewPager: ViewPager) {
        // childFragmentManager is used because the pages are nested inside this fragment.
        val adapter = ViewPagerAdapter(childFragmentManager)
        // The order of the calls sets the tab order: index 0 is BuTarget under normal_target, and
        // index 1 is ItemTarget under model.
        adapter.addFragment(BuTarget(), getString(R.string.normal_target))
        adapter.addFragment(ItemTarget(), getString(R.string.model))
        viewPager.adapter = adapter
    }

    /**
     * addFragment keeps both lists the same length, so a position indexes the matching fragment
     * and title, and getCount reads only the fragment list.
     */
    private class ViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        /**
         * Returns the stored instance itself rather than creating one; a position beyond the added
         * pages throws IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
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
            return mFragmentTitleList[position]
        }
    }

}
