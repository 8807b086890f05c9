/*
 * Shows one check-in record passed in through the fragment arguments, lists its activities and
 * offers a floating button that the user can drag or tap. Setup runs in order: onViewCreated finds
 * the views and reads the screen size, then getBundleDetails reads the arguments, fixes the
 * button's visibility and the IN/OUT mode, then setData fills the text fields and setAdapter
 * builds the list. A tap on the button does one of two things. For category "A" records it opens a
 * dialog that saves a new activity in the local database and reloads the list. Otherwise, when a
 * network is available, it replaces the container with ActFragment, passing the record's ids.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.gtmlist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter.ActivityListAdapter
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.gtm.activity.ActFragment
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem

import com.crashlytics.android.Crashlytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import es.dmoral.toasty.Toasty

import java.util.ArrayList

class GtmDetailFragment : Fragment(), View.OnClickListener, View.OnTouchListener {
    private var fab: FloatingActionButton? = null
    private var name: TextView? = null
    private var shopName: TextView? = null
    private var dateAndTime: TextView? = null
    private var activity_list: RecyclerView? = null
    private var activityCount: TextView? = null
    private var progressLayout: FrameLayout? = null


    /**
     * Screen size in pixels, filled in onViewCreated and used by onTouch as the bounds that keep
     * the dragged button on screen.
     */
    private var windowWidth: Int = 0
    private var windowHeight: Int = 0
    private val displaymetrics = DisplayMetrics()
    /**
     * Offset between the view's position and the finger's raw position, taken on ACTION_DOWN so
     * the grab point stays under the finger while moving.
     */
    private var dX: Float = 0.toFloat()
    private var dY: Float = 0.toFloat()
    /**
     * Raw finger position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    private var isMoving: Boolean = false

    /**
     * "IN" when the record has no check-out date, "OUT" otherwise; handed to the list adapter.
     */
    private var INOUT: String? = null

    /**
     * Record read from the arguments; most methods dereference it with !!, so getBundleDetails
     * must set it before setData or setAdapter run.
     */
    private var checkInListModels: GtmdataItem? = null
    private var db: Gtm_Helper? = null

    /**
     * One-slot list whose slot 0 is overwritten with each new activity before being passed to
     * INSERT_ACTIVITY_ITEM.
     */
    private var categoryAList: ArrayList<GtmactivitiesItem?>? = null
    /**
     * Receives the activities reloaded from the database after a save and is then assigned as the
     * record's activity list.
     */
    private val items = ArrayList<GtmactivitiesItem>()

    /**
     * FROMTEAM argument; "Y" shows the floating button before the check-out rule is applied.
     */
    private var from: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.gtm_fragment_gtmdetail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressLayout = view.findViewById(R.id.pro)
        fab = view.findViewById(R.id.fab)

        name = view.findViewById(R.id.name)

        shopName = view.findViewById(R.id.shopname)
        dateAndTime = view.findViewById(R.id.date_and_time)
        activityCount = view.findViewById(R.id.activity_count)

        activity_list = view.findViewById(R.id.activity_list)
        activity_list!!.layoutManager = LinearLayoutManager(activity)

        // Seeded with a null element so that index 0 exists for the later set in the save handler.
        categoryAList = ArrayList(1)
        categoryAList!!.add(null)

        // Screen metrics, the title and the database helper all need a host activity, so they are
        // skipped while detached.
        if (activity != null) {
            Gtm_Methods.setTitle(activity!!, "Detailed View")
            db = Gtm_Helper(activity!!)
            val windowManager = activity!!.windowManager
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            windowHeight = displaymetrics.heightPixels
            windowWidth = displaymetrics.widthPixels
        }
        // Must run after the views are found, because it sets the button's visibility and fills
        // the text views and list.
        getBundleDetails()
        setControls()

    }

    override fun onClick(view: View) {

        // Taps are ignored while isMoving is set, and when no record has been loaded.
        if (view.id == R.id.fab) {
            if (!isMoving) {
                if (checkInListModels != null) {
                    // Category "A" records add activities locally through a dialog; all other
                    // categories need the network and move on to ActFragment.
                    if (checkInListModels!!.gMCATEGORY == "A") {
                        openAddActivity()
                    } else {
                        if (Gtm_Methods.hasNetwork(activity!!)) {
                            val bundle = Bundle()
                            // Both ids are passed as strings from their toString() values, under
                            // the keys ActFragment reads.
                            bundle.putString("GM_TRN_ID", checkInListModels!!.gmtrnid.toString())
                            bundle.putString("GM_SH_ID", checkInListModels!!.gmshid.toString())
                            if (getActivity() != null) {
                                val fragment = ActFragment()
                                fragment.arguments = bundle
                                activity!!.supportFragmentManager.beginTransaction()
                                    .replace(R.id.s_container, fragment).commit()
                            }
                        } else {
                            Toasty.warning(
                                activity!!,
                                getString(R.string.no_internet_connection),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Drags the view with the finger and clamps it to the screen; a short touch becomes a click.
     * Width and height come from the layout params, not from the measured size.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val mainLayoutParams = v.layoutParams
        val width = mainLayoutParams.width
        val height = mainLayoutParams.height
        val action = event.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Example: view at x 200 and finger at raw x 250 give dX -50, so moving the finger
                // to raw x 400 places the view at x 350.
                dX = v.x - event.rawX
                dY = v.y - event.rawY
                startX = event.rawX
                startY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                println("dx" + v.x)
                println("dy" + v.y)
                // A view whose layout size equals the whole window is left where it is.
                if (width == windowWidth && height == windowHeight) {

                } else {
                    // drag the button while keeping it inside the screen
                    v.animate()
                        .x(event.rawX + dX)
                        .y(event.rawY + dY)
                        .setDuration(0)
                        .start()
                    // Each overshoot is corrected by a second zero-duration animation. Example:
                    // windowWidth 1080, width 150 and target x 1000 give 1150 > 1080, so x is set
                    // to 930.
                    if (event.rawX + dX + width > windowWidth) {
                        v.animate()
                            .x(windowWidth - width.toFloat())
                            .setDuration(0)
                            .start()
                    }
                    if (event.rawX + dX < 0) {
                        v.animate()
                            .x(0.toFloat())
                            .setDuration(0)
                            .start()
                    }
                    if (event.rawY + dY + height > windowHeight) {
                        v.animate()
                            .y(windowHeight - height.toFloat())
                            .setDuration(0)
                            .start()
                    }
                    if (event.rawY + dY < 0) {
                        v.animate()
                            .y(0.toFloat())
                            .setDuration(0)
                            .start()
                    }
                }
            }
            // Moving less than 10 pixels on both axes counts as a tap; performClick then reaches
            // onClick above.
            MotionEvent.ACTION_UP -> if (Math.abs(startX - event.rawX) < 10 && Math.abs(startY - event.rawY) < 10) {
                // barely moved, so treat it as a tap
                v.performClick()
            }
            else -> return false
        }
        // Down, move and up are consumed; any other action returns false.
        return true
    }

    /**
     * Does nothing when no record is loaded; otherwise shows the list with its count, or an empty
     * state.
     */
    private fun setAdapter() {
        if (checkInListModels != null) {
            if (checkInListModels!!.gtmactivities != null && checkInListModels!!.gtmactivities!!.size > 0) {
                // With activities present, the progress layout is hidden and the list is shown.
                progressLayout!!.visibility = View.GONE
                activity_list!!.visibility = View.VISIBLE
                val gson: Gson = GsonBuilder().setPrettyPrinting().create()
                println("Activities List= " + gson.toJson(checkInListModels!!.gtmactivities))
                activityCount!!.text = checkInListModels!!.gtmactivities!!.size.toString()
                if (activity != null) {

                    // The callback lowers the displayed count by one each time the adapter invokes
                    // it, skipping empty text and never going below "0"; for example "3" becomes
                    // "2".
                    activity_list!!.adapter = ActivityListAdapter(activity!!,

                        checkInListModels!!.gtmactivities, INOUT!!,
                        object : Gtm_Interface.invokeParent {
                            override fun invokeParent() {
                                if (activityCount!!.text != "") {
                                    if (activityCount!!.text != "0") {
                                        activityCount!!.text =
                                            (activityCount!!.text.toString().toInt() - 1).toString()
                                    }
                                }
                            }
                        })
                }
            } else {
                // With no activities, the count reads "0" and the progress layout is shown in
                // place of the list.
                activityCount!!.text =
                    "0"
                progressLayout!!.visibility = View.VISIBLE
                activity_list!!.visibility = View.GONE
            }
        }
    }

    private fun setControls() {
        fab!!.setOnClickListener(this)
        fab!!.setOnTouchListener(this)
    }

    private fun getBundleDetails() {

        val bundle = arguments
        if (bundle != null) {
            from = bundle.getString(Gtm_Constants.FROMTEAM)
            // A missing shopDetail argument makes this cast to a non-null type throw.
            checkInListModels =
                bundle.getSerializable(Gtm_Constants.shopDetail) as GtmdataItem

            if (checkInListModels != null) {
                val gson: Gson = GsonBuilder().setPrettyPrinting().create()
                println("checkInListModels = " + gson.toJson(checkInListModels))
            }
        }
        // This visibility is overridden by the check-out test just below, which runs later and
        // always sets visibility itself.
        if (from == "Y") {
            fab!!.visibility = View.VISIBLE
        } else {
            fab!!.visibility = View.GONE
        }

        // An empty check-out date means the record is still checked in, so the button is shown and
        // the mode is "IN".
        if (checkInListModels!!.gmchkotdt == "") {
            fab!!.visibility = View.VISIBLE
            INOUT = "IN"
        } else {
            fab!!.visibility = View.GONE
            INOUT = "OUT"
        }
        // setData runs before setAdapter; both read the record loaded above.
        setData()
        setAdapter()
    }

    private fun setData() {

        // Falls back to the user name saved in preferences when the record has none.
        if (checkInListModels!!.username != null && checkInListModels!!.username != "") {
            name!!.text = checkInListModels!!.username
        } else {
            name!!.text =
                Preference.getSinglePreference(activity!!, Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_NAME)
        }

        if (!checkInListModels!!.sHOPNAME.isNullOrBlank()) {
            shopName!!.text = checkInListModels!!.sHOPNAME.toString()
        }

        // Converts the stored timestamp from the ISO-style UTC pattern to day/month/year with
        // hours and minutes. The field is left unchanged when the value is blank.
        if (!checkInListModels!!.gmchkindt.isNullOrBlank()) {
            dateAndTime!!.text = Gtm_Methods.changeDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "dd/MM/yyyy  HH:mm",
                checkInListModels!!.gmchkindt!!
            )
        }
    }


    /**
     * Builds a full-screen dialog with a transparent background and a custom animation for
     * entering a new activity.
     */
    private fun openAddActivity() {
        val dialog = Dialog(activity!!)
        dialog.setTitle("Add New Shop")
        dialog.setCancelable(true)

        dialog.setContentView(R.layout.gtm_dialog_add_activity)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )


        val activityName = dialog.findViewById<EditText>(R.id.activity)
        val desc = dialog.findViewById<EditText>(R.id.desc)
        val cancel = dialog.findViewById<TextView>(R.id.cancel)
        val save = dialog.findViewById<TextView>(R.id.save)
        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only an empty string or a single space is rejected; other whitespace-only input
                // passes.
                if (activityName!!.text.toString() != "" && activityName.text.toString() != " ") {
                    if (desc!!.text.toString() != "" && desc.text.toString() != " ") {
                        try {
                            // Duplicates are checked by description, name and the logged-in user
                            // id, and are reported without saving.
                            if (db!!.addedActivityAlreadyExists(
                                    desc.text.toString(),
                                    activityName.text.toString(),
                                    Preference.getSinglePreference(
                                        activity!!,
                                        Gtm_Constants.LOGIN_DETAILS,
                                        Gtm_Constants.USER_ID
                                    )
                                )
                            ) {
                                Toasty.warning(
                                    activity!!, getString(R.string.data_already_exists_in_database),
                                    Toast.LENGTH_SHORT, true
                                ).show()
                            } else {
                                // The new item carries the record's transaction id, with "0" in
                                // the other fields.
                                categoryAList!![0] = GtmactivitiesItem(
                                    "0",
                                    activityName.text.toString(),
                                    desc.text.toString(),
                                    "0",
                                    checkInListModels!!.gmtrnid!!,
                                    "0",
                                    "0"
                                )
                                db!!.INSERT_ACTIVITY_ITEM(
                                    categoryAList,
                                    Preference.getSinglePreference(
                                        activity!!,
                                        Gtm_Constants.LOGIN_DETAILS,
                                        Gtm_Constants.USER_ID
                                    )
                                )
                                // After the insert, the record's list is cleared and refilled from
                                // the database for this transaction and user.
                                if (checkInListModels!!.gtmactivities != null) {
                                    checkInListModels!!.gtmactivities!!.clear()
                                }
                                items.addAll(
                                    db!!.GET_ACTIVITY_LIST_BY_ID(
                                        checkInListModels!!.gmtrnid!!, Preference.getSinglePreference(
                                            activity!!,
                                            Gtm_Constants.LOGIN_DETAILS,
                                            Gtm_Constants.USER_ID
                                        )
                                    )
                                )
                                checkInListModels!!.gtmactivities = items
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Crashlytics.logException(e)
                        }
                    } else {
                        if (activity != null) {
                            Toasty.info(
                                activity!!, getString(R.string.activity_details_mandatory),
                                Toast.LENGTH_SHORT, true
                            ).show()
                        }
                    }
                } else {
                    if (activity != null) {
                        Toasty.info(
                            activity!!, getString(R.string.activity_name_mandatory),
                            Toast.LENGTH_SHORT, true
                        ).show()
                    }
                }
                // Runs after every Save click, including failed validation, so the list and count
                // are redrawn from the record.
                setAdapter()
            }
        })
        // Cancel also redraws the list before closing, so an earlier save that left the dialog
        // open still shows up.
        cancel.setOnClickListener {
            setAdapter()
            dialog.dismiss()
        }

        dialog.show()
    }

}
