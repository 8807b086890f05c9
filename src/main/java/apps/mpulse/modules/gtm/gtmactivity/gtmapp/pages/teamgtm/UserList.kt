/*
 * Loads the team list from the server once per created view and shows it in a RecyclerView.
 * onViewCreated resets the list, then either calls getData or, with no network, shows a single
 * no-internet row through NoDatas. The getData callback refills userList and calls setAdapter.
 * setAdapter chooses between a no-data row and UserListAdapter, which reads the same list. A row
 * tap reads the member from that list and swaps GtmUserList into the activity's container.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.teamgtm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.gtmutil.NoDatas
import apps.mpulse.utilities.gtmutil.NoDatasModels
import apps.mpulse.viewmodel.gtmmodel.Model
import apps.mpulse.viewmodel.gtmmodel.UserList.UsrgtmlstItem

/**
 * The manager's team (GtmSubContainer's team tab): one row per member with the number of the
 * member's unread visits. A tap opens GtmUserList, that member's visits, on the back stack. The
 * list is fetched each time the view is created, so the counts are fresh after coming back.
 */
class UserList : Fragment() {
    /**
     * This is null until onViewCreated creates it, which happens before getData runs, so the later
     * !! reads depend on that order. Each response clears and refills this same object rather than
     * replacing it.
     */
    private var userList: ArrayList<UsrgtmlstItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gtm_fragment_user_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        // This is reset on every view creation, so rows from an earlier view are never shown
        // before the new response arrives.
        userList = ArrayList()
        Gtm_Methods.setTitle(activity!!, "My Team")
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
        // The URL is GETUSERGTMLIST followed by "user_id=" and the stored USER_ID. For example, a
        // stored id of 42 appends "user_id=42". The fragment's progressBar frame and the WAITING
        // text go along with the request.
        Gtm_Response.GET_DATA(
            activity,
            Gtm_URL.GETUSERGTMLIST + "user_id=" + Preference.getSinglePreference(
                activity!!,
                Gtm_Constants.LOGIN_DETAILS,
                Gtm_Constants.USER_ID
            ),
            view!!.findViewById<FrameLayout>(R.id.progressBar),
            Gtm_Constants.WAITING,
            object : Gtm_ResultCallBack.single {
                override fun onSuccess(result: Model, position: Int) {
                    // A late response after the fragment left its activity is ignored.
                    if (activity != null && isAdded && view != null) {
                        // The list is cleared before the null check, so a response without
                        // usrgtmlst leaves it empty and setAdapter shows the no-data row instead
                        // of old rows.
                        userList!!.clear()
                        if (result.usrgtmlst != null) {
                            userList!!.addAll(result.usrgtmlst!!)
                        }
                        setAdapter()
                    }
                }
            })
    }

    private fun setAdapter() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // isNullOrEmpty handles both an empty response and a list that was never created.
        if (userList.isNullOrEmpty()) {
            recyclerView.adapter = NoDatas(
                activity!!,
                NoDatasModels(getString(R.string.no_datas_available))
            )
        } else {
            // A new adapter is set on every response and it reads userList itself, so no change
            // notification is needed.
            recyclerView.adapter = UserListAdapter(activity!!, userList!!)
        }
    }

    class UserListAdapter(
        private val fragmentActivity: FragmentActivity,
        private val users: List<UsrgtmlstItem>
    ) : RecyclerView.Adapter<UserListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.gtm_row_user_list, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return users.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.userName.text = users[position].username ?: ""
            // An unread value of 3 gives "3 unread". The text is set even when the next line hides
            // it.
            holder.unread.text = users[position].unread.toString() + " unread"
            // The count is shown only when there is something unread.
            holder.unread.visibility = if (users[position].unread > 0) View.VISIBLE else View.INVISIBLE
            holder.main.setOnClickListener {
                // The position is read when the tap happens, not when the row was bound, so a
                // shifted row still opens the right member. NO_POSITION, seen while layout is
                // changing, is ignored.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    redirect(users[holder.adapterPosition])
                }
            }
        }

        /**
         * Opens the member's visits in GtmSubContainer's s_container; Back returns to this list.
         */
        private fun redirect(user: UsrgtmlstItem) {
            val fragment = GtmUserList()
            val bundle = Bundle()
            // gmusid is stored as a string, so GtmUserList must read USER_ID with getString.
            bundle.putString(Gtm_Constants.USER_ID, user.gmusid.toString())
            fragment.arguments = bundle
            // This uses the activity's fragment manager, not a child manager, so s_container must
            // be in the activity's layout. The TAG_FRAGMENT_TEAM_DETAIL tag lets the detail page
            // be found by tag.
            fragmentActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.s_container, fragment, Gtm_Constants.TAG_FRAGMENT_TEAM_DETAIL)
                .addToBackStack(null).commit()
        }

        /**
         * The three row views are looked up once per holder, so binding only sets text, visibility
         * and the click listener.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val main: LinearLayout = itemView.findViewById(R.id.main)
            val userName: TextView = itemView.findViewById(R.id.user_name)
            val unread: TextView = itemView.findViewById(R.id.unread)
        }
    }
}
