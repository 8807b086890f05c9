/*
 * Fills competitor sales rows with a formatted date, the model, the quantity and a status, and
 * alternates row background colours. The list passed to the constructor is stored as is, so the
 * row count and contents follow that list.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.competitor.CompetitorSalesData;

import java.util.List;

public class CompetitorAdapter extends RecyclerView.Adapter<CompetitorAdapter.MViewHolder> {
    /**
     * Rows to display, indexed by adapter position; getItemCount returns its size.
     */
    private List<CompetitorSalesData> competitorSalesDatas;
    /**
     * Used only to look up colour resources when binding rows.
     */
    private Context context;


    class MViewHolder extends RecyclerView.ViewHolder {
          public  TextView date, model, qty, status;
        LinearLayout salesList;

        MViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            model=itemView.findViewById(R.id.model);
            qty=itemView.findViewById(R.id.qty);
            status=itemView.findViewById(R.id.status);
            salesList=itemView.findViewById(R.id.salesList);
        }
    }


    public CompetitorAdapter(Context applicationContext, List< CompetitorSalesData> competitorSalesList) {
        this.competitorSalesDatas = competitorSalesList;
        context=applicationContext;

    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.only_recycler_layout_competitor , parent, false);
        return new MViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        // The row index comes from the holder's current adapter position rather than the position
        // argument, and all reads below use that index.
        int  newPos = holder.getAdapterPosition();
        // Reformats a timestamp written in the pattern yyyy-MM-dd'T'HH:mm:ss'Z' into
        // day/month/year for display.
        final  String date=  Sales_Methods.INSTANCE.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy" ,competitorSalesDatas.get(newPos).getDate());
        holder.date.setText(date);
        holder.model.setText(competitorSalesDatas.get(newPos).getItem_model());
        holder.qty.setText(competitorSalesDatas.get(newPos).getQuantity());
        // Status "Submitted" is shortened to "S", and any other status text is shown unchanged.
        if(competitorSalesDatas.get(newPos).getStatus().equals("Submitted"))
            holder.status.setText("S");
        else
            holder.status.setText(competitorSalesDatas.get(newPos).getStatus());

        // Alternate row background colours
        if ((newPos & 1) != 0) {
            // The lowest bit of the index picks the colour: rows 1 and 3 get primary_light, and
            // rows 0 and 2 get white.
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.primary_light));
        } else {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.white));
        }



    }

    /**
     * The count is read from the list on each call, so changes to the shared list show up after a
     * notify.
     */
    @Override
    public int getItemCount() {
        return competitorSalesDatas.size();
    }
}
