/*
 * Shows competitor rows (brand, category, model) with editable quantity and RSP fields, and wires
 * the screen's Submit and Park buttons. Each edit is cached per position in the holder and written
 * at once to the local Sal_Helper table through UPDATE_COMPETITOR_ITEM_TEXT. Submit first checks
 * the user's details on the server. If they come back, it stores shop and position in preferences
 * and posts the rows returned by GET_COMPETITOR_ITEMS_FOR_POST. If they don't, it offers a logout.
 * Park copies those same rows into the park table. Both paths reopen SubContainer on the
 * Competitor fragment and finish the current activity.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorData;
import apps.mpulse.viewmodel.salesmodel.misc.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class CompetitorListAdapter extends RecyclerView.Adapter<CompetitorListAdapter.MViewHolder>
{
    /**
     * Backing rows; its size fixes both the item count and the length of each holder's qtyData and
     * rspData arrays.
     */
    private List<MyCompetitorData> mySalesTabsList;
    private FragmentActivity context;
    /**
     * Created once here and handed to ADD_OWN_COMPETITOR on every submit, so all requests share
     * one dialog.
     */
    private ProgressDialog progressDialog;
    private Sal_Helper db;
    /**
     * Buttons that live outside the list; the holders attach the Submit and Park click handlers to
     * them.
     */
    private Button addSubmit,addPark;
    /**
     * Rows last read by GET_COMPETITOR_ITEMS_FOR_POST, refilled on each Park or Submit before use.
     */
    List<AddCompetitorData> addCompetitorDatas;


    public CompetitorListAdapter(List<MyCompetitorData> mySalesTabsList, FragmentActivity context, Button addSubmit, Button addPark)
    {
        this.context = context;
        this.mySalesTabsList = mySalesTabsList;
        this.addSubmit=addSubmit;
        this.addPark=addPark;
        progressDialog =new ProgressDialog(this.context);
        db=new Sal_Helper(this.context);
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycomp_list_recycler_layout, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, int position)
    {
        // The row's database id is kept on the holder so the text watchers can address the right
        // stored item.
        holder.id=mySalesTabsList.get(holder.getAdapterPosition()).getDb_Id();
        holder.listBrand.setText(mySalesTabsList.get(holder.getAdapterPosition()).getBrand());
        holder.listCategory.setText(mySalesTabsList.get(holder.getAdapterPosition()).getCategory());
        holder.listModel.setText(mySalesTabsList.get(holder.getAdapterPosition()).getModel());

        // A cached value that is null, " " or "" counts as untouched and falls back to the list
        // value. For example, with list qty "5", a cached "7" shows "7", while a cached " " shows
        // "5". Calling setText also fires the watcher, so the shown value is cached and written to
        // the database again.
        if ((!(holder.qtyData[holder.getAdapterPosition()]==null || holder.qtyData[holder.getAdapterPosition()].equals(" ") || holder.qtyData[holder.getAdapterPosition()].equals(""))))
        {
            // When the cache equals the list value both branches show the same text; the split
            // only picks which source is read.
            if (holder.qtyData[holder.getAdapterPosition()].equals(mySalesTabsList.get(holder.getAdapterPosition()).getQty()))
            {
                holder.listQuantity.setText(mySalesTabsList.get(holder.getAdapterPosition()).getQty());
            }
            else
            {
                holder.listQuantity.setText(holder.qtyData[holder.getAdapterPosition()]);
            }
        }
        else
            {
                holder.listQuantity.setText(mySalesTabsList.get(holder.getAdapterPosition()).getQty());
            }

        // Same rule as quantity, applied to RSP. A cached "120" over a list RSP of "99" shows
        // "120"; a null cache shows "99".
        if ((!(holder.rspData[holder.getAdapterPosition()]==null || holder.rspData[holder.getAdapterPosition()].equals(" ") || holder.rspData[holder.getAdapterPosition()].equals(""))))
        {
            if (holder.rspData[holder.getAdapterPosition()].equals(mySalesTabsList.get(holder.getAdapterPosition()).getRsp()))
            {
                holder.listRsp.setText(mySalesTabsList.get(holder.getAdapterPosition()).getRsp());
            }
            else
            {
                holder.listRsp.setText(holder.rspData[holder.getAdapterPosition()]);
            }
        }
        else
            {
                holder.listRsp.setText(mySalesTabsList.get(holder.getAdapterPosition()).getRsp());
            }
    }


    @Override
    public int getItemCount()
    {
        // One row per list entry; an empty list shows nothing and leaves the buttons as the only
        // controls.
        return mySalesTabsList.size();
    }

    /**
     * Each position gets its own view type, so RecyclerView never hands a holder bound at one
     * position to another position. The per-holder qtyData and rspData arrays depend on this,
     * because they are indexed by adapter position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's views, its cached edits and its database id, and also hooks the screen-wide
     * buttons.
     */
    class MViewHolder extends RecyclerView.ViewHolder
    {
        final TextView listCategory,listBrand,listModel;
        final String[] qtyData;
        final String[] rspData;
        final EditText listQuantity,listRsp;
        /**
         * Set in onBindViewHolder and read by both watchers when they write to the database.
         */
        int id;

        MViewHolder(View itemView)
        {
            super(itemView);
            listBrand=itemView.findViewById(R.id.list_brand);
            listCategory=itemView.findViewById(R.id.list_category);
            listModel=itemView.findViewById(R.id.list_model);
            listQuantity=itemView.findViewById(R.id.list_quantity);
            listRsp=itemView.findViewById(R.id.list_rsp);

            // Sized from the list at construction; slots are filled only by the watchers, so
            // unedited positions stay null.
            qtyData = new String[mySalesTabsList.size()];
            rspData = new String[mySalesTabsList.size()];

            // clear any text before the watchers are attached
            listQuantity.setText(null);
            listRsp.setText(null);

            // Attached after the text is cleared, so no write happens before the row is bound.
            listQuantity.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Blank text (a cleared field or a lone space) is cached and written as " ",
                    // the untouched value, so a cleared row is no longer posted or parked.
                    qtyData[getAdapterPosition()] = s.toString().trim().length() > 0 ? s.toString() : " ";
                    // Every write sends both cached values together, so a quantity edit also
                    // resaves the current RSP cache for this row's id and model.
                    db.UPDATE_COMPETITOR_ITEM_TEXT(qtyData[getAdapterPosition()], String.valueOf(id), rspData[getAdapterPosition()], mySalesTabsList.get(getAdapterPosition()).getModel());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listRsp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    rspData[getAdapterPosition()] = s.toString().trim().length() > 0 ? s.toString() : " ";
                    // Same combined write as the quantity watcher, now with the RSP just typed
                    // (blank written as " ") and whatever quantity is cached.
                    db.UPDATE_COMPETITOR_ITEM_TEXT(qtyData[getAdapterPosition()], String.valueOf(id), rspData[getAdapterPosition()], mySalesTabsList.get(getAdapterPosition()).getModel());
                    System.out.println("Rspdata = " + rspData[getAdapterPosition()]);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Each new holder sets this listener again; setOnClickListener replaces the earlier
            // one, and none of them reads holder state, so every version acts the same.
            addSubmit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Without a network only a toast is shown and the button stays enabled.
                    if (Sales_Methods.INSTANCE.hasNetwork(context))
                    {
                        // Disabled and greyed while the user-details request runs, which blocks
                        // repeated taps.
                        addSubmit.setEnabled(false);
                        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));

                        // The request carries the logged-in user's id from the LOGIN_DETAILS
                        // preferences as the user_id query value.
                        SalesApiInterface.GET_CHANGED_POSITION(context, SalesURL.Companion.getGETUSRDTLS() + "user_id=" + Preference.getSinglePreference(context, "LOGIN_DETAILS", "userId"),
                                new SalesResultCallBack.modelPositionString()
                                {
                                    @Override public void onSuccess(Model userDetails, int position, String message)
                                    {
                                        // The callback's message string picks the outcome:
                                        // "Success" submits, "No Data" forces a logout, anything
                                        // else re-enables the button.
                                        switch (message)
                                        {
                                            case "Success":

                                                // Shop id, shop name and position id from the entry
                                                // at the returned position are saved before posting,
                                                // so the submit runs against the current assignment.
                                                Preference.putLoginDetails(context, "shopId", String.valueOf(userDetails.getUsrdtls().get(position).getSHID()), "LOGIN_DETAILS");
                                                Preference.putLoginDetails(context, "shopName", String.valueOf(userDetails.getUsrdtls().get(position).getSHNAME()), "LOGIN_DETAILS");
                                                Preference.putLoginDetails(context, "positionId", String.valueOf(userDetails.getUsrdtls().get(position).getPOSITIONID()), "LOGIN_DETAILS");
                                                toSubmit(addSubmit);

                                                break;


                                            // The dialog can't be cancelled and the button stays
                                            // disabled, so the only way on is Logout.
                                            case "No Data":
                                            {
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Confirm")
                                                        .setMessage("Your position has been changed. You will be logged out of the app")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which)
                                                            {
                                                                Logout(dialog);
                                                            }
                                                        })
                                                        .create().show();
                                                break;
                                            }

                                            // Any other message undoes the disabling so the user
                                            // can try again.
                                            default:
                                                addSubmit.setEnabled(true);
                                                addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.park_button));
                                                break;
                                        }
                                    }
                                });
                    }
                    else{
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            addPark.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Greyed at once. An empty result re-enables it below; a successful park
                    // finishes the activity instead.
                    addPark.setEnabled(false);
                    addPark.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                    // Park reads the same rows that Submit would post.
                    addCompetitorDatas = db.GET_COMPETITOR_ITEMS_FOR_POST(context);

                    if (addCompetitorDatas.size() > 0)
                    {

                        addPark.setEnabled(false);
                        addPark.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));

                        // Each pending row is copied into the park table one by one.
                        for (int i = 0; i < addCompetitorDatas.size(); i++)
                        {
                            db.INSERT_COMPETITOR_PARK_ITEM(addCompetitorDatas.get(i));
                        }

                        // Reopens the container on the Competitor fragment and closes this
                        // activity.
                        Intent intent = new Intent(context, SubContainer.class);
                        intent.putExtra("FRAGMENT_ID", "Competitor");
                        context.startActivity(intent);
                        context.finish();
                    }
                    else
                    {
                        // Nothing to park, so the button is restored and the user is told no data
                        // was selected.
                        addPark.setEnabled(true);
                        addPark.setBackgroundColor(ContextCompat.getColor(context, R.color.park_button));
                        Toast.makeText(context, context.getString(R.string.no_data_selected), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Clears both stored login preference files, closes the dialog, finishes this activity and
     * opens the splash screen. startActivity still runs after finish because finish only schedules
     * the close.
     */
    private void Logout(DialogInterface dialog)
    {
        Preference.ClearSharedPreference(context, "login_data");
        Preference.ClearSharedPreference(context,"LOGIN_DETAILS");
        dialog.dismiss();
        context.finish();
        Intent intent = new Intent(context, SplashScreenActivity.class);
        context.startActivity(intent);
    }
    /**
     * Reached only after a "Success" user-details check; reads the rows to post and sends them in
     * one request.
     */
    private void toSubmit(Button addSubmit)
    {
        addSubmit.setEnabled(false);
        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));

        List<AddCompetitorModel> addCompetitorModels = new ArrayList<>();
        addCompetitorDatas = db.GET_COMPETITOR_ITEMS_FOR_POST(context);
        // All rows go into a single AddCompetitorModel, so the payload is a one-element list.
        addCompetitorModels.add(new AddCompetitorModel(addCompetitorDatas));

        // The pretty-printed JSON goes only to the console; the request receives the model list
        // itself.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(addCompetitorModels);
        System.out.println("addCompetitorModels = " + json);
        System.out.println("SalesURL= " + SalesURL.Companion.getADD_ITEMS_COMPETITOR());

        // An empty selection sends nothing, re-enables the button and shows the no-data toast.
        if (addCompetitorDatas.size() > 0)
        {
            addSubmit.setEnabled(false);
            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
            SalesApiInterface.ADD_OWN_COMPETITOR(context, SalesURL.Companion.getADD_ITEMS_COMPETITOR(), addCompetitorModels, progressDialog, "Loading.....Please wait", new SalesResultCallBack.GetResult() {
                @Override
                public void onSuccess(Result result, int position)
                {
                    // A null result only re-enables the button, with no toast.
                    if (result==null)
                    {
                        addSubmit.setEnabled(true);
                        addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.park_button));
                    }
                    else
                    {
                        // Only status code "201" counts as success; any other code re-enables the
                        // button and shows the failure toast.
                        if (result.getX_APEX_STATUS_CODE().equals("201"))
                        {
                            Toast.makeText(context, context.getString(R.string.success_display), Toast.LENGTH_SHORT).show();
                            // On success the screen is reopened on the Competitor fragment, the
                            // same as after a park.
                            Intent intent = new Intent(context, SubContainer.class);
                            intent.putExtra("FRAGMENT_ID", "Competitor");
                            context.startActivity(intent);
                            context.finish();
                        }
                        else {
                            addSubmit.setEnabled(true);
                            addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.park_button));
                            Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        else
            {
                addSubmit.setEnabled(true);
                addSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.park_button));
                Toast.makeText(context, context.getString(R.string.no_data_selected), Toast.LENGTH_SHORT).show();
            }
    }
}
