/*
 * Lists the competitor entries parked in the local sales database, with a submit button that is
 * hidden when there are none. Each load, at view creation and on every swipe-to-refresh, rereads
 * the database and builds a new adapter that is handed the submit button; no network is used.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.modules.sales.activitysales.user.competitor.adapter.CompetitorParkAdapter
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData

class ParkedCompetitor : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new adapter on every non-empty load.
     */
    private var mAdapter: CompetitorParkAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.competitor_fragment_park, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.only_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.only_list).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        // This defers the first load and turns the spinner on by hand, since registering the
        // listener does not start a refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).post {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
            prepareData()
        }
    }

    private fun prepareData(){
        // Showing the button first undoes a previous empty load that hid it. The empty branch then
        // hides it again, and the other branch sets it visible once more.
        requireView().findViewById<Button>(R.id.submit).visibility = View.VISIBLE
        // The list is read fresh on each call, so rows parked or removed elsewhere appear after a
        // refresh.
        val parkedItems: List<AddCompetitorData> = Sal_Helper(activity).GET_COMPETITOR_PARK_ITEMS_TO_LIST()
        if (parkedItems.isEmpty()) {
            requireView().findViewById<Button>(R.id.submit).visibility = View.GONE
            // In the empty case a one-message adapter replaces the rows on the same list, rather
            // than a separate empty view being shown.
            requireView().findViewById<RecyclerView>(R.id.only_list).adapter = NoDatas(activity!!,
                NoDatasModels(getString(R.string.no_datas_available))
            )

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        } else {
            requireView().findViewById<Button>(R.id.submit).visibility = View.VISIBLE
            // The adapter is given the submit button along with the items.
            mAdapter = CompetitorParkAdapter(activity, parkedItems, requireView().findViewById<Button>(R.id.submit))
            requireView().findViewById<RecyclerView>(R.id.only_list).adapter = mAdapter
            mAdapter!!.notifyDataSetChanged()

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }
    /**
     * A swipe reloads from the local database only.
     */
    override fun onRefresh() {
        prepareData()
    }
}
