package apps.mpulse.modules.gtm.gtmactivity.gtmapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R
import apps.mpulse.datasource.gtmdatabase.Gtm_Helper
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem

/**
 * Lists activities for one screen. The delete icon is shown only when INOUT is exactly "IN". A
 * delete removes the row from both the database and activityList.
 */
class ActivityListAdapter(
    internal var context: FragmentActivity,
    private val activityList: MutableList<GtmactivitiesItem>?,
    private val INOUT: String,
    private  val invokeParent: Gtm_Interface.invokeParent
) : RecyclerView.Adapter<ActivityListAdapter.ViewHolder>() {
    val db = Gtm_Helper(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.gtm_item_activity, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (INOUT == "IN") {
            holder.deletes.visibility = View.VISIBLE
        } else {
            holder.deletes.visibility = View.GONE
        }
        //alternating color
        if (position % 2 == 0) {
            holder.main_layout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.act_detail_list_two
                )
            )
        } else {
            holder.main_layout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.act_detail_list_one
                )
            )
        }
        //set activity name and description
        if (activityList != null && activityList.isNotEmpty() && activityList[holder.adapterPosition] != null) {
            if (activityList[holder.adapterPosition].activityname != null) {
                holder.activityName.text = activityList[holder.adapterPosition].activityname
            } else {
                holder.activityName.text = ""
            }
            if (activityList[holder.adapterPosition].gmaytxt != null) {
                holder.desc.text = activityList[holder.adapterPosition].gmaytxt
            } else {
                holder.desc.text = ""
            }
        }
    }

    override fun getItemCount(): Int {
        // activityList must be non-null here, or this call throws.
        return activityList!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val activityName: TextView = itemView.findViewById(R.id.activity_name)
        val desc: TextView = itemView.findViewById(R.id.desc)
        val deletes: ImageView = itemView.findViewById(R.id.deletes)
        val main_layout: ConstraintLayout = itemView.findViewById(R.id.main_layout)

        init {
            deletes.setOnClickListener {
                // The database row is deleted first, keyed by id, gmid and the stored user id.
                // Both id and gmid must be non-null. A row already being removed has no position
                // and is left alone.
                if (adapterPosition != RecyclerView.NO_POSITION && activityList!![adapterPosition] != null) {
                    db.REMOVE_ACTIVITY_ITEM_BY_ID(
                        activityList[adapterPosition].id!!,
                        activityList[adapterPosition].gmid!!,
                        Preference.getSinglePreference(context,
                            Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_ID
                        )
                    )
                    // The list entry is removed and the removal is announced at the same
                    // adapterPosition. The rows from there down, each now one place up, are
                    // rebound for their alternating colours (layoutPosition keeps the removed
                    // place until the next layout). The parent is told only after these steps.
                    activityList.removeAt(adapterPosition)
                    notifyItemRemoved(adapterPosition)
                    notifyItemRangeChanged(layoutPosition, activityList.size - layoutPosition)
                    invokeParent.invokeParent()
                }
            }
        }
    }
}
