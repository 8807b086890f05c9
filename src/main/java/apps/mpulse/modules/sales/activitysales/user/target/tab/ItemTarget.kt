/*
 * Shows the current user's model-wise item targets in a pull-to-refresh RecyclerView. initControl
 * posts the first load, and onResume and every swipe call prepareData again. With a network,
 * prepareData sends the modelwise request. The callback then chooses one of three outcomes: a null
 * list only stops the spinner, an empty list puts a no-data row in itemList, and a non-empty list
 * goes through setAdapter into a new ItemAdapter. Without a network, no request is made;
 * listLayout is hidden and the loader frame shows a no-internet message in emptyLayout.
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
import apps.mpulse.modules.sales.activitysales.user.target.adapter.ItemAdapter
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.target.Model.DataItem
import apps.mpulse.viewmodel.salesmodel.target.Model.ModelResponse

class ItemTarget : FragmentInitializer(), SwipeRefreshLayout.OnRefreshListener {

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.emptyLayout).layoutManager = LinearLayoutManager(activity)
        // itemList and emptyLayout each get a vertical LinearLayoutManager here, so the adapters
        // set later have a layout to draw into.
        requireView().findViewById<RecyclerView>(R.id.itemList).layoutManager = LinearLayoutManager(activity)
    }

    override fun initModel() {}

    override fun initControl() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this)
        // The runnable runs after the view is laid out, so setting isRefreshing shows the spinner
        // before prepareData starts the request.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).post(Runnable {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
            prepareData()
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    private fun prepareData() {
        // The network check happens before any request. Offline, the else branch hides the list
        // and shows the message, with nothing sent.
        if (Sales_Methods.hasNetwork(activity!!)) {
            requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.VISIBLE
            // The endpoint gets user_id plus the userId saved under LOGIN_DETAILS; userId 42 gives
            // a URL ending in user_id=42.
            SalesApiInterface.GET_MODELWISE_TARGET(SalesURL.GETMODELINCENTIVE + "user_id=" + Preference.getSinglePreference(activity!!, "LOGIN_DETAILS", "userId"), activity, object : SalesResultCallBack.Model {
                override fun onSuccess(result: ModelResponse, position: Int) {
                    // Skips the update when the reply arrives after the fragment has been
                    // detached, since requireView and getString throw then.
                    if (activity != null && isAdded) {
                        // A null data list leaves the screen as it is and only stops the
                        // spinner. Only an empty list shows the no-data row.
                        if (result.data != null) {
                            if (result.data.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.VISIBLE
                                requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.GONE
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                                requireView().findViewById<RecyclerView>(R.id.itemList).adapter =
                                    NoDatas(activity!!, NoDatasModels(getString(R.string.no_datas_available)))
                            } else {
                                setAdapter(result.data)
                            }
                        } else {
                            // The previous rows in itemList stay visible.
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                        }
                    }
                }
            })
        } else {
            requireView().findViewById<LinearLayout>(R.id.listLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.loader).visibility = View.VISIBLE
            // The message is shown through a RecyclerView adapter rather than a plain text view,
            // inside the frame that the online path hides.
            requireView().findViewById<RecyclerView>(R.id.emptyLayout).adapter = EmptyRecyclerAdapter(activity, "No Internet Available")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        }
    }

    private fun setAdapter(dataItem: List<DataItem>) {
        // Builds a fresh ItemAdapter on each load instead of updating the old one, so every
        // refresh replaces the whole list.
        itemAdapter = ItemAdapter(activity, dataItem)
        requireView().findViewById<RecyclerView>(R.id.itemList).adapter = itemAdapter
        itemAdapter!!.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
    }

    /**
     * Declared below its first use; Kotlin allows this for class properties, and the field only
     * ever holds the adapter from the last non-empty load.
     */
    private var itemAdapter: ItemAdapter? = null

    override fun onRefresh() {
        prepareData()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the server, so data changed elsewhere shows up when the user
        // returns to this tab.
        onRefresh()
    }
}
