/*
 * Shows a sales dashboard header and a five-tile menu. On resume and during setup it sends the
 * stored user id to the server and saves the returned shop id, shop name and position id into the
 * LOGIN_DETAILS preferences. It then reads every header value back from those preferences and
 * writes them into the text views. A "No Data" reply shows a position-change dialog instead. An
 * app-bar offset listener turns scroll offsets into expanded or collapsed states, so the toolbar
 * title shows the user name only while the bar is collapsed.
 */
package apps.mpulse.modules.sales.activitysales.user.frontend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model
import apps.mpulse.viewmodel.salesmodel.UsrdtlsItem

import com.google.android.material.appbar.AppBarLayout
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale
import kotlin.math.abs

class DashboardFragment : FragmentInitializer(), View.OnClickListener {
    /**
     * Each value is a string read from LOGIN_DETAILS. They stay null until getPreferenceDetails
     * runs, which happens only after a successful user-details reply.
     */
    private var USER_ID: String? = null
    private var SHOPNAME: String? = null
    private var ACHIEVED: String? = null
    private var TARGET: String? = null
    private var BALANCE: String? = null
    private var USER_NAME: String? = null
    private var INCENTIVE: String? = null

    override fun initControl() {
        // onResume also calls checkPosition, so the user-details request is repeated on every
        // resume.
        checkPosition()
        requireView().findViewById<AppBarLayout>(R.id.main_appbar)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                // Collapsing shows USER_NAME and expanding clears the title. IDLE is ignored, so
                // the title keeps its last value while the bar is only part way scrolled.
                override fun onStateChanged(appBarLayout: AppBarLayout, state: State, i: Int) {
                    when (state) {
                        State.COLLAPSED -> {
                            //Collapsed
                            requireView().findViewById<TextView>(R.id.textView2).text = USER_NAME

                        }
                        State.EXPANDED -> {

                            requireView().findViewById<TextView>(R.id.textView2).text = ""
                            //Expanded
                        }
                        else -> {
                        }
                    }
                }
            })

        // The order of Data().items must match the position switch in DashboardAdapter, which
        // picks icons and destinations by index.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            DashboardAdapter(requireActivity(), Data().items)
        requireView().findViewById<ImageView>(R.id.imageView3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)

    }

    private fun checkPosition() {
        USER_ID = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId")
        // Without a stored user id no request is sent and the header keeps whatever the views
        // already show.
        if (USER_ID!=null) {
            // The query key is appended directly after SalesURL.GETUSRDTLS; no separator is added
            // here.
            println("SalesURL= ${SalesURL.GETUSRDTLS + "user_id=" + USER_ID}")
            SalesApiInterface.GET_CHANGED_POSITION(
                activity,
                SalesURL.GETUSRDTLS + "user_id=" + USER_ID,
                object :
                    SalesResultCallBack.modelPositionString {
                    override fun onSuccess(result: Model, position: Int, string: String) {
                        // The reply can arrive after the fragment is detached, and requireActivity
                        // would then throw, so the whole handler is skipped.
                        if (activity != null && isAdded) {
                            if (string == "Success") {
                                // The row is chosen by the index the callback supplies, not always
                                // the first element of usrdtls.
                                setPreferenceDetails(result.usrdtls[position])
                            } else if (string == "No Data") {
                                if (activity != null && isAdded) {
                                    // Skips the dialog while the activity is finishing.
                                    if (!requireActivity().isFinishing) {
                                        AlertUtils.positionChangeDialog(activity)
                                    }
                                }
                            }
                        }
                    }
                })
        }

    }

    override fun initModel() {
    }

    override fun initView() {
        // Sets the layout manager here, while initControl attaches the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        getImage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout without attaching it, because the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.activity_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }

    /**
     * String templates and toString turn null fields into the text "null", so a missing shop name
     * is stored as "null" rather than left absent.
     */
    private fun setPreferenceDetails(usrdtlsItem: UsrdtlsItem) {
        Preference.putLoginDetails(
            requireActivity(),
            "shopId",
            "${usrdtlsItem.getSHID()}",
            "LOGIN_DETAILS"
        )
        Preference.putLoginDetails(
            requireActivity(),
            "shopName",
            usrdtlsItem.getSHNAME().toString(),
            "LOGIN_DETAILS"
        )
        Preference.putLoginDetails(
            requireActivity(),
            "positionId",
            "${usrdtlsItem.getPOSITIONID()}",
            "LOGIN_DETAILS"
        )

        // Reads the three new values back from preferences together with incentive, target,
        // achieved, balance and userName. This method does not write those other keys, so they
        // keep whatever was stored before.
        getPreferenceDetails()

    }

    /**
     * The image URL is BASE_IMAGE_URL followed by the user id. A null id becomes the text "null"
     * in the URL. ic_profile is shown until the load finishes.
     */
    private fun getImage() {
        println("profileImage = ${SalesURL.BASE_IMAGE_URL + Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId")}")
        Picasso.get().load(
            SalesURL.BASE_IMAGE_URL +
                    Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId")
        ).placeholder(R.drawable.ic_profile)
            .into(requireView().findViewById<CircleImageView?>(R.id.profile_image))

    }

    private fun setValues() {
        requireView().findViewById<TextView>(R.id.name_home).text = USER_NAME
        // Capitalises the first character and lowercases the rest, for example "CITY STORE"
        // becomes "City store". SHOPNAME must be non-null and at least one character long here.
        requireView().findViewById<TextView>(R.id.shop_details).text =
            SHOPNAME!!.toCharArray()[0].uppercaseChar()
                .toString() + SHOPNAME!!.substring(1).lowercase(Locale.getDefault())
        // Passes the label, ending in a newline, and the stored value to the two_strings format. A
        // null value is passed as it is.
        requireView().findViewById<TextView>(R.id.Hometarget).text =
            requireActivity().resources.getString(R.string.two_strings, "Target\n", TARGET)
        requireView().findViewById<TextView>(R.id.HomeAchievement).text =
            requireActivity().resources.getString(R.string.two_strings, "Achievement\n", ACHIEVED)
        requireView().findViewById<TextView>(R.id.HomeBalance).text =
            requireActivity().resources.getString(R.string.two_strings, "Balance\n", BALANCE)
        requireView().findViewById<TextView>(R.id.home_incentives).text =
            requireActivity().resources.getString(R.string.two_strings, "Incentives\n", INCENTIVE)

    }

    private fun getPreferenceDetails() {
        // Reloads every header field from the same LOGIN_DETAILS store, then redraws the header.
        USER_ID = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userId")
        INCENTIVE = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "incentive")
        SHOPNAME = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "shopName")
        USER_NAME = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "userName")
        ACHIEVED = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "achieved")
        BALANCE = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "balance")
        TARGET = Preference.getSinglePreference(requireActivity(), "LOGIN_DETAILS", "target")

        setValues()

    }

    override fun onClick(v: View) {
        // Only imageView4 is handled; it opens the overflow menu anchored to that image.
        when (v.id) {
            R.id.imageView4 -> Sales_Methods.listOverFlow(
                requireActivity(),
                requireView().findViewById(R.id.imageView4)
            )
        }
    }

    /**
     * A nested class with no reference to the fragment, so the activity is passed in to load
     * drawables and to navigate.
     */
    class DashboardAdapter(
        val activity: FragmentActivity,
        private val dataItem: List<String>
    ) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dataItem.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position selects the icon and the title index, for example position 2 gives
            // dash_competitor and the third string. Positions above 4 leave the recycled views
            // unchanged.
            when (holder.adapterPosition) {
                0 -> {
                    holder.imageView5.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.dash_attendance
                        )
                    )
                    holder.textView4.text = dataItem[holder.adapterPosition]
                }
                1 -> {
                    holder.imageView5.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.dash_mysales
                        )
                    )
                    holder.textView4.text = dataItem[holder.adapterPosition]
                }
                2 -> {
                    holder.imageView5.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.dash_competitor
                        )
                    )
                    holder.textView4.text = dataItem[holder.adapterPosition]
                }
                3 -> {
                    holder.imageView5.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.dash_achievement
                        )
                    )
                    holder.textView4.text = dataItem[holder.adapterPosition]
                }
                4 -> {
                    holder.imageView5.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.dash_about
                        )
                    )
                    holder.textView4.text = dataItem[holder.adapterPosition]
                }

            }

            // A new listener is set on every bind. It reads adapterPosition when clicked, so it
            // uses the item's current position. Positions 0 to 3 open a sub-container and position
            // 4 opens a new container.
            holder.item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (holder.adapterPosition) {
                        0 -> {
                            Sales_Methods.toNewSubContainer(activity, "Attendance")
                        }
                        1 -> {
                            Sales_Methods.toNewSubContainer(activity, "Sales")
                        }
                        2 -> {
                            Sales_Methods.toNewSubContainer(activity, "Competitor")

                        }
                        3 -> {
                            Sales_Methods.toNewSubContainer(activity, "Achievements")


                        }
                        4 -> {
                            Sales_Methods.toNewContainer(activity, "About")
                        }
                    }
                }
            })

        }

        /**
         * Looks up the child views once per holder so that binding does not search the layout
         * again.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView5: ImageView = itemView.findViewById(R.id.imageView5)
            val textView4: TextView = itemView.findViewById(R.id.textView4)
            val textView5: TextView = itemView.findViewById(R.id.textView5)
            val imageView7: ImageView = itemView.findViewById(R.id.imageView7)
            val item: CardView = itemView.findViewById(R.id.item)
        }
    }

    inner class Data {

        /**
         * An anonymous ArrayList subclass fills itself in its init block. Data is an inner class
         * so that getString can use the fragment's resources, which needs the fragment attached.
         */
        var items: List<String> = object : ArrayList<String>() {
            init {
                add(getString(R.string.title_attendance))
                add(getString(R.string.title_my_sales))
                add(getString(R.string.title_competitor))
                add(getString(R.string.title_target_achievements))
                add(getString(R.string.about))
            }
        }
    }

    override fun onResume() {
        // Refreshes the user details before the base class resumes.
        checkPosition()
        super.onResume()
    }

    /**
     * Maps each offset to one of three states and calls onStateChanged only when the state
     * changes. With totalScrollRange 300, an offset of 0 gives EXPANDED, -300 gives COLLAPSED with
     * 300 passed on, and -120 gives IDLE with -120 passed on. The state starts as IDLE, so a first
     * IDLE offset reports nothing.
     */
    abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
        private var mCurrentState = State.IDLE
        override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED, i)
                }
                mCurrentState = State.EXPANDED
            } else if (abs(i) >= appBarLayout.totalScrollRange) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED, abs(i))
                }
                mCurrentState = State.COLLAPSED
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE, i)
                }
                mCurrentState = State.IDLE
            }
        }

        abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State, i: Int)
    }

    /**
     * These are the three states reported by AppBarStateChangeListener; IDLE covers every offset
     * between fully expanded and fully collapsed.
     */
    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }
}
