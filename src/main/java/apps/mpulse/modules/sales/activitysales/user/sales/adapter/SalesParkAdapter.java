/*
 * Lists sales records from the given list, each with a tick box, and posts the ticked ones to the
 * server when the caller's submit button is pressed. Tick state lives in selectedIds, which holds
 * one slot per list index. On submit, each ticked id is used to read a record from the local
 * database through Sal_Helper. The records are wrapped in one AddSalesModel and sent with
 * SalesApiInterface.ADD_OWN_SALES. On the "201" status code the stored records are removed and the
 * SubContainer screen is restarted.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.datasource.salesdatabase.Sal_Helper;
import apps.mpulse.datasource.saleshttp.SalesApiInterface;
import apps.mpulse.datasource.saleshttp.SalesResultCallBack;
import apps.mpulse.datasource.saleshttp.SalesURL;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.misc.Result;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesModel;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class SalesParkAdapter extends RecyclerView.Adapter<SalesParkAdapter.MViewHolder> {

    FragmentActivity context;
    /**
     * The caller owns this button; the adapter replaces its click listener and switches it between
     * enabled primary colour and disabled grey.
     */
    private Button addSubmit;
    private Sal_Helper db;
    /**
     * Made once here and handed to every post request so it can show a loading message.
     */
    private ProgressDialog progressDialog;
    private List<AddSalesData> mySalesTabsList;
    public List<String> selectedIds;
    /**
     * Holds the records read from the database for one submit; it is cleared and refilled on each
     * press.
     */
    List<AddSalesData> addSalesData;

    public SalesParkAdapter(FragmentActivity context, List<AddSalesData> mySalesTabsList, Button addSubmit) {

        this.context = context;
        this.addSubmit = addSubmit;
        this.mySalesTabsList = mySalesTabsList;
        this.progressDialog = new ProgressDialog(context);
        this.db = new Sal_Helper(context);
        // selectedIds keeps one slot per row, at the same index as mySalesTabsList. A slot is null
        // when the row is unticked and holds the row's db id when ticked. It is pre-filled with
        // nulls because ArrayList.set throws past the current size, and capacity alone does not
        // create slots.
        selectedIds = new ArrayList<>(mySalesTabsList.size());
        addSalesData = new ArrayList<>(mySalesTabsList.size());

        for(int i=0;i<mySalesTabsList.size();i++) {
            selectedIds.add(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.only_recycler_layout_park, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {

        final int pos = holder.getAdapterPosition();

        // Date and quantity are shown as the stored strings, with no date conversion.
        holder.date.setText(mySalesTabsList.get(pos).getSL_DATE());
        holder.model.setText(mySalesTabsList.get(pos).getSL_IT_ITEM_MODEL());
        holder.qty.setText(mySalesTabsList.get(pos).getSL_QUANTITY());
        // The tick is set from the row's selectedIds slot on every bind, not from the holder's own
        // CHECK array, which knows nothing of rows ticked in other holders.
        holder.status.setChecked(selectedIds.get(pos) != null);

        // Odd positions are white and even ones take the divider colour.
        if (pos % 2 != 0) {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.divider));
        }
    }

    @Override
    public int getItemCount() {
        return mySalesTabsList.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        public TextView date, model, qty;
        public CheckBox status;
        public LinearLayout salesList;
        public boolean CHECK[];

        public MViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.date);
            model = view.findViewById(R.id.model);
            qty = view.findViewById(R.id.qty);
            status = view.findViewById(R.id.status);
            salesList = view.findViewById(R.id.salesList);
            // One flag per row, sized to the list as it stands when this holder is made; it
            // covers only taps on this holder.
            CHECK = new boolean[mySalesTabsList.size()];

            status.setOnClickListener(null);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps CHECK and selectedIds in step at the same adapter position on every
                    // tap.
                    if (status.isChecked()) {
                        // The position is read at tap time, so a recycled holder writes to the row
                        // it shows now rather than the one it was first bound to.
                        CHECK[getAdapterPosition()] = true;
                        selectedIds.set(getAdapterPosition(), mySalesTabsList.get(getAdapterPosition()).getDb_Id());
                    } else {
                        CHECK[getAdapterPosition()] = false;
                        selectedIds.set(getAdapterPosition(),null);
                    }
                }
            });


            // Every new holder sets this listener again and the last one wins. They all read the
            // same adapter-level selectedIds, so the result does not depend on which holder set
            // it.
            addSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is greyed out at once so a second tap cannot start another post.
                    // Every branch that does not succeed turns it back on.
                    addSubmit.setEnabled(false);
                    addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                    // With no network nothing is read from the database, and the user only gets a
                    // toast.
                    if (Sales_Methods.INSTANCE.hasNetwork(context)) {

                        AddSalesData add = new AddSalesData();

                        // Rebuild the selection from scratch so a retry does not post items twice
                        addSalesData.clear();
                        for (int i=0;i<selectedIds.size();i++){
                            if (selectedIds.get(i) != null) {
                                // Each ticked slot's id is looked up in the database to get the
                                // full record to post, in list order.
                                add = db.GET_SALES_PARK_ITEMS_BY_ID_FOR_POST(selectedIds.get(i),context);
                                addSalesData.add(add);
                            }
                        }

                        // All ticked records go into a single AddSalesModel inside a one-element
                        // list. The JSON built below is only printed; the request is sent with the
                        // model list itself.
                        List<AddSalesModel> addSalesModels = new ArrayList<>();
                        addSalesModels.add(new AddSalesModel(addSalesData));
                        String  json = new GsonBuilder().setPrettyPrinting().create().toJson(addSalesModels);
                        System.out.println("addCompetitorModels = " + json);
                        System.out.println("SalesURL= " + SalesURL.Companion.getADD_OWN_SALES());
                        // An empty selection sends no request; it re-enables the button and shows
                        // the no_data_selected message.
                        if (addSalesData.size() > 0) {
                            addSubmit.setEnabled(false);
                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                            SalesApiInterface.ADD_OWN_SALES(context, SalesURL.Companion.getADD_OWN_SALES(),addSalesModels, progressDialog, "Loading.....Please wait", new SalesResultCallBack.GetResult() {
                                @Override
                                public void onSuccess(Result result, int result_id) {
                                    // A null result counts as a failure: the button is turned back
                                    // on without a toast.
                                    if (result == null) {
                                        addSubmit.setEnabled(true);
                                        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                    } else {
                                        // Only the status code string "201" is treated as success,
                                        // and the button stays disabled after it.
                                        if (result.getX_APEX_STATUS_CODE().equals("201")) {
                                            addSubmit.setEnabled(false);
                                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                                            Toast.makeText(context, context.getString(R.string.success_display), Toast.LENGTH_SHORT).show();

                                            try {

                                                // Removes the stored records for the ids held in
                                                // selectedIds, going slot by slot.
                                                for (int i=0;i<selectedIds.size();i++) {
                                                    db.REMOVE_SALES_ITEM_PARK_BY_ID(selectedIds.get(i));
                                                }

                                                // Starts SubContainer with FRAGMENT_ID "Sales" and
                                                // finishes this activity, so the list is rebuilt
                                                // from the database without the posted records.
                                                Intent reload = new Intent(context, SubContainer.class);
                                                reload.putExtra("FRAGMENT_ID", "Sales");
                                                context.startActivity(reload);
                                                context.finish();

                                            } catch (Exception e) {
                                                // An error while removing records or restarting is
                                                // only printed; the success toast has already been
                                                // shown.
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // Any other status code keeps the stored records,
                                            // turns the button back on and shows the failed
                                            // message, so the user can submit again.
                                            addSubmit.setEnabled(true);
                                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                            Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                        } else {
                            addSubmit.setEnabled(true);
                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            Toast.makeText(context, context.getString(R.string.no_data_selected), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The no-network branch ends with the button back in its enabled state.
                        addSubmit.setEnabled(true);
                        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
