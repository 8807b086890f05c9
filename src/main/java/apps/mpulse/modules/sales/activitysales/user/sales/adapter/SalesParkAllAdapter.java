/*
 * Shows the given sales records as plain rows of date, item model, quantity and a fixed status
 * letter, with no selection or submit actions. Rows alternate between white and a tinted
 * background.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData;

import java.util.List;

public class SalesParkAllAdapter extends RecyclerView.Adapter<SalesParkAllAdapter.MViewHolder> {
    Context context;
    /**
     * Rows are read straight from this list, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<AddSalesData> mySalesTabsList ;

    public SalesParkAllAdapter(Context context, List<AddSalesData> mySalesTabsList) {
        this.context = context;
        this.mySalesTabsList = mySalesTabsList;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.only_recycler_layout, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {

        // Date and quantity are shown as the stored strings, with no date conversion.
        holder.date.setText(mySalesTabsList.get(position).getSL_DATE());
        holder.model.setText(mySalesTabsList.get(position).getSL_IT_ITEM_MODEL());
        holder.qty.setText(mySalesTabsList.get(position).getSL_QUANTITY());
        // Every row gets the status "P", whatever the record holds.
        holder.status.setText("P");

        // Odd positions are white and even positions primary_light.
        if (position % 2 != 0) {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.primary_light));
        }
    }

    @Override
    public int getItemCount() {
        return mySalesTabsList.size();
    }

    /**
     * Looks each cell view up once when the holder is made, so binding only sets text and colour.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {

        public TextView date,model,qty,status;
        public LinearLayout salesList;

        public MViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.date);
            model = view.findViewById(R.id.model);
            qty = view.findViewById(R.id.qty);
            status = view.findViewById(R.id.status);
            salesList = view.findViewById(R.id.salesList);
        }
    }
}
