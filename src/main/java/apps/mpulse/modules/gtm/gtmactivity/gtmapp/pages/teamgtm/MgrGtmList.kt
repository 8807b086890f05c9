/*
 * Binds a list of team check-in records to rows showing shop name, check-in and check-out date and
 * time, time spent, activity count and read state, and sends read-status updates to the server.
 * Tapping a row marks that record as read (mode 0) and then opens a detail screen for it. Tapping
 * the shared read_all view sends a single item whose id is "0" (mode 1), and after a "201" reply
 * asks the parent to refresh through invokeParent. Both update paths clear the same
 * mgrgtmDataItems buffer before adding one item, so each request carries exactly one item.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.teamgtm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmDetailFragment
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model
import apps.mpulse.viewmodel.gtmmodel.UpdateStatus.MgrgtmDataItem
import apps.mpulse.viewmodel.gtmmodel.UpdateStatus.UpdateModel

import com.crashlytics.android.Crashlytics
import com.google.gson.GsonBuilder

import es.dmoral.toasty.Toasty

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class MgrGtmList(
    private val fragmentActivity: FragmentActivity,
    private val gtmdataItems: ArrayList<GtmdataItem>,
    private val read_all: TextView,
    private val invokeParent: Gtm_Interface.invokeParent
) : RecyclerView.Adapter<MgrGtmList.ViewHolder>() {
    /**
     * Reused request buffer shared by update and updateAll; its contents are replaced on every
     * call rather than built up over time.
     */
    private val mgrgtmDataItems: ArrayList<MgrgtmDataItem> = ArrayList()

    override
    fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gtm_item_checkin, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder,position: Int) {


        // Every field below is read through holder.adapterPosition, except the gStatus block,
        // which uses position.
        if (gtmdataItems != null && gtmdataItems[holder.adapterPosition] != null) {
            if (gtmdataItems[holder.adapterPosition].sHOPNAME != null)
                holder.shop_name.text = gtmdataItems[holder.adapterPosition].sHOPNAME

            if (gtmdataItems[holder.adapterPosition].gmchkindt != null) {
                // The stored value is parsed with a literal 'Z', then reformatted twice: indate
                // gets the day-month-year part and intime gets the hours and minutes.
                holder.indate.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MM-yyyy", gtmdataItems[holder.adapterPosition].gmchkindt!!)
                holder.intime.text =
                    Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "HH:mm", gtmdataItems[holder.adapterPosition].gmchkindt!!)
            }

            if (gtmdataItems[holder.adapterPosition].gmchkotdt != null) {
                // Same split as check-in: outtime holds the date part and aouttime holds the hours
                // and minutes of the check-out.
                holder.outtime.text = Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd-MM-yyyy", gtmdataItems[holder.adapterPosition].gmchkotdt!!)
                holder.aouttime.text =
                    Gtm_Methods.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "HH:mm", gtmdataItems[holder.adapterPosition].gmchkotdt!!)
            }

            // Time spent is computed only when both timestamps are present; otherwise timeSpend is
            // left untouched in this bind.
            if (gtmdataItems[holder.adapterPosition].gmchkindt != null && gtmdataItems[holder.adapterPosition].gmchkotdt != null) {
                // Both strings go through this one parser in the device's default locale, so the
                // two dates are read the same way before printDifference compares them.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                try {
                    val checkinDate = sdf.parse(gtmdataItems[holder.adapterPosition].gmchkindt)
                    val checkoutDate = sdf.parse(gtmdataItems[holder.adapterPosition].gmchkotdt)
                    val timespend = Gtm_Methods.printDifference(checkinDate, checkoutDate)
                    // A blank or whitespace-only result from printDifference is shown as "1
                    // second"; any other text is shown as returned.
                    holder.timeSpend.text = if (timespend.trim { it <= ' ' } == "") "1 second" else timespend   //trim is a extension,removes white spaces
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Crashlytics.logException(e)
                }

            }

            // A null activity list shows "0" with a gray dot. A non-null list shows its size with
            // a green dot, so an empty list shows "0" in green.
            if (gtmdataItems[holder.adapterPosition].gtmactivities == null) {
                holder.activities.text = "0"
                holder.dot.setImageDrawable(
                    ContextCompat.getDrawable(
                        fragmentActivity,
                        R.drawable.gtm_ic_adjust_gray_24dp
                    )
                )
            } else {
                holder.activities.text = gtmdataItems[holder.adapterPosition].gtmactivities!!.size.toString()
                holder.dot.setImageDrawable(
                    ContextCompat.getDrawable(
                        fragmentActivity,
                        R.drawable.gtm_ic_adjust_green_24dp
                    )
                )
            }

            // Only "N" (grey tick) and "Y" (green tick) change the icon; null or any other value
            // leaves imageView6 with whatever it already showed.
            if (gtmdataItems[holder.adapterPosition].rEADSTATUS != null) {
                if (gtmdataItems[holder.adapterPosition].rEADSTATUS == "N") {
                    holder.imageView6.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragmentActivity,
                            R.drawable.gtm_ic_done_grey
                        )
                    )
                } else if (gtmdataItems[holder.adapterPosition].rEADSTATUS == "Y") {
                    holder.imageView6.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragmentActivity,
                            R.drawable.gtm_ic_done_green
                        )
                    )
                }
            }

            // A gStatus of "Valid" colors the shop name green and any other non-null value colors
            // it red; null leaves the color unchanged. Any exception here is only logged.
            try {
                if (gtmdataItems[position].gStatus != null) {
                    if (gtmdataItems[position].gStatus == "Valid") {
                        holder.shop_name.setTextColor(
                            ContextCompat.getColor(
                                fragmentActivity,
                                R.color.transparent_green
                            )
                        )
                    } else {
                        holder.shop_name.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.red))
                    }
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

        }
    }

    /**
     * The row count is the size of the list passed in at construction.
     */
    override fun getItemCount(): Int {
        return gtmdataItems.size
    }

    /**
     * Declared inner so the click handlers can reach the adapter's read_all view and its update,
     * redirect and updateAll methods.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val main: LinearLayout
        val shop_name: TextView
        val indate: TextView
        val intime: TextView
        val activities: TextView
        val outtime: TextView
        val aouttime: TextView
        val imageView6: ImageView
        val status: TextView
        val timeSpend: TextView
        val dot: ImageView

        init {

            main = itemView.findViewById(R.id.main)
            shop_name = itemView.findViewById(R.id.shop_name)
            indate = itemView.findViewById(R.id.textView3)
            intime = itemView.findViewById(R.id.textView4)
            activities = itemView.findViewById(R.id.textView5)
            outtime = itemView.findViewById(R.id.outtime)
            aouttime = itemView.findViewById(R.id.aouttime)
            imageView6 = itemView.findViewById(R.id.imageView6)
            status = itemView.findViewById(R.id.status)
            timeSpend = itemView.findViewById(R.id.timeSpend)
            dot = itemView.findViewById(R.id.dot)

            // The row's read status is sent first, then the detail screen is opened for the same
            // adapter position.
            main.setOnClickListener {
                update(adapterPosition)
                redirect(adapterPosition)
            }
            // Every new holder sets the listener on the one shared read_all view again; each
            // assignment does the same thing, so the last one simply replaces the earlier ones.
            read_all.setOnClickListener { updateAll() }
        }
    }

    /**
     * Sends one item with id "0" and the logged-in user id taken from preferences, in mode 1, so a
     * successful reply also refreshes the parent.
     */
    fun updateAll() {
        mgrgtmDataItems.clear()

        mgrgtmDataItems.add(
            MgrgtmDataItem(
                "0",
                Preference.getSinglePreference(fragmentActivity,
                    Gtm_Constants.LOGIN_DETAILS,
                    Gtm_Constants.USER_ID)
            )
        )

        updateStatus(mgrgtmDataItems, 1)
    }

    /**
     * Sends the tapped record's gmtrnid with the logged-in user id in mode 0, which shows a toast
     * but does not refresh the parent.
     */
    fun update(adapterPosition: Int) {
        mgrgtmDataItems.clear()
        mgrgtmDataItems.add(
            MgrgtmDataItem(
                gtmdataItems[adapterPosition].gmtrnid,
                Preference.getSinglePreference(fragmentActivity,
                    Gtm_Constants.LOGIN_DETAILS,
                    Gtm_Constants.USER_ID)
            )
        )
        updateStatus(mgrgtmDataItems, 0)
    }

    /**
     * Opens the detail screen with FROMTEAM set to "Y" and the whole record passed as a
     * Serializable. The screen replaces s_container and is added to the back stack, so Back
     * returns to this list.
     */
    fun redirect(position: Int) {
        val fragment = GtmDetailFragment()
        val bundle = Bundle()
        bundle.putString(Gtm_Constants.FROMTEAM, "Y")
        bundle.putSerializable(Gtm_Constants.shopDetail, gtmdataItems[position])
        fragment.arguments = bundle
        fragmentActivity.supportFragmentManager.beginTransaction()
            .replace(R.id.s_container, fragment).addToBackStack(null).commit()
    }

    /**
     * mode selects what happens after success: 1 calls invokeParent, and any other value only
     * shows the toast.
     */
    private fun updateStatus(mgrgtmDataItems: ArrayList<MgrgtmDataItem>?, mode: Int) {
        if (mgrgtmDataItems != null) {
            val updateModel = UpdateModel(mgrgtmDataItems)
            val gson = GsonBuilder().setPrettyPrinting().create()
            // Prints the request body as pretty-printed JSON to standard output; a separate
            // UpdateModel wrapping the same list is what gets sent with PUT.
            println("updateModel = " + gson.toJson(updateModel))

            Gtm_Response.UPDATE_STATUS(
                fragmentActivity,
                Gtm_URL.UPDMGRGTMDATA,
                "PUT",
                UpdateModel(mgrgtmDataItems),
                object : Gtm_ResultCallBack.saveData {
                    override
                    fun onSuccess(result: Model,position: Int) {
                        if (fragmentActivity != null) {
                            // Only a status code of "201" counts as success; any other code shows
                            // the failure toast and never triggers the parent refresh.
                            if (result.xapexstatuscode == "201") {
                                Toasty.success(
                                    fragmentActivity,
                                    fragmentActivity.getString(R.string.read),
                                    Toast.LENGTH_SHORT,
                                    false
                                ).show()
                                if (mode == 1)
                                    invokeParent.invokeParent()
                            } else {
                                Toasty.error(
                                    fragmentActivity,
                                    fragmentActivity.getString(R.string.failed),
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()
                            }
                        }
                    }
                })
        }
    }
}
