/*
 * Lists shops as single-choice radio rows and turns the picked shop into a pending check-in that
 * the shared submit button saves. A tap on a row or its radio stores the position in mSelectedItem
 * and rebinds the old and new rows. If the network is up, it then asks the server for its time,
 * and the callback builds checkinItem from that date, the shop and the coordinates passed in.
 * Submit greys the button and calls saveShops, which needs checkinItem to be set: it stores the
 * location and shop name, starts LocServices if it is not running, inserts the check-in, opens
 * GtmSubContainer and finishes the activity.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter

import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.LocServices
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model
import apps.mpulse.viewmodel.gtmmodel.ShopItem

import com.google.gson.GsonBuilder

import es.dmoral.toasty.Toasty

/**
 * gtmList must be non-null once the adapter is shown, since getItemCount reads its size with !!.
 * activity must be non-null for binding, which reads colours through activity!!.
 */
class ShopListRadioAdapter(
    private val activity: FragmentActivity?, private val gtmList: List<ShopItem>?,
    private val db: Gtm_Helper, private val submit: Button, private val latitude: Double, private val longitude: Double
) : RecyclerView.Adapter<ShopListRadioAdapter.ViewHolder>() {
    /**
     * Position of the checked row, or -1 for none. A tap sets it, and it goes back to -1 when the
     * network is missing or the server sends no date, so no row stays checked.
     */
    var mSelectedItem = -1
    /**
     * Filled only in the server-time callback, so it stays null from a tap until that reply
     * arrives. A submit in that gap takes the select-a-shop error path.
     */
    private var checkinItem: GtmdataItem? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRadio: RadioButton = itemView.findViewById(R.id.names)
        var item: LinearLayout = itemView.findViewById(R.id.item)

        /**
         * One listener serves both the whole row and its radio, so a tap on either selects the
         * shop the same way.
         */
        private val listener = View.OnClickListener {
            if (gtmList != null && gtmList[adapterPosition] != null) {
                // The previously selected row is rebound so its radio clears, and the new one so
                // its radio shows the check. onBindViewHolder checks only the row equal to
                // mSelectedItem.
                notifyItemChanged(mSelectedItem)
                mSelectedItem = adapterPosition
                notifyItemChanged(mSelectedItem)
                // The check-in is not built here but later, in getservertime's callback.
                addDataToList(gtmList[adapterPosition])
            }
        }

        init {
            itemView.setOnClickListener(listener)
            mRadio.setOnClickListener(listener)
            // Each holder that is created sets this listener again on the one shared button. Each
            // one replaces the last, and all of them call the same saveShops.
            submit.setOnClickListener {
                // The button is disabled and greyed before saving so a second tap cannot start
                // another save. saveShops enables it again on every path that does not leave the
                // screen.
                submit.isEnabled = false
                submit.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.gray_btn_bg_color))
                saveShops()
            }
        }
    }

    /**
     * Rows alternate colour by position: even positions such as 0 and 2 get shop_list, and odd
     * ones get white. The label is read through adapterPosition, while the check state compares
     * the bound position i.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        if (i % 2 == 0) {
            viewHolder.item.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.shop_list))
        } else {
            viewHolder.item.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.white))
        }
        if (gtmList != null && gtmList.isNotEmpty() && gtmList[viewHolder.adapterPosition] != null && gtmList[viewHolder.adapterPosition].shname != null) {
            viewHolder.mRadio.text = gtmList[viewHolder.adapterPosition].shname
        } else {
            viewHolder.mRadio.text = ""
        }
        // The check is set on every bind, true or false, because a recycled holder would otherwise
        // keep the state of the row it last showed.
        viewHolder.mRadio.isChecked = i == mSelectedItem
    }

    override fun getItemCount(): Int {
        return gtmList!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.gtm_view_radio_item, viewGroup, false))
    }

    private fun addDataToList(shopItem: ShopItem) {
        // The check-in built for an earlier pick is dropped, so only this shop's server time
        // builds the next one. With no network, the selection is cleared and every row is redrawn
        // so no radio stays checked.
        checkinItem = null
        if (Gtm_Methods.hasNetwork(activity!!)) {
            getservertime(shopItem)
        } else {
            mSelectedItem = -1
            notifyDataSetChanged()
            Toasty.warning(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
        }
    }

    //Getting Current Date and Time of the server
    private fun getservertime(shopItem: ShopItem) {
        Gtm_Response.GET_SERVER_TIME(activity,
            Gtm_URL.getservertime, object : Gtm_ResultCallBack.server_time {
                override fun onSuccess(result: Model?, response: Boolean) {
                    // When the activity is gone, response is false or result is null, nothing
                    // changes. The radio stays checked, checkinItem stays null and submit reports
                    // that no shop is selected.
                    if (activity != null) {
                        if (response) {
                            if (result != null) {
                                if (result.serverDate != null) {
                                    val serverDate = result.serverDate!!
                                    val userId = Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID)
                                    val userName = Preference.getSinglePreference(activity, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_NAME)
                                    val shidText = shopItem.shid.toString()
                                    val shname = shopItem.shname ?: ""
                                    val latitudeText = latitude.toString()
                                    val longitudeText = longitude.toString()
                                    // Builds the pending check-in from the server date, user id
                                    // and name, shop id and name, type "S", and the coordinates as
                                    // strings. For example, 12.5 becomes "12.5". A shop with no
                                    // name gets an empty one.
                                    checkinItem = GtmdataItem(
                                        serverDate, "0", userId, "", userName, null, "",
                                        shidText, shname, "S", latitudeText, longitudeText, "")
                                } else {
                                    mSelectedItem = -1
                                    notifyDataSetChanged()
                                    Toasty.warning(activity,activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT
                                    ).show()
                                }
                                // Runs after both branches, so when the date is missing it logs
                                // the JSON null.
                                print()
                            }
                        }
                    }
                }
            })
    }

    //print function
    private fun print() {
        // Pretty printing writes the check-in as indented JSON to standard output.
        val gsonPretty = GsonBuilder().setPrettyPrinting().create()
        val shopItem1 = gsonPretty.toJson(checkinItem)
        println("shopItem1 = $shopItem1")
    }

    private fun saveShops() {
        submit.isEnabled = false
        submit.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.gray_btn_bg_color))
        if (checkinItem != null) {
            submit.isEnabled = false
            submit.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_btn_bg_color))
            // Latitude and longitude are stored as their toString text, and the shop name is taken
            // from the check-in, all in the GEO preference group.
            Preference.putPreference(activity, "LAT", latitude.toString(), "GEO")
            Preference.putPreference(activity, "SHOP", checkinItem!!.sHOPNAME, "GEO")
            Preference.putPreference(activity, "LONG", longitude.toString(), "GEO")

            if (activity != null) {
                if (!Gtm_Methods.isMyServiceRunning(activity, LocServices::class.java)) {
                    // On API 26 and above the service is started with startForegroundService, the
                    // platform call for a service that must move itself to the foreground. Older
                    // versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(Intent(activity, LocServices::class.java))
                    } else {
                        activity.startService(Intent(activity, LocServices::class.java))
                    }
                }
                if (checkinItem != null) {
                    // The check-in is written before the next screen opens, and finish then closes
                    // this one, so the button stays disabled on success.
                    db.INSERT_CHECKIN_ITEM(activity, checkinItem!!)
                    Gtm_Methods.toNewActivityWithVal(activity, GtmSubContainer::class.java, Gtm_Constants.TAG_FRAGMENT_GTM)
                    activity.finish()
                } else {
                    // This branch and the one below restore the toolbar colour and enable the
                    // button so the user can try again.
                    submit.isEnabled = true
                    submit.setBackgroundColor(ContextCompat.getColor(activity, R.color.toolbar))
                    Toasty.error(activity, activity.getString(R.string.selectashop), Toast.LENGTH_SHORT, true).show()
                }
            } else {
                submit.isEnabled = true
                submit.setBackgroundColor(ContextCompat.getColor(activity, R.color.toolbar))
            }
        } else {
            // No check-in has been built for the last pick, either because no shop was picked or
            // because that pick got no server date.
            submit.isEnabled = true
            submit.setBackgroundColor(ContextCompat.getColor(activity, R.color.toolbar))
            Toasty.error(activity, activity.getString(R.string.selectashop), Toast.LENGTH_SHORT, true).show()
        }
    }
}
