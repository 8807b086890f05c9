/*
 * Shows a list of activities as rows with a checkbox and a description box, collects the ticked
 * rows into items, and on submit saves them to the local database before moving to the detail
 * screen. Three arrays indexed like activityList hold each row's tick, text and built item.
 * setData redraws a recycled view from them, and the ViewHolder's listeners write back into them
 * on each tick or keystroke. count tracks the ticked rows and gates saving. Submit and cancel both
 * end in returnToDetail, which asks the server for its time, looks up the check-in record for
 * trnId and that date, and replaces the container with GtmDetailFragment.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist.GtmDetailFragment
import apps.mpulse.utilities.OnOneClickListener
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.ActlistItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics
import com.google.gson.GsonBuilder

import es.dmoral.toasty.Toasty

/**
 * The submit and cancel buttons come from the hosting screen and are wired here; context is also
 * the activity whose fragment manager performs the navigation.
 */
class ActListAdapter(val context: FragmentActivity?, private val activityList: ArrayList<ActlistItem>, private val trnId: String, private val submit: Button?, private val cancel: Button, val db: Gtm_Helper) :
    RecyclerView.Adapter<ActListAdapter.ViewHolder>() {
    /**
     * One slot per row of activityList: null while the row is unticked, otherwise the item that
     * submit will save.
     */
    var checkedItemLists: ArrayList<GtmactivitiesItem?>? = null
    /**
     * Description text per row, updated only while the row is ticked.
     */
    var descList: Array<String?>? = null
    /**
     * Result of the last validation pass in saveActivity; as a field, it carries over between
     * calls.
     */
    private var save = false
    /**
     * Tick state per row, read back by setData when a view is rebound.
     */
    var tickList: Array<Boolean?>? = null
    /**
     * Number of ticked rows, raised and lowered by the checkbox listener; saveActivity refuses to
     * save while it is zero or less.
     */
    var count = 0
    /**
     * True only while setData pushes a stored tick into a checkbox, so the listener leaves count
     * unchanged.
     */
    private var binding = false
    /**
     * Check-in record found by getservertime and handed to the detail screen.
     */
    private var checkinItem: GtmdataItem? = GtmdataItem()

    init {
        initData()
    }

    /**
     * Positions index all three arrays directly, so they stay aligned only while activityList
     * keeps this size. Example: three activities give [null, null, null], [" ", " ", " "] and
     * [false, false, false].
     */
    private fun initData() {
        checkedItemLists = ArrayList()
        descList = arrayOfNulls(activityList.size)
        tickList = arrayOfNulls<Boolean>(activityList.size)
        for (i in activityList.indices) {
            checkedItemLists!!.add(null)
            descList!![i] = " "
            tickList!![i] = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gtm_item_activity_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows alternate colours: positions 0, 2, 4 use list colour one, odd positions colour two.
        if (position % 2 == 0) {
            holder.item!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.act_detail_list_one))
        } else {
            holder.item!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.act_detail_list_two))
        }
        if (!activityList.isEmpty()) {
            /*setting values to object*/setData(holder)
            setControl(holder)
        }
    }

    /**
     * Runs on every bind, and each call replaces the previous listener, so each button keeps a
     * single handler. Until a first row is bound, this adapter gives the buttons none.
     */
    private fun setControl(holder: ViewHolder) {
        submit!!.setOnClickListener(object : OnOneClickListener() {
            override fun onOneClick(v: View) {
                saveActivity()
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                returnToDetail()
            }
        })
    }

    /**
     * Submit is disabled and greyed while checking and re-enabled with the toolbar colour on every
     * rejection path. Saving needs count above zero and every ticked item to carry a non-blank
     * gmaytxt.
     */
    private fun saveActivity() {
        if (count > 0) {
            submit!!.isEnabled = false
            submit.setBackgroundColor(ContextCompat.getColor(context!!, R.color.gray_btn_bg_color))
            if (checkedItemLists != null) {
                if (!checkedItemLists!!.isEmpty()) {

                    submit.isEnabled = false
                    submit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color))

                    println("checkedItemLists = " + GsonBuilder().setPrettyPrinting().create().toJson(checkedItemLists))
                    // Unticked slots are null and skipped; the first ticked item with a null or
                    // blank gmaytxt stops the loop with save false. Example: slots [item with
                    // text, null, item with blank gmaytxt] end false, so nothing is stored.
                    for (i in checkedItemLists!!.indices) {
                        if (checkedItemLists!![i] != null) {

                            if (checkedItemLists!![i]!!.gmaytxt == null || checkedItemLists!![i]!!.gmaytxt!!.isBlank()) {
                                save = false
                                break
                            } else {
                                save = true
                            }
                        }
                    }
                    println("save = $save")
                    if (save) {

                        // Stores the whole list, null slots included, under the logged-in user id,
                        // then follows the same path as cancel.
                        db.INSERT_ACTIVITY_ITEM(checkedItemLists, Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))

                        returnToDetail()

                    } else {
                        submit.isEnabled = true
                        submit.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar))
                        if (context != null) Toasty.warning(context, context.getString(R.string.activity_details_mandatory), Toast.LENGTH_SHORT, true).show()
                    }
                } else {
                    submit.isEnabled = true
                    submit.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar))

                    if (context != null) Toasty.warning(context, context.getString(R.string.select_an_activity), Toast.LENGTH_SHORT, true).show()
                }
            } else {
                submit.isEnabled = true
                submit.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar))
                if (context != null) Toasty.warning(context, context.getString(R.string.select_an_activity), Toast.LENGTH_SHORT, true).show()
            }
        } else {
            submit!!.isEnabled = true
            submit.setBackgroundColor(ContextCompat.getColor(context!!, R.color.toolbar))
            if (context != null) Toasty.warning(context, context.getString(R.string.select_an_activity), Toast.LENGTH_SHORT, true).show()
        }
    }

    /**
     * Shared by submit and cancel. Without network it shows a notice and stays on this screen;
     * submit is re-enabled at once, before the server call answers.
     */
    private fun returnToDetail() {
        if (Gtm_Methods.hasNetwork(context!!)) getservertime()
        else Toasty.info(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
        if (submit != null) submit.isEnabled = true

    }

    private fun getservertime() {
        Gtm_Response.GET_SERVER_TIME(context, Gtm_URL.getservertime, object : Gtm_ResultCallBack.server_time {
            override fun onSuccess(result: Model?, response: Boolean) {

                if (context != null) {
                    // The detail items are looked up only when the call reports success and
                    // returns a non-blank server date. Otherwise checkinItem becomes null and no
                    // navigation happens.
                    checkinItem = if (response && result != null && !result.serverDate.isNullOrBlank() && !result.serverDate.isNullOrEmpty()) {
                        db.GET_CHECKIN_ITEMS_BY_TRN_ID(trnId, Preference.getSinglePreference(context, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID), result.serverDate!!)
                    } else null

                    if (checkinItem != null) {
                        try {
                            // The detail screen receives the record and FROMTEAM "N" and replaces
                            // whatever is in s_container; a failed transaction is printed and
                            // logged to Crashlytics instead of being thrown.
                            val toFragment = GtmDetailFragment()
                            val bundle = Bundle()
                            bundle.putString(Gtm_Constants.FROMTEAM, "N")
                            bundle.putSerializable(Gtm_Constants.shopDetail, checkinItem)
                            toFragment.arguments = bundle
                            context.supportFragmentManager.beginTransaction().replace(R.id.s_container, toFragment).commit()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Crashlytics.logException(e)
                        }
                    }
                }
            }
        })
    }

    /**
     * Restores a row from the arrays by its current adapter position: the name only when it is
     * non-blank, then the stored tick, then the stored text.
     */
    private fun setData(holder: ViewHolder) {
        if (activityList[holder.adapterPosition] != null && activityList[holder.adapterPosition].activityname != null && !activityList[holder.adapterPosition].activityname!!.isBlank())
            holder.activityName!!.text = activityList[holder.adapterPosition].activityname
        // Setting isChecked fires the change listener in setControls only if the value differs
        // from what the recycled view already shows; count is left alone then, as the row's tick
        // has not changed.
        if (tickList != null && !tickList!!.isEmpty() && tickList!![holder.adapterPosition] != null) {
            binding = true
            holder.activity!!.isChecked = tickList!![holder.adapterPosition]!!
            binding = false
        }
        if (descList != null && !descList!!.isEmpty() && descList!![holder.adapterPosition] != null) {
            // setText fires onTextChanged, which copies the same text back into descList and, for
            // a ticked row, rebuilds its item.
            holder.desc!!.setText(descList!![holder.adapterPosition])
        }

    }

    override fun getItemCount(): Int {
        return activityList.size
    }

    /**
     * Listeners are attached once per view in init and read adapterPosition when they fire, so a
     * recycled view writes to the row it currently shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var activity: CheckBox? = null
        var activityName: TextView? = null
        var item: LinearLayout? = null
        var desc: EditText? = null

        init {
            activity = itemView.findViewById(R.id.activity)
            activityName = itemView.findViewById(R.id.activity_name)
            item = itemView.findViewById(R.id.item)
            desc = itemView.findViewById(R.id.desc)
            setControls()
        }

        private fun setControls() {
            activity!!.setOnCheckedChangeListener { compoundButton, b ->
                if (b) {
                    // count rises before the duplicate check. If activityAlreadyExists finds the
                    // activity for this trnId and user, unticking re-enters this listener with b
                    // false, which lowers count again: count 2 becomes 3, then 2, and the slot
                    // stays null.
                    if (!binding) count += 1

                    if (db.activityAlreadyExists(trnId, activityList[adapterPosition].activityid, Preference.getSinglePreference(context!!, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID))) {
                        activity!!.isChecked = false
                        if (context != null) Toasty.info(context, context.getString(R.string.data_already_exists_in_database), Toast.LENGTH_SHORT, true).show()
                    } else if (activityList[adapterPosition] != null) {
                        tickList!![adapterPosition] = true
                        // The item is built from the row's name, ids, trnId and current
                        // description, with empty strings in the first and sixth fields.
                        checkedItemLists!![adapterPosition] = GtmactivitiesItem("", activityList[adapterPosition].activityname!!, descList!![adapterPosition]!!, activityList[adapterPosition].activityid.toString(), trnId, "", activityList[adapterPosition].groupid.toString())
                        desc!!.visibility = View.VISIBLE
                    }


                } else {
                    // Unticking clears the slot and hides the description box; its text stays in
                    // descList.
                    if (!binding) count -= 1
                    tickList!![adapterPosition] = false
                    checkedItemLists!![adapterPosition] = null
                    desc!!.visibility = View.GONE
                }
                println("compoundButton = " + GsonBuilder().setPrettyPrinting().create().toJson(checkedItemLists));
            }
            desc!!.addTextChangedListener(object : TextWatcher {


                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // Text is stored only for ticked rows, so typing in an unticked row changes
                    // neither descList nor the item. Each keystroke rebuilds the whole item with
                    // the new text.
                    if (checkedItemLists!![adapterPosition] != null && activityList[adapterPosition] != null) {
                        descList!![adapterPosition] = charSequence.toString()
                        checkedItemLists!![adapterPosition] = GtmactivitiesItem("", activityList[adapterPosition].activityname!!, descList!![adapterPosition]!!, activityList[adapterPosition].activityid.toString(), trnId, "", activityList[adapterPosition].groupid.toString())

                    }
                    println("compoundButton = " + GsonBuilder().setPrettyPrinting().create().toJson(checkedItemLists));
                }

                // Only onTextChanged does work; this callback and afterTextChanged are required by
                // TextWatcher and are left empty.
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {

                }
            })
        }
    }
}
