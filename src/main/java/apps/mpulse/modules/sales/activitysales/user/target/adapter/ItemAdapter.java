/*
 * Binds a list of monthly item target rows to a RecyclerView, inflating one list_item row per
 * entry. Each row shows the month, item model, minimum quantity, sold quantity and incentive. Row
 * backgrounds alternate by position parity. The given list itself is stored, so later changes to
 * it appear after a notify.
 */
package apps.mpulse.modules.sales.activitysales.user.target.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.viewmodel.salesmodel.target.Model.DataItem;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
	/**
	 * Used only to look up the row background colours.
	 */
	private FragmentActivity activity;
	private List<DataItem> list;

	public ItemAdapter(FragmentActivity activity, List<DataItem> itemList) {
		this.activity = activity;
		this.list = itemList;
	}

	@NonNull
	@Override
	public ItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ItemAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ItemAdapter.ItemViewHolder holder, final int position) {

		// Positions with the low bit set (odd) get white, and even ones get list_alternate_two.
		// For example, rows 0, 1, 2 get alternate, white, alternate.
		if ((holder.getAdapterPosition() & 1) != 0) {
			holder.row.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		} else {
			holder.row.setBackgroundColor(activity.getResources().getColor(R.color.list_alternate_two));
		}
		holder.month.setText(list.get(holder.getAdapterPosition()).getMIMONTH());
		// String.valueOf turns the values into text. Passing an int straight to setText would make
		// Android treat it as a string resource id.
		holder.item.setText(String.valueOf(list.get(holder.getAdapterPosition()).getmIITEMMODEL()));
		holder.quaty.setText(String.valueOf(list.get(holder.getAdapterPosition()).getMIMINQTY()));
		holder.sol.setText(String.valueOf(list.get(holder.getAdapterPosition()).getMISOLDQTY()));
		holder.incentiv.setText(String.valueOf(list.get(holder.getAdapterPosition()).getMIINCENTIVE()));
	}

	@Override
	public int getItemCount() {
		// The list given to the constructor must not be null, or this throws.
		return list.size();
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView month;
		public final TextView item;
		public final TextView quaty;
		public final TextView sol;
		public final TextView incentiv;
		public final LinearLayout row;

		/**
		 * Looks up the row container (id a) and the five text fields once per holder, so binding
		 * does no view lookups.
		 */
		public ItemViewHolder(View v) {
			super(v);
			row = v.findViewById(R.id.a);
			month = v.findViewById(R.id.month);
			item = v.findViewById(R.id.item);
			quaty = v.findViewById(R.id.quaty);
			sol = v.findViewById(R.id.sol);
			incentiv = v.findViewById(R.id.incentiv);

		}
	}

}
