/*
 * Shows the records for one user, requested on behalf of the logged-in manager. The user id comes
 * from the fragment arguments and the manager id from the stored login details. A successful
 * response is appended to gtmList, and the first entry's username becomes the title. setAdapter
 * then shows either a no-data message or an MgrGtmList. That adapter receives the read_all
 * TextView and a callback that clears the shared list and runs getData again, reusing this same
 * load path.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.teamgtm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

class GtmUserList : Fragment() {
    /**
     * Re-read from the arguments on every getData call, including reloads triggered by the
     * adapter.
     */
    private var GM_US_ID: String? = null
    private var gtmList: ArrayList<GtmdataItem>? = null
    /**
     * Kept in a field so the reload callback can notify the adapter it created.
     */
    private var adapter: MgrGtmList? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gtm_checkin_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        gtmList = ArrayList()
        // Shown up front; setAdapter hides it when there is nothing to list.
        view.findViewById<TextView>(R.id.read_all).visibility = View.VISIBLE
        // Network is checked only here; reloads through the adapter callback call getData directly
        // without this check.
        if (Gtm_Methods.hasNetwork(activity!!)) {
            getData()
        } else {
            view.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                NoDatas(
                    activity!!,
                    NoDatasModels(getString(R.string.no_internet_connection))
                )
        }
    }

    private fun getData() {
        if (arguments != null) {
            GM_US_ID = arguments!!.getString(Gtm_Constants.USER_ID)
        }
        // Query pairs the viewed user (user_id) with the logged-in account's id (mgr_id).
        Gtm_Response.GET_DATA(
            activity,
            Gtm_URL.GETMGRGTMDATA + "user_id=" + GM_US_ID + "&mgr_id=" + Preference.getSinglePreference(
                activity!!,
                Gtm_Constants.LOGIN_DETAILS,
                Gtm_Constants.USER_ID
            ),
            view!!.findViewById<FrameLayout>(R.id.progressBar),
            Gtm_Constants.WAITING,
            object : Gtm_ResultCallBack.single {
                override fun onSuccess(result: Model, position: Int) {
                    // Skips all work if the fragment was detached before the response arrived.
                    if (activity != null && isAdded) {
                        if (result.gtmdata != null) {
                            if (result.gtmdata!!.isNotEmpty()) {
                                // Appends one by one: a response with 3 entries grows gtmList by
                                // 3, and a reload without the earlier clear would leave 6.
                                for (i in result.gtmdata!!.indices) {
                                    gtmList!!.add(result.gtmdata!![i])
                                }
                            }
                        }
                        // The title comes from the first entry, if any
                        if (gtmList!!.isNotEmpty() && gtmList!![0].username != null) {
                            Gtm_Methods.setTitle(activity!!, gtmList!![0].username!!)
                        }
                        // Runs even when gtmdata is null, so an empty list still ends in the
                        // no-data message.
                        setAdapter()
                    }
                }
            })
    }

    private fun setAdapter() {
        // This visible state is overridden below in each branch that hides the control.
        view!!.findViewById<TextView>(R.id.read_all).visibility = View.VISIBLE
        if (gtmList != null) {
            if (gtmList!!.isEmpty()) {
                view!!.findViewById<TextView>(R.id.read_all).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    NoDatas(
                        activity!!,
                        NoDatasModels(getString(R.string.no_datas_available))
                    )
            } else {
                view!!.findViewById<TextView>(R.id.read_all).visibility = View.VISIBLE
                // A new adapter is built on every setAdapter call, so after a reload it replaces
                // the earlier one on the RecyclerView.
                adapter = MgrGtmList(
                    activity!!, gtmList!!, view!!.findViewById(R.id.read_all),
                    object : Gtm_Interface.invokeParent {
                        // The adapter holds this same list instance. Clearing it before refetching
                        // keeps getData's appends from duplicating entries; the adapter is told, so
                        // no row of the old list is drawn or bound meanwhile.
                        override fun invokeParent() {
                            gtmList!!.clear()
                            adapter!!.notifyDataSetChanged()
                            getData()
                        }
                    })
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                adapter!!.notifyDataSetChanged()
            }
        } else {
            // Reached only if gtmList was never created; onViewCreated creates it before any
            // request.
            view!!.findViewById<TextView>(R.id.read_all).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = NoDatas(
                activity!!, NoDatasModels(getString(R.string.no_datas_available)))
        }
    }
}
