/*
 * RecyclerView adapter that always shows exactly one row, an image plus the message text taken
 * from a NoDatasModels, inflated from no_internet_layout.
 */
package apps.mpulse.utilities.gtmutil

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import apps.mpulse.R

class NoDatas(
    val context: Activity,
    val dataList: NoDatasModels) : RecyclerView.Adapter<NoDatas.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.no_internet_layout, parent, false)
        return ViewHolder(v)
    }

    /**
     * Looks up both views once per inflated row, so binding doesn't repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView15 : ImageView = itemView.findViewById(R.id.imageView15)
        val textView11 : TextView = itemView.findViewById(R.id.textView11)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(dataList.type == context.getString(R.string.no_data)) {
            holder.imageView15.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_404))
        }else{
            holder.imageView15.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_404))
        }
        // Shows the model's type string as the row's message text.
        holder.textView11.text = dataList.type.toString()
    }

    /**
     * Fixed at one, so the list shows a single placeholder row no matter what dataList holds.
     */
    override fun getItemCount(): Int {
        return 1
    }


}
