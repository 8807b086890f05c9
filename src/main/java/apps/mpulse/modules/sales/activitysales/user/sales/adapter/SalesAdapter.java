/*
 * Shows a list of sales records as read-only rows of date, item model, quantity and status, one
 * DataItem per row, in the order of the list passed in. Timestamps are reformatted for display,
 * and rows alternate between two background colours.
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
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.sales.New.DataItem;

import java.util.List;

public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.MViewHolder> {
    Context context;
    /**
     * Row count and row content are read straight from this list on every call, so the caller must
     * notify the adapter after changing it.
     */
    private List<DataItem> mySalesTabsList ;

    public SalesAdapter(Context context, List<DataItem> mySalesTabsList) {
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

        DataItem sales = mySalesTabsList.get(position);

        // Turns a timestamp in year-month-day, 'T', time and 'Z' form into day/month/year,
        // dropping the time part.
        String result=Sales_Methods.INSTANCE.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","dd/MM/yyyy",sales.getDate());

        holder.date.setText(result);
        holder.model.setText(sales.getITEMMODEL());
        holder.qty.setText(String.valueOf(sales.getQUANTITY()));

        // The status "Submitted" is shortened to the single letter "S"; any other status is shown
        // as it comes.
        if (sales.getSTATUS().equals("Submitted")){
            holder.status.setText("S");
        }
        else {
            holder.status.setText(sales.getSTATUS());
        }

        // Odd positions get primary_light and even positions white, so position 0 is white and
        // position 1 is tinted.
        if (position % 2 != 0) {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.primary_light));
        }else {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.white));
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
