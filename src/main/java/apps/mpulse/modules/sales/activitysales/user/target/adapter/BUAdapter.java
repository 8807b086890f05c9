package apps.mpulse.modules.sales.activitysales.user.target.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.viewmodel.salesmodel.target.Target.DataItem;

import java.util.List;

/**
 * Shows one row per BU target entry: month, target, achieved, achievement percent and incentive.
 */
public class BUAdapter extends RecyclerView.Adapter<BUAdapter.ViewHolder> {				//extends the recyclerview

	private List<DataItem> targetData;			//List of BU data to be shown
	private Context context;			//Context of the current activity

	//	Constructor to set the data in the Adapter
	public BUAdapter(Context context, List<DataItem> targetData) {
		this.targetData = targetData;
		this.context = context;
	}

	//	Method is used to inflate the custom view created
	@NonNull
	@Override
	public BUAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new BUAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bu, parent, false));
	}

	//	Method binds the data of a list item to its view
	@Override
	public void onBindViewHolder(@NonNull BUAdapter.ViewHolder holder, final int position) {

		// Odd positions are white and even positions use list_alternate_two, so the first row gets
		// the alternate colour.
		if ((holder.getAdapterPosition() & 1) != 0) {					//if else to set the background for the alternate list items
			holder.row.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		} else {
			holder.row.setBackgroundColor(context.getResources().getColor(R.color.list_alternate_two));
		}
		holder.month.setText(targetData.get(holder.getAdapterPosition()).getNIMONTH());									//setting the data
		// String.valueOf turns each value into text. An int passed straight to setText would be
		// read as a string resource id.
		holder.target.setText(String.valueOf(targetData.get(holder.getAdapterPosition()).getNITARGET()));
		holder.achieved.setText(String.valueOf(targetData.get(holder.getAdapterPosition()).getNIACHIEVED()));
		holder.percent.setText(String.valueOf(targetData.get(holder.getAdapterPosition()).getNIACHPER()));
		holder.incentiv.setText(String.valueOf(targetData.get(holder.getAdapterPosition()).getNIINCENTIVE()));
	}

	//	Method to return no of items in the list
	@Override
	public int getItemCount() {
		// Row count is the size of the list given to the constructor. The list is held by
		// reference and must not be null.
		return targetData.size();
	}
	public class ViewHolder extends RecyclerView.ViewHolder {											//Class is used to store UI element of the Custom View

		private LinearLayout row;
		private TextView month;
		private TextView target;
		private TextView achieved;
		private TextView percent;
		private TextView incentiv;
		public ViewHolder(View v) {
			super(v);
			row = v.findViewById(R.id.a);											//inializing the ui elements
			month = v.findViewById(R.id.month);
			target = v.findViewById(R.id.target);
			achieved = v.findViewById(R.id.achieved);
			percent = v.findViewById(R.id.percent);
			incentiv = v.findViewById(R.id.incentiv);

		}
	}
}
