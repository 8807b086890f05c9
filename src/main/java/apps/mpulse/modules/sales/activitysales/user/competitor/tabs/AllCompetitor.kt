/*
 * Shows a user's competitor sales in two lists: entries fetched from the server for the stored
 * user id, and parked entries read from the local sales database. Loading starts once when the
 * view is created and again on each swipe-to-refresh, both through prepareData, which first checks
 * the network. Offline, or when both sources are empty, the list area is hidden and the
 * emptylayout list gets a single-message adapter instead. Each successful reply builds fresh
 * adapters for both lists, and every path ends by clearing the refresh spinner.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.competitor.adapter.CompetitorAdapter
import apps.mpulse.modules.sales.activitysales.user.competitor.adapter.CompetitorParkAllAdapter
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.competitor.CompetitorSalesModel

class AllCompetitor : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both adapters are replaced with new instances on every successful reply, so these fields
     * only hold the latest pair.
     */
    private var allcompetitorAdapter: CompetitorAdapter? = null
    private var parkcompetitorAdapter: CompetitorParkAllAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_competitor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the three lists needs a layout manager before any adapter set on it can lay out
        // rows.
        requireView().findViewById<RecyclerView>(R.id.emptylayout).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.all_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.park_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        // Posting defers the first load until the view's message queue runs it, after
        // onViewCreated returns. The spinner is turned on by hand because registering the listener
        // does not start a refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).post {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
            prepareData()
        }
    }

    private fun prepareData() {
        // Only the network check picks the branch. The parked list is read only inside the server
        // callback, so offline the tab shows the no-internet message even when parked items exist.
        if (Sales_Methods.hasNetwork(activity!!)) {
            // The list area is shown before the request returns, and the reply may hide it again
            // when nothing is available.
            requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.VISIBLE
            println(
                "SalesURL= " + SalesURL.GET_OWN_SALES_DATA_COMPETITOR + "user_id=" + Preference.getSinglePreference(
                    activity!!,
                    "LOGIN_DETAILS",
                    "userId"
                )
            )
            // The URL is the competitor endpoint followed by user_id= and the userId saved under
            // LOGIN_DETAILS; a stored id of 42 gives the endpoint text plus user_id=42. The
            // loading frame and message are passed along with the request.
            SalesApiInterface.GET_COMPETITOR_SALES(activity,
                SalesURL.GET_OWN_SALES_DATA_COMPETITOR
                        + "user_id="
                        + Preference.getSinglePreference(
                    activity!!,
                    "LOGIN_DETAILS",
                    "userId"
                ),
                requireView().findViewById<FrameLayout>(R.id.loading),
                "Loading.....Please wait",
                object : SalesResultCallBack.CompetitorSalesItemSucess {
                    override fun onSuccess(result: CompetitorSalesModel, position: Int) {
                        // The reply may come after the user has left the tab, its view gone.
                        if (!isAdded || view == null) return

                        // A null data field skips both lists and leaves whatever they showed
                        // before, but the spinner is still cleared at the end of the callback.
                        if (result.data != null) {
                            // Only show the empty state when neither the server list nor the parked list has items
                            if (result.data.isEmpty()) {
                                // The parked list is read here and again for its adapter below, so
                                // this path queries the database twice.
                                if (Sal_Helper(activity).GET_COMPETITOR_PARK_ITEMS_TO_LIST().isEmpty()) {
                                    requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE

                                    requireView().findViewById<RecyclerView>(R.id.emptylayout).setAdapter(
                                        NoDatas(
                                            activity!!, NoDatasModels(
                                                getString(R.string.no_datas_available)
                                            )
                                        )
                                    )
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                                        false
                                    return
                                }
                            }

                            // This is reached when the server data is non-empty, or when it is
                            // empty while parked items exist; in the second case the all list gets
                            // an adapter over the empty data.
                            requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE

                            allcompetitorAdapter = CompetitorAdapter(activity, result.data)
                            requireView().findViewById<RecyclerView>(R.id.all_list).adapter = allcompetitorAdapter
                            allcompetitorAdapter!!.notifyDataSetChanged()


                            // Parked items are read from the local database when the reply
                            // arrives, so items parked since the last refresh appear only after
                            // the next successful reply.
                            parkcompetitorAdapter = CompetitorParkAllAdapter(
                                activity,
                                Sal_Helper(activity).GET_COMPETITOR_PARK_ITEMS_TO_LIST()
                            )
                            requireView().findViewById<RecyclerView>(R.id.park_list).adapter = parkcompetitorAdapter
                            parkcompetitorAdapter!!.notifyDataSetChanged()
                        }
                        // This runs for both null and non-null data, while the empty-state branch
                        // clears the spinner itself before returning.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    }
                })
        } else {
            // Offline, no request is made: the list area is hidden and the emptylayout list shows
            // a fixed no-internet message.
            requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.emptylayout)
                .setAdapter(EmptyRecyclerAdapter(activity, "No Internet Available"))
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    /**
     * A swipe repeats the whole load, network check included, and the spinner is already showing
     * from the swipe itself.
     */
    override fun onRefresh() {
        prepareData()
    }
}
