/*
 * Shows the signed-in user's own submitted sales in a swipe-to-refresh list. All loading goes
 * through prepareData, which runs from the posted start-up call in initControl, from a swipe and
 * from onResume. Online, it requests sales for the userId stored under the "LOGIN_DETAILS"
 * preference and fills the list from the callback. Offline, it swaps in a separate list that shows
 * a no-internet message. Each path that finishes a load also turns the refresh spinner off.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.Tabs

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.sales.adapter.SalesAdapter
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.sales.New.DataItem
import apps.mpulse.viewmodel.salesmodel.sales.New.GetOwnSalesModel

/**
 * Sales Submitted page open. and view in the
 * my sales details.
 *
 */

class SalesSubmitted : FragmentInitializer(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the adapter for the latest non-empty result; a new one replaces it on every such load.
     */
    private var mAdapter: SalesAdapter? = null

    override fun initView() {

        // Two lists share this screen: emptylayout holds the offline message, while only_list
        // holds the sales or the no-data row, so both need a layout manager before any adapter is
        // set.
        view!!.findViewById<RecyclerView>(R.id.emptylayout).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.only_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.only_list).itemAnimator = DefaultItemAnimator()


    }

    override fun initControl() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        // Posting waits until the swipe layout is attached, so setting isRefreshing actually shows
        // the spinner before the first load starts.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).post {

            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
            prepareData()
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_submitted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    private fun prepareData() {

        if (Sales_Methods.hasNetwork(activity!!)) {
            // Online, the progressbar container is hidden and listlayout is shown; the offline
            // branch below reverses these two.
            view!!.findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.listlayout).visibility = View.VISIBLE


            // The userId is appended directly to the base path, so a stored id of "42" requests
            // GET_OWN_SALES followed by "42".
            SalesApiInterface.GET_OWN_SALES(
                activity,
                SalesURL.GET_OWN_SALES +
                        Preference.getSinglePreference(activity!!, "LOGIN_DETAILS", "userId"),
                view!!.findViewById<FrameLayout>(R.id.loading),
                "Loading.....Please wait",
                object : SalesResultCallBack.MySalesItemSucess {

                    override fun onSuccess(result: GetOwnSalesModel, position: Int) {
                        // The reply can arrive after the fragment is detached; in that case
                        // nothing is touched, including the spinner.
                        if (activity != null && isAdded) {
                            // There are three outcomes: null data only stops the spinner and
                            // leaves the old list, an empty list shows the NoDatas row, and
                            // anything else goes to setAdapter.
                            if (result.data != null) {
                                if (result.data.isEmpty()) {
                                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false

                                    view!!.findViewById<RecyclerView>(R.id.only_list).adapter =
                                        NoDatas(activity as Activity, NoDatasModels(getString(R.string.no_datas_available)))
                                } else {
                                    setAdapter(result.data)
                                }
                            } else {
                                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                            }

                        }
                    }


                }
            )
        } else {

            view!!.findViewById<LinearLayout>(R.id.listlayout).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE

            // The offline message goes into emptylayout rather than only_list, so whatever
            // only_list showed last stays behind the hidden listlayout.
            view!!.findViewById<RecyclerView>(R.id.emptylayout).adapter = EmptyRecyclerAdapter(activity,
                getString(R.string.no_internet_connection)
            )
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }


    }





    /**
     * Builds a fresh adapter each time instead of updating the old one, then stops the spinner
     * once the list is attached.
     */
    private fun setAdapter(data: List<DataItem>) {
        mAdapter = SalesAdapter(activity, data)
        view!!.findViewById<RecyclerView>(R.id.only_list).adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun initModel() {
    }

    /**
     * Called by the swipe gesture and also by onResume, so both take the same network check and
     * request path.
     */
    override fun onRefresh() {

        prepareData()


    }

    /**
     * Reloads every time the fragment resumes, so returning to this tab fetches the sales again.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

}
