/*
 * Shows the current user's BU target list from the sales API in a pull-to-refresh RecyclerView.
 * Loading starts from a runnable posted in initControl, and runs again on every onResume and every
 * swipe; all of these end in prepareData. prepareData chooses one of two screens. With a network
 * it shows listLayout and sends the request, and the callback fills buList with either a no-data
 * row or, through setAdapter, a BUAdapter. Without a network it shows the loader frame with a
 * no-internet message. Each branch that updates the screen also clears the swipe spinner.
 */
package apps.mpulse.modules.sales.activitysales.user.target.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.target.adapter.BUAdapter
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.target.Target.DataItem
import apps.mpulse.viewmodel.salesmodel.target.Target.TargetResponse

class BuTarget : FragmentInitializer(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by a new BUAdapter on each non-empty load. An empty result puts a NoDatas adapter
     * on buList and leaves this field holding the previous adapter.
     */
    private var buAdapter: BUAdapter? = null
    override fun initView() {
        // Both lists need a layout manager before an adapter is set, or RecyclerView lays out no
        // rows. emptyLayout only ever receives the offline message adapter.
        requireView().findViewById<RecyclerView>(R.id.emptyLayout).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.buList).layoutManager = LinearLayoutManager(activity)
    }

    override fun initModel() {

    }

    override fun initControl() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this)
        // Posting defers the first load until the view's message queue runs it, after layout, so
        // the spinner set here is drawn while the request is pending.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).post(Runnable {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
            prepareData()
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    private fun prepareData() {
        // hasNetwork decides the screen before any request. When offline, no call is made, and the
        // else branch swaps listLayout for the loader frame.
        if (Sales_Methods.hasNetwork(activity!!)) {
            requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.VISIBLE
            // The URL is the endpoint plus user_id and the userId stored under LOGIN_DETAILS; a
            // userId of 42 ends the URL in user_id=42.
            SalesApiInterface.GETNORMALINCENTIVE(SalesURL.GETNORMALINCENTIVE + "user_id=" + Preference.getSinglePreference(activity!!, "LOGIN_DETAILS", "userId"), activity, object : SalesResultCallBack.Target {
                override fun onSuccess(result: TargetResponse, position: Int) {
                    // The reply can arrive after the user has left the tab. requireView and
                    // getString throw once the fragment is detached, so the update is skipped
                    // then.
                    if (activity != null && isAdded) {
                        // An empty list still shows listLayout, with a single no-data row in
                        // buList in place of items.
                        if (result.data.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.VISIBLE
                            requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                            requireView().findViewById<RecyclerView>(R.id.buList).adapter =
                                NoDatas(activity!!, NoDatasModels(getString(R.string.no_datas_available)))
                        } else {
                            setAdapter(result.data)
                        }
                    }
                }
            })
        } else {
            requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.emptyLayout).adapter = EmptyRecyclerAdapter(activity, "No Internet Available")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        }
    }

    private fun setAdapter(dataItem: List<DataItem>) {
        buAdapter = BUAdapter(activity, dataItem)
        requireView().findViewById<RecyclerView>(R.id.buList).adapter = buAdapter
        buAdapter!!.notifyDataSetChanged()
        // The spinner stops only after the new adapter is bound to buList.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
    }

    override fun onRefresh() {
        prepareData()
    }

    /**
     * Reloads on every resume, so coming back to the tab always fetches the list again.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }
}
