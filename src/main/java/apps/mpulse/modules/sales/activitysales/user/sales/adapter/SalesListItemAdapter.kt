/*
 * Shows the rows of a sales entry list and writes each row's quantity, rate and delivery choice to
 * the local sales database as the user edits them. Binding fills each row from edits cached in its
 * view holder or, when none exist, from the item data. The text watchers and radio listeners set
 * up in the holder send every change through Sal_Helper. The submit and park buttons sit outside
 * the list but get their click handlers from the holders. Submit first re-reads the user's
 * position from the server and saves it to preferences before posting the stored rows, while park
 * copies stored rows into the parked table. Both reopen the sales screen when rows go out, and
 * otherwise restore their button, except when a changed position forces a logout.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.salesdatabase.Sal_Helper
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.Preference
import apps.mpulse.viewmodel.salesmodel.Model
import apps.mpulse.viewmodel.salesmodel.misc.Result
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesModel
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemData

import com.google.gson.GsonBuilder

/**
 * addSubmit and addPark are shared buttons outside the list, and every holder created sets their
 * click handlers again, so the last holder built owns them.
 */
class SalesListItemAdapter(
    private val mySalesTabsList: List<SalesGetItemData>,
    private val addSubmit: TextView,
    private val addPark: TextView,
    private val imageButton: ImageView,
    private val searchText: String,
    private val context: FragmentActivity,
    db: Sal_Helper
) : RecyclerView.Adapter<SalesListItemAdapter.MViewHolder>() {

    /**
     * Holds the rows last read for parking or posting; it is lateinit and assigned only in the
     * park handler and in submit, so reading it before either runs throws.
     */
    internal lateinit var addSalesData: List<AddSalesData>
    /**
     * One progress dialog is created with the adapter and handed to every post made in submit.
     */
    private val progressDialog: ProgressDialog = ProgressDialog(context)

    init {
        notifyDataSetChanged()
    }


    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MViewHolder {
        // A new holder is made for each view type, which here means each position, and its init
        // block wires all its listeners once.
        val itemView: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.mysales_list_recycler_layout, viewGroup, false)
        return MViewHolder(itemView)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(mViewHolder: MViewHolder, position: Int) {


        // With restrictRate set to Y the rate field can't take focus, so the user can't edit it,
        // though binding still fills it.
        if (Preference.getSinglePreference(this.context, "LOGIN_DETAILS","restrictRate") == "Y") {
            mViewHolder.listRsp.isFocusable = false
            mViewHolder.listRsp.isFocusableInTouchMode = false
        }


        // Stripes rows: odd positions such as 1 and 3 are white, and even positions such as 0 and
        // 2 use list_alternate_three.
        if (mViewHolder.adapterPosition % 2 != 0) {
            mViewHolder.linearLayout
                .setBackgroundColor(context.resources.getColor(android.R.color.white))
        } else {
            mViewHolder.linearLayout
                .setBackgroundColor(context.resources.getColor(R.color.list_alternate_three))
        }

        // Kit rows show item_id instead of item_model, tint all the row's text in triaAccent and
        // open a details dialog on long press.
        if (mySalesTabsList[mViewHolder.adapterPosition].item_type == "Kit") {
            mViewHolder.listItemmodel.text = mySalesTabsList[mViewHolder.adapterPosition].item_id
            mViewHolder.listItemmodel
                .setTextColor(context.resources.getColor(R.color.triaAccent))
            mViewHolder.listQuantity
                .setTextColor(context.resources.getColor(R.color.triaAccent))
            mViewHolder.listRsp.setTextColor(context.resources.getColor(R.color.triaAccent))
            mViewHolder.dealer
                .setTextColor(context.resources.getColor(R.color.triaAccent))
            mViewHolder.warehouse
                .setTextColor(context.resources.getColor(R.color.triaAccent))
            // Returning false at the end leaves the long press unconsumed. Any failure while
            // building the dialog is only printed.
            mViewHolder.listItemmodel.setOnLongClickListener {
                try {
                    val dialog: Dialog? = Dialog(context)
                    dialog!!.setTitle("Kit Details")
                    dialog.setCancelable(true)
                    dialog.setContentView(R.layout.kit_details)
                    val window = dialog.window
                    window!!.attributes.windowAnimations =
                        R.style.DialogAnimation

                    val codeKit: TextView = dialog.findViewById(R.id.codekit)
                    val itemKit: TextView = dialog.findViewById(R.id.itemkit)
                    val priceKit: TextView = dialog.findViewById(R.id.pricekit)

                    // The dialog reads the row through the holder's position at press time,
                    // showing its id, model and original_sale_price.
                    codeKit.text = mySalesTabsList[mViewHolder.adapterPosition].item_id
                    itemKit.text = mySalesTabsList[mViewHolder.adapterPosition].item_model
                    priceKit.text = mySalesTabsList[mViewHolder.adapterPosition].original_sale_price

                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                false
            }
        } else {
            mViewHolder.listItemmodel
                .text = this.mySalesTabsList[mViewHolder.adapterPosition].item_model
        }
        // id must be set before the quantity and rate texts below, because setText fires the text
        // watchers, which save under this id.
        mViewHolder.id = mySalesTabsList[mViewHolder.adapterPosition].db_Id

        // Quantity comes from the holder's cached edit unless that edit is null, " ", "" or equal
        // to the item qty; the item qty is trimmed, the cached edit is not. Example: item qty "4 "
        // with cache null shows "4", and with cache "7" shows "7". Setting the text runs the
        // watcher, which writes the value back to qtyData and the database.
        if (mViewHolder.qtyData[mViewHolder.adapterPosition] == null
            || mViewHolder.qtyData[mViewHolder.adapterPosition] == " "
            ||
            mViewHolder.qtyData[mViewHolder.adapterPosition] == ""
        ) {
            mViewHolder.listQuantity
                .setText(this.mySalesTabsList[mViewHolder.adapterPosition].qty.trim())
        } else if (mViewHolder.qtyData[mViewHolder.adapterPosition]!!.equals(
                mySalesTabsList[mViewHolder.adapterPosition].qty
            )
        ) {
            mViewHolder.listQuantity
                .setText(mySalesTabsList[mViewHolder.adapterPosition].qty.trim())
        } else {
            mViewHolder.listQuantity
                .setText(mViewHolder.qtyData[mViewHolder.adapterPosition])
        }
        // Rate follows the same rule untrimmed: a non-blank cached rate that differs from
        // original_sale_price wins, otherwise original_sale_price is shown. Example: price "120"
        // with cache "110" shows "110", and with cache "" shows "120".
        if (mViewHolder.rspData[mViewHolder.adapterPosition] != null
            && mViewHolder.rspData[mViewHolder.adapterPosition] != " "
            && mViewHolder.rspData[mViewHolder.adapterPosition] != ""
        ) {
            if (mViewHolder.rspData[mViewHolder.adapterPosition]!!.equals(
                    mySalesTabsList[mViewHolder.adapterPosition].original_sale_price
                )
            ) {
                mViewHolder.listRsp
                    .setText(mySalesTabsList[mViewHolder.adapterPosition].original_sale_price)
            } else {

                mViewHolder.listRsp.setText(
                    mViewHolder.rspData[mViewHolder.adapterPosition])

            }
        } else {
            mViewHolder.listRsp
                .setText(mySalesTabsList[mViewHolder.adapterPosition].original_sale_price)
        }


        // data is set only by the radio listeners, so a non-blank value means a delivery type was
        // chosen in this holder and the checked arrays are restored; otherwise del_type decides.
        // Setting a button checked fires its listener, which saves that delivery type for the row
        // again.
        if (
            mViewHolder.data[mViewHolder.adapterPosition] != null
            && mViewHolder.data[mViewHolder.adapterPosition] != " "
            && mViewHolder.data[mViewHolder.adapterPosition] != ""
        ) {
            println("mViewHolder.Data[mViewHolder.getAdapterPosition()] = " + mViewHolder.data[mViewHolder.adapterPosition])
            println("mViewHolder.DData[mViewHolder.getAdapterPosition()] = " + mViewHolder.dealerCheckedStatus[mViewHolder.adapterPosition])
            println("mViewHolder.DWata[mViewHolder.getAdapterPosition()] = " + mViewHolder.warehouseCheckedStatus[mViewHolder.adapterPosition])
            mViewHolder.dealer.isChecked =
                mViewHolder.dealerCheckedStatus[mViewHolder.adapterPosition]
            mViewHolder.warehouse.isChecked =
                mViewHolder.warehouseCheckedStatus[mViewHolder.adapterPosition]
        } else {
            // Matches the same strings the radio listeners store, so a saved "WareHouse" or
            // "Dealer" re-checks the matching button; any other value leaves both unchecked.
            when (mySalesTabsList[mViewHolder.adapterPosition].del_type) {
                "WareHouse" -> {
                    mViewHolder.warehouse.isChecked = true
                    mViewHolder.dealer.isChecked = false
                }
                "Dealer" -> {
                    mViewHolder.dealer.isChecked = true
                    mViewHolder.warehouse.isChecked = false
                }
                else -> {
                    mViewHolder.warehouse.isChecked = false
                    mViewHolder.dealer.isChecked = false
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mySalesTabsList.size
    }

    /**
     * Declared after the init block, so it is not yet set while init runs; holders only read it
     * once the adapter is built.
     */
    private val db: Sal_Helper = Sal_Helper(context)


    /**
     * Each holder keeps arrays sized to the whole list but only uses the slot at its own position.
     * Because every position has its own view type, those slots keep that row's edits across
     * rebinds.
     */
    inner class MViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Database id of the bound row, set in onBindViewHolder and used as the key for every
        // update.
        internal var id = 0
        var linearLayout: CardView = itemView.findViewById(R.id.linearlayout)
        var listItemmodel: TextView = itemView.findViewById(R.id.list_itemmodel)
        var listQuantity: EditText = itemView.findViewById(R.id.list_quantity)
        var listRsp: EditText = itemView.findViewById(R.id.list_rsp)
        var dealer: RadioButton = itemView.findViewById(R.id.Dealer)
        var warehouse: RadioButton = itemView.findViewById(R.id.warehouse)

        // Paired flags for the two delivery buttons; the listeners keep at most one of them true
        // in each slot.
        internal val dealerCheckedStatus = BooleanArray(mySalesTabsList.size)
        internal val warehouseCheckedStatus = BooleanArray(mySalesTabsList.size)
        internal val qtyData = arrayOfNulls<String>(mySalesTabsList.size)

        internal val rspData = arrayOfNulls<String>(mySalesTabsList.size)

        // Delivery type chosen through the radio buttons, "Dealer" or "WareHouse"; it stays null
        // until a button becomes checked.
        internal val data = arrayOfNulls<String>(mySalesTabsList.size)

        init {
            // Runs before the watchers and listeners are attached, so clearing here writes nothing
            // to the database.
            listQuantity.setText(null)
            listRsp.setText(null)


            dealer.setOnCheckedChangeListener(null)
            warehouse.setOnCheckedChangeListener(null)

            // Fires on every change, including setText during binding, so both binding and typing
            // save the row.
            listQuantity.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty() || s != " " || s != ""
                    ) {
                        // Warns only while this field has focus and holds two or more characters,
                        // such as "12", and not once the activity is finishing.
                        if (listQuantity!!.hasFocus() && s.length > 1 && !context!!.isFinishing)
                            AlertUtils.BasicMessage(context!!, "bulk qty are you sure?")

                        // Every keystroke saves quantity and rate together for this row's id and
                        // item_model. The rate slot may still be null if the rate was never
                        // edited. A cleared quantity is saved as the untouched " ", so the row is
                        // no longer posted or parked.
                        qtyData[adapterPosition] = if (s.isBlank()) " " else s.toString()
                        db.UPDATE_SALES_ITEM_TEXT(
                            qtyData[adapterPosition],
                            id.toString(),
                            rspData[adapterPosition],
                            mySalesTabsList[adapterPosition].item_model
                        )
                    }

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}
            })



            // Stores every rate change, including empty text, and saves it together with the row's
            // cached quantity, which binding sets first.
            listRsp.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty() || s != "") {
                        rspData[adapterPosition] = s.toString()
                        db.UPDATE_SALES_ITEM_TEXT(
                            qtyData[adapterPosition],
                            id.toString(),
                            rspData[adapterPosition],
                            mySalesTabsList[adapterPosition].item_model
                        )
                        println("Rspdata = " + rspData[adapterPosition])
                    }

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Acts only when the button becomes checked; unchecking writes nothing. It marks
            // dealer in both flag arrays and in data, then saves the delivery type for this row.
            dealer.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    dealerCheckedStatus[adapterPosition] = isChecked
                    warehouseCheckedStatus[adapterPosition] = false
                    data[adapterPosition] = "Dealer"
                    db.UPDATE_SALES_ITEM_DELTYPE(
                        id.toString(),
                        "Dealer",
                        mySalesTabsList[adapterPosition].item_model
                    )
                }
            }

            // Mirror of the dealer listener for WareHouse; the stored string matches the del_type
            // value checked during binding.
            warehouse.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    warehouseCheckedStatus[adapterPosition] = true
                    dealerCheckedStatus[adapterPosition] = false
                    data[adapterPosition] = "WareHouse"
                    db.UPDATE_SALES_ITEM_DELTYPE(
                        id.toString(),
                        "WareHouse",
                        mySalesTabsList[adapterPosition].item_model
                    )
                }
            }

            // Re-check the user's position before posting the sales
            addSubmit.setOnClickListener {
                // Greys and disables submit at once, so further taps do nothing while the position
                // check runs.
                addSubmit.isClickable = false
                addSubmit.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray_btn_bg_color
                    )
                )



                // Asks the server for the user's details using the stored userId; the desc passed
                // to the callback picks the path.
                SalesApiInterface.GET_CHANGED_POSITION(
                    context,
                    SalesURL.GETUSRDTLS + "user_id=" + Preference.getSinglePreference(
                        context,
                        "LOGIN_DETAILS",
                        "userId"
                    ),
                    object : SalesResultCallBack.modelPositionString {
                        override fun onSuccess(model: Model, pos: Int, desc: String) {

                            // On Success, shop and position from the returned entry go into
                            // LOGIN_DETAILS before submit reads stored rows. No Data forces
                            // logout, and any other desc re-enables submit.
                            when (desc) {
                                "Success" -> {
                                    addSubmit.isClickable = false
                                    addSubmit.setBackgroundColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.gray_btn_bg_color
                                        )
                                    )

                                    // pos, given by the callback, picks the usrdtls entry whose
                                    // values overwrite shopId, shopName and positionId.
                                    Preference.putLoginDetails(
                                        context,
                                        "shopId",
                                        model.usrdtls[pos].SHID.toString(),
                                        "LOGIN_DETAILS"
                                    )
                                    Preference.putLoginDetails(
                                        context,
                                        "shopName",
                                        model.usrdtls[pos].SHNAME.toString(),
                                        "LOGIN_DETAILS"
                                    )
                                    Preference.putLoginDetails(
                                        context,
                                        "positionId",
                                        model.usrdtls[pos].POSITIONID.toString(),
                                        "LOGIN_DETAILS"
                                    )

                                    submit(addSubmit)
                                }
                                "No Data" -> {
                                    // The dialog can't be cancelled and submit stays disabled, so
                                    // Yes and logout is the only way on.
                                    AlertDialog.Builder(context)
                                        .setTitle("Confirm")
                                        .setMessage("Your position has been changed. You will be logged out of the app")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes") { dialog, _ ->
                                            Logout(dialog)
                                        }
                                        .create().show()
                                }
                                else -> {
                                    addSubmit.isClickable = true
                                    addSubmit.setBackgroundColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.submit_button
                                        )
                                    )
                                }
                            }
                        }


                    }
                )

            }
            // Parking reads the rows chosen for parking from the database and copies each one into
            // the park table; nothing is posted.
            addPark.setOnClickListener {
                addPark!!.isClickable = false
                addPark!!.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray_btn_bg_color
                    )
                )

                addSalesData = db.GET_SALES_ITEMS_TO_PARK()
                // An empty result means no row qualifies, so the button is re-enabled and a toast
                // says nothing was selected.
                if (addSalesData.isNotEmpty()) {
                    addPark!!.isClickable = false
                    addPark!!.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gray_btn_bg_color
                        )
                    )
                    for (i in addSalesData.indices) {
                        db.INSERT_SALES_PARK_ITEM(addSalesData[i])
                    }
                    // Opens SubContainer on its Sales fragment and finishes this activity.
                    val intent = Intent(context, SubContainer::class.java)
                    intent.putExtra("FRAGMENT_ID", "Sales")
                    context.startActivity(intent)
                    context.finish()
                } else {
                    addPark!!.isClickable = true
                    addPark!!.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.submit_button
                        )
                    )
                    Toast.makeText(
                        context,
                        context.getString(R.string.no_data_selected),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Clears both stored login groups, closes the dialog and the current activity, then opens
     * SplashScreenActivity.
     */
    private fun Logout(dialog: DialogInterface) {
        Preference.ClearSharedPreference(context, "login_data")
        Preference.ClearSharedPreference(context, "LOGIN_DETAILS")
        dialog.dismiss()
        context.finish()
        val intent = Intent(context, SplashScreenActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Called only after a successful position check. It reads the rows ready to post and wraps
     * them all in a single AddSalesModel inside a one-element list. It then logs that JSON and
     * posts it when there is at least one row.
     */
    private fun submit(
        addSubmit: TextView
    ) {
        addSubmit.isClickable = false
        addSubmit.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_btn_bg_color
            )
        )

        val addSalesModel: MutableList<AddSalesModel> = ArrayList()
        addSalesData = db.GET_SALES_ITEMS_FOR_POST(context)
        addSalesModel.add(AddSalesModel(addSalesData))
        // The JSON is logged before the empty check, so an empty request is logged too.
        Log.d("ContentValues", GsonBuilder().setPrettyPrinting().create().toJson(addSalesModel))
        if (addSalesData.isNotEmpty()) {
            addSubmit!!.isClickable = false
            addSubmit!!.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color))
            SalesApiInterface.ADD_OWN_SALES(context,SalesURL.ADD_OWN_SALES,
                addSalesModel, progressDialog, "Loading.....Please wait", object : SalesResultCallBack.GetResult {
                    override fun onSuccess(result: Result?, position: Int) {
                        if (result != null) {
                            // Only status code "201" counts as success; it shows a toast and
                            // reopens the sales screen. Any other code re-enables submit with a
                            // failure toast, and a null result re-enables it silently.
                            if (result.X_APEX_STATUS_CODE == "201") {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.success_display),
                                    Toast.LENGTH_SHORT
                                ).show()
                                val intent = Intent(context, SubContainer::class.java)
                                intent.putExtra("FRAGMENT_ID", "Sales")
                                context.startActivity(intent)
                                context.finish()
                            } else {
                                addSubmit!!.isClickable = true
                                addSubmit!!.setBackgroundColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.submit_button
                                    )
                                )
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.failed),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            addSubmit!!.isClickable = true
                            addSubmit!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.submit_button
                                )
                            )
                        }
                    }
                })
        } else {
            // With no rows to post, submit is re-enabled and the user is told nothing was
            // selected.
            addSubmit.isClickable = true
            addSubmit.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.submit_button
                )
            )
            Toast.makeText(context, context.getString(R.string.no_data_selected), Toast.LENGTH_SHORT)
                .show()
        }

    }

    // Each position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // Since no two positions share a type, RecyclerView only reuses a holder for the same
        // position, which lets the per-holder arrays keep each row's edits; a list of n rows can
        // need n holders.
        return position
    }
}
