/*
 * Shows the logged-in user's submitted competitor sales as a list that can be pulled down to
 * refresh. When the view is ready, the refresh spinner is turned on and prepareData runs. A pull
 * gesture runs prepareData again through onRefresh. With a network, prepareData reads the stored
 * user id, appends it to the competitor URL as user_id and lets a callback fill the list with a
 * CompetitorAdapter or a single no-data row. Without one, it hides the list and shows a "No
 * Internet Available" message in the emptylayout list.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.competitor.adapter.CompetitorAdapter
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.competitor.CompetitorSalesModel

class SubmittedCompetitor : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private var USER_ID: String? = null
    /**
     * Assigned only when a reply has at least one item, so reading it before that throws.
     */
    private lateinit var mAdapter: CompetitorAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_all_submitted_competitor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists need a layout manager before an adapter is set, or they draw nothing.
        requireView().findViewById<RecyclerView>(R.id.emptylayout).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.only_list).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.only_list).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        // Posting delays the spinner and the first load until after onViewCreated returns.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).post {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true

            prepareData()
        }

    }

    private fun prepareData() {

        if (Sales_Methods.hasNetwork(requireActivity()) == true) {

            requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.VISIBLE
            // Read again on each load, so a refresh uses the id stored at that moment.
            USER_ID = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId")
            println("SalesURL= ${SalesURL.GET_OWN_SALES_DATA_COMPETITOR}user_id=$USER_ID")
            SalesApiInterface.GET_COMPETITOR_SALES(requireActivity(), "${SalesURL.GET_OWN_SALES_DATA_COMPETITOR}user_id=$USER_ID", requireView().findViewById<FrameLayout>(R.id.loading), "Loading.....Please wait", object : SalesResultCallBack.CompetitorSalesItemSucess {
                override fun onSuccess(result: CompetitorSalesModel, position: Int) {
                    // The reply may come after the user has left the tab, its view gone.
                    if (!isAdded || view == null) return

                    // A null data field leaves the current list as it was, but the spinner below
                    // is still stopped.
                    if (result.data != null) {
                        if(result.data.isEmpty()){
                            // An empty list is replaced by one row holding the no-data text.
                            requireView().findViewById<RecyclerView>(R.id.only_list).adapter = NoDatas(activity!!, NoDatasModels(getString(R.string.no_datas_available)))
                        }else{
                            val mySalesDatas = result.data
                            println("mySalesDatas = ${mySalesDatas.size}")
                            mAdapter = CompetitorAdapter(requireActivity(), mySalesDatas)
                            requireView().findViewById<RecyclerView>(R.id.only_list).adapter = mAdapter
                            mAdapter.notifyDataSetChanged()
                        }

                    }

                    // Runs for every reply that reaches this point, so the spinner stops whatever
                    // the data held.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                }
            })
        } else {
            // No request is sent offline, so the spinner is stopped here rather than in a
            // callback.
            requireView().findViewById<LinearLayout>(R.id.listlayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.progressbar).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.emptylayout).adapter = EmptyRecyclerAdapter(requireActivity(), "No Internet Available")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    override fun onRefresh() {
        prepareData()
    }
}
