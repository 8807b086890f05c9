/*
 * Lists the sales parked in the local database, with a submit control shown only when at least one
 * item is parked. initControl posts the first load so the refresh spinner shows, and each pull
 * calls prepareData again. The items are read directly from Sal_Helper, so the spinner is cleared
 * within the same call.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.Tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.modules.sales.activitysales.user.sales.adapter.SalesParkAdapter
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import kotlinx.android.synthetic.main.fragment_park.*

class ParkedSales : FragmentInitializer(), SwipeRefreshLayout.OnRefreshListener {

    private var mAdapter: SalesParkAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_park, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    override fun initView() {
        only_list.layoutManager = LinearLayoutManager(activity)
        only_list.itemAnimator = DefaultItemAnimator()
    }

    override fun initModel() {

    }

    override fun initControl() {
        swipe_refresh_layout.setOnRefreshListener(this)
        try {
            // The post runs after the view is attached, so setting isRefreshing here shows the
            // spinner before prepareData clears it.
            swipe_refresh_layout.post { swipe_refresh_layout!!.isRefreshing = true;prepareData() }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun prepareData() {
        submit.visibility = View.VISIBLE
        // The adapter is built before the emptiness check and is given submit, so it may change
        // that control itself; it is kept even when it is not attached.
        mAdapter = SalesParkAdapter(activity,Sal_Helper(activity).GET_SALES_PARK_ITEMS_TO_LIST(),submit)

        // The park items are read again here, so the adapter and this check each make their own
        // read.
        if(Sal_Helper(activity).GET_SALES_PARK_ITEMS_TO_LIST().isEmpty())
        {
            submit.visibility = View.GONE
            // An empty park list gets a one-item no-data adapter in place of rows, and submit
            // stays hidden.
            only_list.adapter = NoDatas(activity!!,NoDatasModels(getString(R.string.no_datas_available)))
        }
        else{
            submit.visibility = View.VISIBLE
            only_list.adapter = mAdapter
            mAdapter!!.notifyDataSetChanged()

        }

        // The read is synchronous, so the spinner can stop as soon as the list is set.
        swipe_refresh_layout.isRefreshing = false

    }

    override fun onRefresh() {
        prepareData()
    }

}
