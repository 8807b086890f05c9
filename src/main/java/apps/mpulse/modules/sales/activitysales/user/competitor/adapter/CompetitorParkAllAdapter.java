/*
 * Lists competitor entries read-only: each row shows date, model and quantity, a fixed "P" in the
 * status column, and an alternating background. Rows come straight from the list given to the
 * constructor, and the count follows that list's size; there is no selection or click handling.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData;

import java.util.List;

public class CompetitorParkAllAdapter extends RecyclerView.Adapter<CompetitorParkAllAdapter.MViewHolder> {
    private Context context;
    private List<AddCompetitorData> mySalesTabsList;


    /**
     * Keeps the caller's list reference, so binding and getItemCount read it directly.
     */
    public CompetitorParkAllAdapter(Context context, List<AddCompetitorData> mySalesTabsList) {
        this.context = context;
        this.mySalesTabsList = mySalesTabsList;
    }


    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.only_recycler_layout_competitor, parent, false);
        return new MViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, int position) {


        holder.date.setText(mySalesTabsList.get(position).getCM_DATE());
        holder.model.setText(mySalesTabsList.get(position).getCM_IC_ITEM_MODEL());
        holder.qty.setText(mySalesTabsList.get(position).getCM_QUANTITY());
        // Status column is set to the constant "P" and not read from the row data.
        holder.status.setText("P");

        // Odd positions are white and even ones primary_light, e.g. rows 0 and 2 light, row 1
        // white.
        if ((position & 1) != 0) {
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
     * Looks up the row's views once so binding only sets text and colour.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView  date, model, qty, status;
        public LinearLayout salesList;

        MViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            model = view.findViewById(R.id.model);
            qty = view.findViewById(R.id.qty);
            status = view.findViewById(R.id.status);
            salesList = view.findViewById(R.id.salesList);

        }
    }






}
