/*
 * Shows parked competitor entries as rows with a check box and posts the ticked ones when the
 * screen's submit button is pressed. selectedIds runs parallel to the row list: slot i holds row
 * i's database id once ticked and null otherwise, binding reads it to restore ticks, and toSubmit
 * reads it to pick rows. A press checks the network, then refetches the user's details: on
 * "Success" it stores shop and position in preferences and calls toSubmit, on "No Data" it forces
 * a logout, and otherwise it re-enables the button. toSubmit loads each selected row from the
 * local database and posts them together, and on status "201" deletes the parked rows and opens
 * the competitor screen.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.datasource.salesdatabase.Sal_Helper;
import apps.mpulse.datasource.saleshttp.SalesApiInterface;
import apps.mpulse.datasource.saleshttp.SalesResultCallBack;
import apps.mpulse.datasource.saleshttp.SalesURL;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.Model;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorModel;
import apps.mpulse.viewmodel.salesmodel.misc.Result;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class CompetitorParkAdapter extends RecyclerView.Adapter<CompetitorParkAdapter.MViewHolder> {



    /**
     * Rows shown; its size at construction sets the length of selectedIds, and at holder creation
     * the length of that holder's CHECK array.
     */
    private List<AddCompetitorData> mySalesTabsList;
    FragmentActivity context;
    /**
     * Button owned by the screen; the adapter turns it gray and disabled while a request is
     * pending, and back to the primary colour and enabled when a retry is allowed.
     */
    Button addSubmit;
    /**
     * Passed to ADD_OWN_COMPETITOR together with the loading message.
     */
    private ProgressDialog progressDialog;
    private Sal_Helper db;
    /**
     * One slot per row, e.g. three rows with the second ticked gives [null, id, null].
     */
    List<String> selectedIds;
    /**
     * Rows loaded from the database for the post; cleared and refilled by toSubmit.
     */
    List<AddCompetitorData> addCompetitorDataList;

    public CompetitorParkAdapter(FragmentActivity context, List<AddCompetitorData> mySalesTabsList, Button addSubmit) {
        this.context = context;
        this.mySalesTabsList = mySalesTabsList;
        this.addSubmit = addSubmit;
        progressDialog = new ProgressDialog(context);
        db = new Sal_Helper(context);
        // The capacity argument adds no elements, so the loop below fills every slot with null;
        // without it, set(position, ...) in the click handler would throw for an index at or past
        // the list's size.
        selectedIds=new ArrayList<>(mySalesTabsList.size());
        addCompetitorDataList=new ArrayList<>(mySalesTabsList.size());
        for (int i = 0; i < mySalesTabsList.size(); i++) {
            selectedIds.add(null);
        }
        notifyDataSetChanged();
    }







    /**
     * Non-static inner class, so each holder reaches the adapter's list, selectedIds and the
     * shared submit button.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView  date, model, qty;
        public CheckBox status;
        public LinearLayout salesList;
        public boolean[] CHECK ;
        public MViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            model = view.findViewById(R.id.model);
            qty = view.findViewById(R.id.qty);
            status = view.findViewById(R.id.status);
            salesList = view.findViewById(R.id.salesList);

            // This array belongs to this holder alone, so a holder recycled to another row does
            // not know that row's tick: onBindViewHolder and the submit path read selectedIds.
            CHECK=new boolean[mySalesTabsList.size()];
                // Selection is recorded only on click. The setChecked call in onBindViewHolder
                // therefore never writes to selectedIds.
                status.setOnCheckedChangeListener(null);
                // Runs after the box has toggled, so isChecked is the new state;
                // getAdapterPosition gives the row bound at click time, e.g. ticking row 2 stores
                // that row's getDb_Id() in selectedIds[2] and unticking sets it back to null.
                status.setOnClickListener(new View.OnClickListener( ) {
                    @Override
                    public void onClick(View v) {
                        if(status.isChecked()){
                            CHECK[getAdapterPosition()]=true;
                            selectedIds.set(getAdapterPosition(),mySalesTabsList.get(getAdapterPosition()).getDb_Id());
                        }else {
                            CHECK[getAdapterPosition()]=false;
                            selectedIds.set(getAdapterPosition(),null);
                        }

                    }
                });

            // Every holder created sets this listener again on the one shared button, so only the
            // latest registration is kept; each installs the same code, so a press behaves the
            // same whichever holder set it.
            addSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a network only a toast is shown and the button is left as it was.
                    if (Sales_Methods.INSTANCE.hasNetwork(context)){

                        // Disabled before the details request so further taps during the lookup
                        // start nothing.
                        addSubmit.setEnabled(false);
                        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                        // The details URL carries the user id read from the LOGIN_DETAILS
                        // preferences.
                        SalesApiInterface.GET_CHANGED_POSITION(context,
                                SalesURL.Companion.getGETUSRDTLS()+"user_id="+Preference.getSinglePreference(context, "LOGIN_DETAILS","userId"),

                                new SalesResultCallBack.modelPositionString() {
                                    @Override
                                    public void onSuccess(Model alUserDetails, int position, String result) {

                                        if (result.equals("Success")){
                                            // The callback supplies the index into getUsrdtls;
                                            // shop id, shop name and position id are saved before
                                            // posting.
                                            Preference.putLoginDetails(context,"shopId", String.valueOf(alUserDetails.getUsrdtls().get(position).getSHID()), "LOGIN_DETAILS");
                                            Preference.putLoginDetails(context,"shopName", String.valueOf(alUserDetails.getUsrdtls().get(position).getSHNAME()), "LOGIN_DETAILS");
                                            Preference.putLoginDetails(context,"positionId", String.valueOf(alUserDetails.getUsrdtls().get(position).getPOSITIONID()), "LOGIN_DETAILS");

                                            toSubmit(addSubmit);

                                        }else if (result.equals("No Data")){
                                            // Non-cancelable dialog whose only button leads to
                                            // Logout, so the user cannot stay in the app from
                                            // here.
                                            new AlertDialog.Builder(context)
                                                    .setTitle("Confirm")
                                                    .setMessage("Your position has been changed. You will be logged out of the app")
                                                    .setCancelable(false)

                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Logout(dialog);
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }else{
                                            // Any other result lets the user try again.
                                            addSubmit.setEnabled(true);
                                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                        }




                                    }
                                });

                    }else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.only_recycler_layout_comp_park, parent, false);
        return new MViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, int position) {

        int pos = holder.getAdapterPosition();
        holder.date.setText(mySalesTabsList.get(pos).getCM_DATE());
        holder.model.setText(mySalesTabsList.get(pos).getCM_IC_ITEM_MODEL());
        holder.qty.setText(mySalesTabsList.get(pos).getCM_QUANTITY());

        // A recycled holder keeps the previous row's tick, so it is reset from selectedIds;
        // setChecked does not fire the click listener, so binding never changes the selection.
        holder.status.setChecked(selectedIds.get(pos) != null);
        
        

        // Odd positions get white and even ones the divider colour, e.g. row 0 divider, row 1
        // white.
        if ((pos & 1) != 0) {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.white));

        } else {
            holder.salesList.setBackgroundColor(context.getResources().getColor(R.color.divider));

        }

    }



    @Override
    public int getItemCount() {
        return mySalesTabsList.size();
    }

    /**
     * Clears both preference files, closes the dialog and this activity, then starts the splash
     * screen.
     */
    private void Logout(DialogInterface dialog) {
        //clearing the login session data in shared preference
        Preference.ClearSharedPreference(context, "login_data");
        Preference.ClearSharedPreference(context, "LOGIN_DETAILS");

        dialog.dismiss();
        context.finish();
        Intent intent = new Intent(context, SplashScreenActivity.class);
        context.startActivity(intent);
    }

    private void toSubmit(Button addSubmit) {

        addSubmit.setEnabled(false);
        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));

        List<AddCompetitorModel> addCompetitorModels = new ArrayList<>();
        // This first object is replaced by each database lookup in the loop.
        AddCompetitorData obj=new AddCompetitorData();

        // rebuild the selection on each attempt so a retry does not post items twice
        addCompetitorDataList.clear();
        // Only slots holding an id are looked up, e.g. [null, 7, 9] gives two lookups in row
        // order.
        for(int j=0;j<selectedIds.size();j++) {
            if (selectedIds.get(j) != null) {
                 obj = db.GET_COMPETITOR_PARK_ITEMS_BY_ID_FOR_POST(context, selectedIds.get(j));
                addCompetitorDataList.add(obj);
            }

        }
        // All chosen rows go into one wrapper, so the request body is a one-element list.
        addCompetitorModels.add(new AddCompetitorModel(addCompetitorDataList));
        // The JSON string is only printed; the API call below receives the model list itself.
        String json = new GsonBuilder().setPrettyPrinting().create().toJson(addCompetitorModels);

        System.out.println("addCompetitorModels = " + json);
        System.out.println("SalesURL= " + SalesURL.Companion.getADD_ITEMS_COMPETITOR());


        // With nothing ticked no request is sent; the button is re-enabled and a "no data
        // selected" toast shown.
        if (addCompetitorDataList.size()>0){
            addSubmit.setEnabled(false);
            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));



            SalesApiInterface.ADD_OWN_COMPETITOR(context,

                    SalesURL.Companion.getADD_ITEMS_COMPETITOR(),
                    addCompetitorModels,
                    progressDialog,
                    "Loading.....Please wait",
                    new SalesResultCallBack.GetResult() {
                        @Override
                        public void onSuccess(Result result, int sts) {

                            // A null result counts as failure without a toast, only re-enabling
                            // the button.
                            if (result==null){
                                addSubmit.setEnabled(true);
                                addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                            }
                            else if (result.getX_APEX_STATUS_CODE().equals("201")) {


                                // Status "201" is success; the button stays disabled because this
                                // screen is about to close.
                                addSubmit.setEnabled(false);
                                addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                                Toast.makeText(context, context.getString(R.string.success_display), Toast.LENGTH_SHORT).show();
                                try {
                                    // Each selectedIds entry is passed to the delete call before
                                    // the competitor screen opens; an exception here is printed
                                    // and skips the navigation.
                                    for(int i=0;i<selectedIds.size();i++) {
                                        db.REMOVE_COMPETITOR_ITEM_PARK_BY_ID(selectedIds.get(i));
                                    }

                                    //remove from park list and move to competitor screen
                                    Intent intent = new Intent(context, SubContainer.class);
                                    intent.putExtra("FRAGMENT_ID", "Competitor");
                                    context.startActivity(intent);
                                    context.finish();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                
                            }  else {


                                // Any other status code re-enables the button and shows a failure
                                // toast.
                                addSubmit.setEnabled(true);
                                addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show();



                            }
                        }
                    });


        }else {
            addSubmit.setEnabled(true);
            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            Toast.makeText(context, context.getString(R.string.no_data_selected), Toast.LENGTH_SHORT).show();
        }



    }







}
