/*
 * Shows the signed-in user's sales from the server next to the sales parked in the local database,
 * as two lists inside a swipe-to-refresh layout. initControl posts a first load onto the refresh
 * layout so its spinner shows while prepareData runs, and each pull runs prepareData again.
 * prepareData checks for a network and asks SalesApiInterface.GET_OWN_SALES for the sales of the
 * userId stored under LOGIN_DETAILS. In the reply it either fills both lists or, when the server
 * list and the local park list are both empty, shows a no-data message instead. Offline it shows a
 * no-connection message and sends no request.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.Tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.sales.adapter.SalesAdapter
import apps.mpulse.modules.sales.activitysales.user.sales.adapter.SalesParkAllAdapter
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.utilities.salesutil.EmptyRecyclerAdapter
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.sales.New.GetOwnSalesModel
import kotlinx.android.synthetic.main.fragment_all_sales.*

class AllSales : FragmentInitializer(), SwipeRefreshLayout.OnRefreshListener {

    // Rebuilt on each non-empty reply from a fresh read of the local park items.
    private var salesParkAllAdapter: SalesParkAllAdapter? = null
    // Rebuilt from result.data on each reply that has sales or parked items.
    private var allSalesAdapter: SalesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_sales, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    override fun initView() {
        // emptylayout is also a RecyclerView; it gets a one-item message adapter instead of sales
        // rows.
        emptylayout.layoutManager = LinearLayoutManager(activity)
        all_list.layoutManager = LinearLayoutManager(activity)
        park_list.layoutManager = LinearLayoutManager(activity)
    }

    override fun initModel() {

    }

    override fun initControl() {
        swipe_refresh_layout.setOnRefreshListener(this)
        // Posting waits until the layout is attached, so setting isRefreshing shows the spinner;
        // the reply or the offline branch turns it off again.
        swipe_refresh_layout.post { swipe_refresh_layout.isRefreshing = true;prepareData() }
    }

    private fun prepareData() {

        if (Sales_Methods.hasNetwork(activity!!)) {
            // The lists are shown before the request is sent; the reply may swap them for the
            // no-data message.
            progressbar.visibility = View.GONE
            listlayout.visibility = View.VISIBLE

            // The URL is the GET_OWN_SALES base with the stored userId appended, so user 42 gives
            // base + "42"; the loading view and its text go to the API helper.
            SalesApiInterface.GET_OWN_SALES(activity, SalesURL.GET_OWN_SALES + Preference.getSinglePreference(activity!!, "LOGIN_DETAILS", "userId"),
                loading, "Loading.....Please wait", object : SalesResultCallBack.MySalesItemSucess {
                    override fun onSuccess(result: GetOwnSalesModel, position: Int) {
                        // The reply may come after the user has left the tab, its view gone.
                        if (!isAdded || view == null) return
                        // A null data field leaves the lists as they are and only stops the
                        // spinner below.
                        if (result.data != null) {
                            // The message appears only when both sources are empty; with no server
                            // sales but some parked items, the else branch still shows the parked
                            // list under an empty sales list.
                            if (result.data.isEmpty() && Sal_Helper(activity).GET_SALES_PARK_ITEMS_TO_LIST().isEmpty()) {
                                listlayout.visibility = View.GONE
                                progressbar.visibility = View.VISIBLE
                                emptylayout.adapter = NoDatas(activity!!,NoDatasModels(getString(R.string.no_datas_available)))
                                swipe_refresh_layout.isRefreshing = false
                                return
                            } else {
                                listlayout.visibility = View.VISIBLE
                                progressbar.visibility = View.GONE

                                if (result.data != null) {
                                    allSalesAdapter = SalesAdapter(activity, result.data)
                                    all_list.adapter = allSalesAdapter
                                    allSalesAdapter!!.notifyDataSetChanged()

                                }
                                // The park list is read from the database on every reply, so items
                                // parked since the last load appear after a refresh.
                                salesParkAllAdapter = SalesParkAllAdapter(activity, Sal_Helper(activity).GET_SALES_PARK_ITEMS_TO_LIST())
                                park_list.adapter = salesParkAllAdapter
                                salesParkAllAdapter!!.notifyDataSetChanged()
                            }

                        }

                        // Reached for null data and for the non-empty case; the empty case stops
                        // the spinner itself before returning.
                        swipe_refresh_layout.isRefreshing = false
                    }
                })


        } else {
            listlayout.visibility = View.GONE
            progressbar.visibility = View.VISIBLE
            // The message replaces both lists until a later refresh finds a network.
            emptylayout.adapter = EmptyRecyclerAdapter(activity,getString(R.string.no_internet_connection))
            swipe_refresh_layout.isRefreshing = false
        }
    }

    // SwipeRefreshLayout calls this on a pull and has already set isRefreshing, which
    // prepareData's reply or offline branch clears.
    override fun onRefresh() {
        prepareData()
    }

}
