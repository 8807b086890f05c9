/*
 * Shows the activities available for one shop, fetched from the server, in a list handled by
 * ActListAdapter. onViewCreated prepares the list and database helper, then getData reads the
 * transaction and shop ids from the fragment arguments before requesting the data, because the
 * request URL needs the shop id. A successful response is appended to activityList, and setAdapter
 * then shows either a no-data message or ActListAdapter. ActListAdapter also receives the host
 * activity's next and cancel buttons and the helper.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ActListAdapter
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.gtmmodel.ActlistItem
import apps.mpulse.viewmodel.gtmmodel.Model

class ActFragment : Fragment() {
    /**
     * Created in onViewCreated and passed to ActListAdapter; setAdapter dereferences it with !!.
     */
    private var db: Gtm_Helper? = null
    private var progresslayout: FrameLayout? = null
    /**
     * Results are appended, never replaced, so a second successful response would add its items
     * again.
     */
    private var activityList: ArrayList<ActlistItem>? = null
    /**
     * Read from the "GM_TRN_ID" argument; setAdapter uses !! on it, so a non-empty list with this
     * argument absent throws NullPointerException.
     */
    private var gMTRNID: String? = null
    private var gMSHID: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gtm_fragment_activity_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            // The progress view belongs to the host activity, not this fragment's layout, and is
            // handed to the request.
            progresslayout = activity!!.findViewById(R.id.progressBar)
            activityList = ArrayList()
            view.findViewById<RecyclerView>(R.id.activity_list).layoutManager =
                LinearLayoutManager(activity)
            db = Gtm_Helper(activity!!)
            Gtm_Methods.setTitle(activity!!, "Select Activities")
            getData()
        }
    }

    private fun getData() {
        // Shown before loading; the offline and empty branches hide it again.
        view!!.findViewById<LinearLayout>(R.id.layout).visibility = View.VISIBLE
        // Must run first: getApiData builds its URL from gMSHID.
        getBundleData()
        getApiData()
    }

    private fun getApiData() {
        if (activity != null) {
            if (Gtm_Methods.hasNetwork(activity!!)) {
                // Kotlin string concatenation turns a missing shop id into the text "null" in the
                // query.
                Gtm_Response.GET_DATA(
                    activity,
                    Gtm_URL.GETGTMACTIVITIES + "user_id=" + Preference.getSinglePreference(
                        activity!!,
                        Gtm_Constants.LOGIN_DETAILS,
                        Gtm_Constants.USER_ID
                    ) + "&shop_id=" + gMSHID,
                    progresslayout, Gtm_Constants.WAITING,
                    object : Gtm_ResultCallBack.single {
                        override fun onSuccess(result: Model, position: Int) {
                            // The response may arrive after the fragment is detached; this check
                            // stops the activity and view from being used then.
                            if (activity != null && isAdded) {
                                // A null list leaves activityList and the RecyclerView unchanged,
                                // so no adapter is set.
                                if (result.actlist != null) {
                                    activityList!!.addAll(result.actlist!!)
                                    view!!.findViewById<LinearLayout>(R.id.layout).visibility =
                                        View.VISIBLE
                                    setAdapter()
                                }
                            }
                        }
                    })
            } else {
                // Offline: no request is made and the list shows the no-internet message instead.
                view!!.findViewById<LinearLayout>(R.id.layout).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.activity_list).adapter =
                    NoDatas(
                        activity!!,
                        NoDatasModels(getString(R.string.no_internet_connection))
                    )
            }
        }
    }

    private fun getBundleData() {
        val bundle = arguments
        if (bundle != null) {
            // Both ids stay null when their keys are missing.
            gMTRNID = bundle.getString("GM_TRN_ID", null)
            gMSHID = bundle.getString("GM_SH_ID", null)
        }
    }

    private fun setAdapter() {
        if (activityList != null) {
            // An empty response list, such as zero activities for the shop, gets the no-data
            // message.
            if (activityList!!.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.layout).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.activity_list).adapter =
                    NoDatas(
                        activity!!,
                        NoDatasModels(getString(R.string.no_datas_available))
                    )
            } else {
                view!!.findViewById<LinearLayout>(R.id.layout).visibility = View.VISIBLE
                // The adapter is given the host's next and cancel buttons and the shared database
                // helper.
                view!!.findViewById<RecyclerView>(R.id.activity_list).adapter =
                    ActListAdapter(
                        activity,
                        activityList!!,
                        gMTRNID!!,
                        activity!!.findViewById<Button>(R.id.next),
                        activity!!.findViewById<Button>(R.id.cancel),
                        db!!
                    )
            }
        } else {
            // Reached only if activityList was never created, since onViewCreated always sets it
            // before any request.
            view!!.findViewById<LinearLayout>(R.id.layout).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.activity_list).adapter =
                NoDatas(
                    activity!!,
                    NoDatasModels(getString(R.string.no_datas_available))
                )
        }
    }
}
