/*
 * Shows a user's shop check-ins as cards in a RecyclerView and runs the checkout of an open
 * check-in. Binding fills each card from the GtmdataItem at the holder's current position and
 * attaches a checkout listener. A checkout tap goes through network and GPS checks and a
 * server-time request, builds one GtmDataItem per shop activity plus an optional remarks item, and
 * posts them all in one CheckoutInput. A 201 reply clears the user's local check-in, activity and
 * remark rows, stops LocServices and restarts GtmSubContainer. gtmDataItems, progressDialog and
 * the public latitude/longitude are shared across these steps, and the adapter itself never
 * assigns latitude or longitude.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmDetailFragment
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.CheckOut.CheckoutInput
import apps.mpulse.viewmodel.gtmmodel.CheckOut.GtmDataItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics

import es.dmoral.toasty.Toasty

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Every method reads rows from gtmList by holder.adapterPosition, never by a stored index. db is
 * touched only while the checkout request is being built and after a 201 reply. updateLatLong is
 * the host's hook for refreshing the device position before a checkout.
 */
class GtmListAdapter(val activity: FragmentActivity, val gtmList: ArrayList<GtmdataItem>, private val db: Gtm_Helper, private val updateLatLong: Gtm_Interface.UpdateLatLong) : RecyclerView.Adapter<GtmListAdapter.ViewHolder>() {

    /**
     * The items of one checkout tap. They are cleared when a checkout starts and again in
     * deleteDataFromDb, which runs after a 201 response.
     */
    private val gtmDataItems = ArrayList<GtmDataItem>()
    /**
     * Set once per checkout in addDataToCheckOutList before the server-time request, then copied
     * into every per-activity item; the remarks item calls getDeviceID again instead.
     */
    private var deviceId: String? = null
    /**
     * One dialog serves every card. A checkout tap shows it, the no-server-time path and
     * sendDataToServer hide it, and the same instance is passed to SAVE_DATA.
     */
    private val progressDialog: ProgressDialog = ProgressDialog(activity)
    /**
     * Replaced in sendDataToServer by a CheckoutInput built from gtmDataItems, so the value set
     * here is never sent.
     */
    private var checkoutInputs: CheckoutInput? = CheckoutInput()
    /**
     * Device position written into every outgoing item, both as text via toString and as a place
     * via getLocation. Until outside code sets it, it stays 0.0, and the items carry "0.0".
     */
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()


    init {
        this.notifyDataSetChanged()
    }

    /**
     * Every row inflates the same layout, and the view type argument is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val views = LayoutInflater.from(viewGroup.context).inflate(R.layout.gtm_item_check_in_online, viewGroup, false)
        return ViewHolder(views)
    }

    /**
     * An empty list binds nothing. setData and setControls read the row through
     * holder.adapterPosition, while the colour below uses i. The colour is set after setData and
     * overrides whatever shop_name colour the recycled holder had.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

        if (gtmList.isNotEmpty()) {
            setData(viewHolder)
            setControls(viewHolder)
            if (gtmList[i] != null) {
                // Example: "Valid" gives the main colour, an empty status gives black, and any
                // other value (such as an unrecognised status) gives red.
                when (gtmList[i].gStatus) {
                    "Valid" -> viewHolder.shop_name.setTextColor(ContextCompat.getColor(activity, R.color.main))
                    "" -> viewHolder.shop_name.setTextColor(ContextCompat.getColor(activity, R.color.black))
                    else -> viewHolder.shop_name.setTextColor(ContextCompat.getColor(activity, R.color.red))
                }
            }
        }
    }

    private fun setData(holder: ViewHolder) {

        if (gtmList[holder.adapterPosition] != null) {

            if (gtmList[holder.adapterPosition].sHOPNAME != null) {
                holder.shop_name.text = gtmList[holder.adapterPosition].sHOPNAME.toString()
            }

            if (gtmList[holder.adapterPosition].gmchkindt != null) {
                // The stored time has the pattern yyyy-MM-dd'T'HH:mm:ss'Z'. It is shown split in
                // two: the date as dd/MM/yyyy in textView3 and the clock time as HH:mm:ss in
                // textView4. The checkout time below is split the same way into outtime and
                // aouttime.
                holder.textView3.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy", gtmList[holder.adapterPosition].gmchkindt!!)
                holder.textView4.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "HH:mm:ss", gtmList[holder.adapterPosition].gmchkindt!!)
            }
            if (gtmList[holder.adapterPosition].gmchkotdt != null) {
                holder.outtime.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy", gtmList[holder.adapterPosition].gmchkotdt!!)
                holder.aouttime.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "HH:mm:ss", gtmList[holder.adapterPosition].gmchkotdt!!)
            }
            // Activity counter and dot: a null or empty activity list shows "0" with the gray dot.
            // Otherwise the list size is shown with the green dot, so three activities show "3"
            // and green.
            if (gtmList[holder.adapterPosition].gtmactivities == null) {
                holder.textView5.text = "0"
                holder.dot.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gtm_ic_adjust_gray_24dp))
            } else {
                if (gtmList[holder.adapterPosition].gtmactivities!!.isEmpty()) {
                    holder.textView5.text = "0"

                    holder.dot.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gtm_ic_adjust_gray_24dp))
                } else {
                    holder.textView5.text = "" + gtmList[holder.adapterPosition].gtmactivities!!.size.toString()

                    holder.dot.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gtm_ic_adjust_green_24dp))

                }
            }

            // A null or blank checkout time means the shop is still checked in. The checkout
            // button shows, the checkout summary and time-spent bar hide, and the card is raised
            // with selectedCard and elevation 15. Both branches set every one of these properties,
            // so a recycled holder never keeps the other state.
            if (gtmList[holder.adapterPosition].gmchkotdt == null || gtmList[holder.adapterPosition].gmchkotdt.isNullOrBlank()) {

                holder.tcheckout.visibility = View.GONE
                holder.timeSpendLayout.visibility = View.GONE
                holder.checkoutButton.visibility = View.VISIBLE

                // card background highlighting..
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.selectedCard))
                holder.checkoutButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.checkout_buton))
                holder.timeSpendLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.checkout_buton))
                holder.cardView.cardElevation = 15f//for higlighing corner and shadow

            } else {
                holder.tcheckout.visibility = View.VISIBLE
                holder.timeSpendLayout.visibility = View.VISIBLE
                holder.checkoutButton.visibility = View.GONE

                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card_bg))
                holder.checkoutButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.checkout_buton))
                holder.timeSpendLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.hour_coloor))
                holder.cardView.cardElevation = 2F
            }

            //Time Difference
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            // Time spent is filled only when both times are present. Both strings go through the
            // same pattern, in which 'Z' is a literal and the default time zone applies, so the
            // difference between them is not shifted. A ParseException is printed and leaves
            // timeSpend as it was.
            try {
                if (!gtmList[holder.adapterPosition].gmchkotdt.isNullOrBlank() && !gtmList[holder.adapterPosition].gmchkindt.isNullOrBlank()) {
                    val date1: Date = format.parse(gtmList[holder.adapterPosition].gmchkindt)//intime
                    val date2: Date = format.parse(gtmList[holder.adapterPosition].gmchkotdt)//outtime
                    var time = Gtm_Methods.printDifference(date1, date2)

                    // A result of a single space is turned into an empty string, the same as an
                    // empty result.
                    time = if (time == "" || time == " ") "" else time
                    holder.timeSpend.text = time
                }

            } catch (e1: ParseException) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * A fresh listener is attached on every bind and replaces the last one. It reads
     * adapterPosition when tapped, so it acts on whatever row the holder shows at that moment.
     */
    private fun setControls(viewHolder: ViewHolder) {
        viewHolder.checkoutButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Order of checks: network first, then the host is asked to refresh the position,
                // then the GPS provider. The refresh is requested even when GPS turns out to be
                // off, and the no-GPS path changes no views.
                if (Gtm_Methods.hasNetwork(activity)) {
                    updateLatLong.updateLatLong()
                    val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toasty.warning(activity, activity.getString(R.string.nogps), Toasty.LENGTH_LONG, true).show()
                    } else if (gtmList != null) {
                        if (gtmList[viewHolder.adapterPosition] != null) {
                            // The button is swapped for the time-spent bar before anything is
                            // sent. The no-activity branches below, the no-server-time path and a
                            // non-201 reply each swap them back.
                            viewHolder.timeSpendLayout.visibility = View.VISIBLE
                            viewHolder.checkoutButton.visibility = View.GONE
                            if (gtmList[viewHolder.adapterPosition].gtmactivities != null) {
                                if (gtmList[viewHolder.adapterPosition].gtmactivities!!.size > 0) {
                                    // The waiting dialog is skipped while the activity is
                                    // finishing, but the checkout still proceeds.
                                    if (!activity.isFinishing)
                                        Gtm_Methods.showProgressDialogs(progressDialog, "waiting", false)
                                    addDataToCheckOutList(viewHolder)

                                } else {
                                    // A shop with no recorded activity can't be checked out; the
                                    // card returns to its checked-in look.
                                    Toasty.info(activity, activity.getString(R.string.activity_required), Toasty.LENGTH_SHORT, true).show()
                                    viewHolder.timeSpendLayout.visibility = View.GONE
                                    viewHolder.checkoutButton.visibility = View.VISIBLE
                                }
                            } else {
                                Toasty.info(activity, activity.getString(R.string.activity_required), Toasty.LENGTH_SHORT, true).show()
                                viewHolder.timeSpendLayout.visibility = View.GONE
                                viewHolder.checkoutButton.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // Without a network nothing else happens and no view changes.
                    Toasty.warning(activity, activity.resources.getString(R.string.check_internets), Toasty.LENGTH_SHORT, true).show()
                }


            }
        })

    }


    /**
     * Starts the data collection for one checkout. The network is checked again because the
     * request goes out from here. If it is missing, only a toast shows, and the dialog and hidden
     * button are left as the tap set them.
     */
    private fun addDataToCheckOutList(holder: ViewHolder) {
        // Each checkout gathers its items afresh, so a retry sends no item twice.
        gtmDataItems.clear()
        deviceId = Gtm_Methods.getDeviceID(activity)
        if (Gtm_Methods.hasNetwork(activity)) {
            getservertime(holder)
        } else {
            Toasty.info(activity, activity.resources.getString(R.string.check_internets), Toasty.LENGTH_SHORT, false).show()
        }
    }

    /**
     * All further work runs inside the GET_SERVER_TIME callback. The row is looked up again
     * through holder.adapterPosition when the reply arrives, not when the tap happened.
     */
    private fun getservertime(holder: ViewHolder) {
        Gtm_Response.GET_SERVER_TIME(activity, Gtm_URL.getservertime, object : Gtm_ResultCallBack.server_time {
            override fun onSuccess(result: Model?, response: Boolean) {
                if (activity != null) {
                    // Success needs all three: response true, a non-null result and a non-blank
                    // serverDate. Anything else takes the else branch at the end.
                    if (response && result != null && !result.serverDate.isNullOrBlank()) {
                        if (result != null) {
                            if (!result.serverDate.isNullOrBlank()) {
                                if (gtmList != null) {
                                    if (gtmList[holder.adapterPosition] != null) {
                                        var checkinTime = ""
                                        var servertime = ""
                                        if (!gtmList[holder.adapterPosition].gmchkindt.isNullOrBlank() && gtmList[holder.adapterPosition].gmchkindt != null) {
                                            // The item's own check-in time is preferred. The
                                            // CHECKEDINTIME preference is used only when gmchkindt
                                            // is non-null but blank. A null gmchkindt leaves
                                            // checkinTime empty, so the elapsed check below is
                                            // skipped.
                                            checkinTime = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MMM-yyyy HH:mm:ss", gtmList[holder.adapterPosition].gmchkindt!!)
                                        } else if (gtmList[holder.adapterPosition].gmchkindt != null && !Preference.getSinglePreference(activity, Gtm_Constants.DBA, Gtm_Constants.CHECKEDINTIME).isNullOrBlank()) {
                                            checkinTime = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MMM-yyyy HH:mm:ss", Preference.getSinglePreference(activity, Gtm_Constants.DBA, Gtm_Constants.CHECKEDINTIME))
                                        }

                                        // The server time is reformatted to dd-MMM-yyyy HH:mm:ss,
                                        // the same pattern as checkinTime, so elapsed compares
                                        // strings of one shape.
                                        if (!result.serverDate.isNullOrBlank()) {
                                            servertime = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MMM-yyyy HH:mm:ss", result.serverDate!!)
                                        }
                                        if (checkinTime.isNotBlank() && servertime.isNotBlank()) {
                                            val differenceMinute = Gtm_Methods.elapsed(checkinTime, servertime)
                                            // When elapsed returns 1 or more, the check-in time
                                            // replaces the server time, and both time fields of
                                            // every item then carry the check-in time. Example: a
                                            // result of 0 keeps the server time, while a result of
                                            // 5 sends checkinTime twice.
                                            if (differenceMinute >= 1) {
                                                servertime = checkinTime
                                            }
                                        }

                                        // The save request is made only when a server time was
                                        // obtained and the shop has at least one activity. Every
                                        // other path returns without reaching sendDataToServer.
                                        if (servertime.isNotBlank()) {


                                            if (gtmList[holder.adapterPosition].gtmactivities != null) {
                                                if (gtmList[holder.adapterPosition].gtmactivities!!.isNotEmpty()) {
                                                    for (i in 0 until gtmList[holder.adapterPosition].gtmactivities!!.size) {

                                                        // Example: a shop with two activities gives two
                                                        // items, or three when remark rows exist and the
                                                        // remarks step completes.
                                                        gtmDataItems.add(
                                                                GtmDataItem(gtmList[holder.adapterPosition].gtmactivities!![i].gmaytxt ?: ""
                                                                        , checkinTime, deviceId, gtmList[holder.adapterPosition].gtmactivities!![i].gmayid
                                                                        ?: "",
                                                                        if (gtmList[holder.adapterPosition].gmtrnid != null) gtmList[holder.adapterPosition].gmtrnid else ""
                                                                        , if (gtmList[holder.adapterPosition].gmusid != null) gtmList[holder.adapterPosition].gmusid else "",
                                                                        servertime, gtmList[holder.adapterPosition].gtmactivities!![i].gmagid ?: "",
                                                                        if (gtmList[holder.adapterPosition].gmshid != null) gtmList[holder.adapterPosition].gmshid else "",
                                                                        if (gtmList[holder.adapterPosition].gMLATITUDE != null) gtmList[holder.adapterPosition].gMLATITUDE else "",
                                                                        if (gtmList[holder.adapterPosition].gMLONGITUDE != null) gtmList[holder.adapterPosition].gMLONGITUDE else "",
                                                                        if (gtmList[holder.adapterPosition].gMCATEGORY != null) gtmList[holder.adapterPosition].gMCATEGORY.toString() else "",
                                                                        if (gtmList[holder.adapterPosition].sHOPNAME != null) gtmList[holder.adapterPosition].sHOPNAME else "",
                                                                        gtmList[holder.adapterPosition].gtmactivities!![i].activityname ?: "",
                                                                        latitude.toString(),
                                                                        longitude.toString(),
                                                                        if (gtmList[holder.adapterPosition].gMLATITUDE.isNullOrBlank() || gtmList[holder.adapterPosition].gMLONGITUDE.isNullOrBlank()) "unknown"
                                                                        else Gtm_Methods.getLocation(activity, gtmList[holder.adapterPosition].gMLATITUDE.toString().toDouble(), gtmList[holder.adapterPosition].gMLONGITUDE.toString().toDouble()),
                                                                        Gtm_Methods.getLocation(activity, latitude, longitude)
                                                                ))
                                                    }
                                                    // The remarks step sits in its own try. If any part
                                                    // of it throws, for example the !! on a null
                                                    // hasNoTableData result or toInt on a non-numeric
                                                    // preference, it is printed and logged, no remarks
                                                    // item is added, and the activity items are still
                                                    // sent.
                                                    try {

                                                        // A remarks item is added only when Rem_Table has
                                                        // rows and hasNoTableData reports false for the
                                                        // logged-in USER_ID.
                                                        if (!db.IsTableEmpty("Rem_Table") && !db.hasNoTableData("Rem_Table", Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))!!) {
                                                            val list = db.REM_GET_DATAS(Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))
                                                            val stringBuilder = StringBuilder()
                                                            /* Multiple Remark Data*/
                                                            if (list != null && list.isNotEmpty()) {
                                                                for (i in list.indices) {
                                                                    // Each remark row becomes one bracketed block
                                                                    // holding its remark text, its off date and time,
                                                                    // and its on date and time, followed by a newline.
                                                                    // All rows are joined into the text of a single
                                                                    // item.
                                                                    stringBuilder.append(" [ \n\t REMARKS : " + list[i].RREMARK + " \n\t OFF : " + list[i].ROTDATE + "\t" + list[i].ROUTTIME + " \n\t ON\t : " + list[i].RIDATE + "\t" + list[i].RINTIME + "\t \n ] ")
                                                                    stringBuilder.append("\n")
                                                                }

                                                                // Sent as one extra item. Its activity id comes from
                                                                // the GEO preference AP_GTM_FORCE_CHKOUT_ACT_ID when
                                                                // that value is non-blank, not "0" and parses to a
                                                                // positive int; otherwise the fixed id is used. The
                                                                // first remark row's id fills the slot where
                                                                // activity items carry gmusid, the group id is
                                                                // empty, and the name is "Error Handling".
                                                                gtmDataItems.add(
                                                                        GtmDataItem(stringBuilder.toString(), checkinTime, Gtm_Methods.getDeviceID(activity),
                                                                                if (activity.getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID", "") != null && activity.getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID", "")!!.isNotBlank()
                                                                                        && activity.getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID", "") != "0" && activity.getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID", "")!!.toInt() > 0) {
                                                                                    // Example: a stored "0" or blank value falls through
                                                                                    // to the fixed id, and "15" is sent as is.
                                                                                    activity.getSharedPreferences("GEO", Context.MODE_PRIVATE).getString("AP_GTM_FORCE_CHKOUT_ACT_ID", "")
                                                                                } else {
                                                                                    "237244"
                                                                                },
                                                                                if (gtmList[holder.adapterPosition].gmtrnid != null) gtmList[holder.adapterPosition].gmtrnid else ""
                                                                                , if (list[0].id != null) list[0].id else ""
                                                                                , servertime
                                                                                , ""
                                                                                , if (gtmList[holder.adapterPosition].gmshid != null) gtmList[holder.adapterPosition].gmshid else ""
                                                                                , if (gtmList[holder.adapterPosition].gMLATITUDE != null) gtmList[holder.adapterPosition].gMLATITUDE else ""
                                                                                , if (gtmList[holder.adapterPosition].gMLONGITUDE != null) gtmList[holder.adapterPosition].gMLONGITUDE else ""
                                                                                , if (gtmList[holder.adapterPosition].gMCATEGORY != null) gtmList[holder.adapterPosition].gMCATEGORY.toString() else ""
                                                                                , if (gtmList[holder.adapterPosition].sHOPNAME != null) gtmList[holder.adapterPosition].sHOPNAME else ""
                                                                                , "Error Handling"
                                                                                , latitude.toString()
                                                                                , longitude.toString(),
                                                                                if (gtmList[holder.adapterPosition].gMLATITUDE.isNullOrBlank() || gtmList[holder.adapterPosition].gMLONGITUDE.isNullOrBlank()) "unknown"
                                                                                else Gtm_Methods.getLocation(activity, gtmList[holder.adapterPosition].gMLATITUDE.toString().toDouble(), gtmList[holder.adapterPosition].gMLONGITUDE.toString().toDouble()),
                                                                                Gtm_Methods.getLocation(activity, latitude, longitude)
                                                                        ))
                                                            }
                                                        }
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                        Crashlytics.logException(e)
                                                    }
                                                    // Reached after the remarks step whether it added an
                                                    // item, added none or threw. Only the paths above
                                                    // that lack a server time, a row or an activity stop
                                                    // before this point.
                                                    Gtm_Methods.showMe("gtmDataItems ", gtmDataItems)
                                                    sendDataToServer(holder)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // No server time: the waiting dialog closes and the checkout button
                        // comes back, so the user can try again.
                        Gtm_Methods.hideProgressDialog(progressDialog)
                        Toasty.error(activity, activity.getString(R.string.no_response_from_server), Toasty.LENGTH_SHORT, true).show()
                        holder.timeSpendLayout.visibility = View.GONE
                        holder.checkoutButton.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * The dialog is hidden before the save starts; SAVE_DATA receives it along with
     * Gtm_Constants.WAITING. When USER_ID is blank nothing is sent, and the card keeps the look
     * the tap gave it.
     */
    private fun sendDataToServer(holder: ViewHolder) {
        checkoutInputs = CheckoutInput(gtmDataItems)
        Gtm_Methods.hideProgressDialog(progressDialog)
        Gtm_Methods.showMe("ContentValues", checkoutInputs)
        if (checkoutInputs != null) {
            if (!Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID).isNullOrBlank()) {

                // The user id is appended directly to the addgtmdata URL as the user_id parameter.
                Gtm_Response.SAVE_DATA(activity, Gtm_URL.addgtmdata + "user_id=" + Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)
                        , checkoutInputs!!, progressDialog, Gtm_Constants.WAITING, object : Gtm_ResultCallBack.saveData {
                    override fun onSuccess(result: Model, position: Int) {
                        if (activity != null) {
                            // Only the status code string "201" counts as saved. Any other code
                            // shows the failure toast and restores the checkout button, and the
                            // local rows stay in place.
                            if (result.xapexstatuscode == "201") {
                                Toasty.success(activity, activity.getString(R.string.success_display), Toasty.LENGTH_SHORT).show()
                                deleteDataFromDb()
                                // This runs after deleteDataFromDb has already called redirect.
                                // finish does not end the activity at once, so this line still
                                // clears GEO, including the forced activity id read above.
                                Preference.ClearSharedPreference(activity, "GEO")// Data Cleared Here..
                            } else {
                                Toasty.error(activity, activity.getString(R.string.failed), Toasty.LENGTH_SHORT, true).show()
                                holder.timeSpendLayout.visibility = View.GONE
                                holder.checkoutButton.visibility = View.VISIBLE
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * After a confirmed save, the logged-in user's local check-in, activity and remark rows are
     * removed, and LocServices is stopped if it is running. Then the items are cleared and the
     * screen is restarted.
     */
    private fun deleteDataFromDb() {
        if (activity != null) {
            db.REMOVE_CHECKIN_ITEM(activity, Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))
            db.REMOVE_ACTIVITY_ITEM(Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))
            db.REM_REMOVE_DATAS(Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))
            if (Gtm_Methods.isMyServiceRunning(activity, LocServices::class.java)) {
                activity.stopService(Intent(activity, LocServices::class.java))
            }
            gtmDataItems.clear()
            redirect()
        }
    }

    /**
     * GtmSubContainer is opened on the TAG_FRAGMENT_GTM fragment, and this activity is finished so
     * it is not left behind the new one.
     */
    private fun redirect() {
        if (activity != null) {
            val intent = Intent(activity, GtmSubContainer::class.java)
            intent.putExtra(Gtm_Constants.FRAGMENT_ID, Gtm_Constants.TAG_FRAGMENT_GTM)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * The count follows gtmList directly, so any change made to the list from outside must be
     * followed by a notify call to be shown.
     */
    override fun getItemCount(): Int {
        return gtmList.size
    }


    /**
     * An inner class, so it can reach activity and gtmList. Each view is looked up once when the
     * holder is created, and the holder is then reused across rows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val shop_name: TextView = itemView.findViewById(R.id.shop_name)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val textView3: TextView = itemView.findViewById(R.id.textView3)
        val textView4: TextView = itemView.findViewById(R.id.textView4)
        val textView5: TextView = itemView.findViewById(R.id.textView5)
        val tcheckout: LinearLayout = itemView.findViewById(R.id.tcheckout)
        val outtime: TextView = itemView.findViewById(R.id.outtime)
        val aouttime: TextView = itemView.findViewById(R.id.aouttime)
        val checkoutButton: LinearLayout = itemView.findViewById(R.id.checkoutButton)
        val mainLL: LinearLayout = itemView.findViewById(R.id.mainLL)
        val timeSpend: TextView = itemView.findViewById(R.id.timeSpend)
        val dot: ImageView = itemView.findViewById(R.id.dot)//blue dot
        val act_lay: LinearLayout = itemView.findViewById(R.id.act_lay) //Activity layout
        val timeSpendLayout: LinearLayout = itemView.findViewById(R.id.timeSpendLayout) // Time Spend layout

        init {
            // Opens the shop detail screen when the item is tapped
            if (activity != null) {
                // The listener is attached once per holder and reads adapterPosition at tap time.
                // It passes FROMTEAM "N" and the whole row, which must be Serializable for
                // putSerializable. It replaces s_container and adds the change to the back stack,
                // so Back returns to this list.
                mainLL.setOnClickListener {
                    if (gtmList[adapterPosition] != null) {
                        if (activity != null) {
                            val fragment = GtmDetailFragment()
                            val bundle = Bundle()
                            bundle.putString(Gtm_Constants.FROMTEAM, "N")
                            bundle.putSerializable(Gtm_Constants.shopDetail, gtmList[adapterPosition])
                            fragment.arguments = bundle

                            activity.supportFragmentManager.beginTransaction().replace(R.id.s_container, fragment).addToBackStack(null).commit()
                        }
                    }
                }
            }
        }


    }


}
