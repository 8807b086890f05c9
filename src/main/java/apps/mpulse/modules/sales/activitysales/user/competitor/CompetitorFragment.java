/*
 * Shows competitor items in a list that can be filtered by a category spinner or searched by
 * model, reading all items from the local sales database. When a network is available on creation,
 * it fetches competitor items from the server and writes each one to the database, and only then
 * fills the spinner with stored categories. Offline, it fills the spinner straight from the
 * database. Choosing a spinner entry or pressing search builds a fresh list adapter from a
 * database query, and each new adapter also receives the submit and park buttons.
 */
package apps.mpulse.modules.sales.activitysales.user.competitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.datasource.salesdatabase.Sal_Helper;
import apps.mpulse.datasource.saleshttp.SalesApiInterface;
import apps.mpulse.datasource.saleshttp.SalesResultCallBack;
import apps.mpulse.datasource.saleshttp.SalesURL;
import apps.mpulse.modules.sales.activitysales.user.competitor.adapter.CompetitorListAdapter;
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.utilities.salesutil.CustomSpinner;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorData;
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorModel;

import java.util.ArrayList;
import java.util.List;

public class CompetitorFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText searchProduct;
    private ImageView searchButton;
    /**
     * Category filter whose entries come from spinnerArray, with "ALL" always in the first
     * position.
     */
    private CustomSpinner itemCatSpin;
    private ImageView backButton, overflowButton;
    private TextView brandHead, modelHead, rspHead, qtyHead, categoryHead;
    private Button addSubmit, addPark;

    private Sal_Helper db;

    /**
     * Replaced on every setAdapter call and null until the first list is built, which is why
     * onItemSelected checks it before refreshing.
     */
    private CompetitorListAdapter mAdapter;
    private FrameLayout progresslayout;
    /**
     * Backing list shared with spinnerArrayAdapter, so items added here show in the spinner once
     * the adapter is notified.
     */
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerArrayAdapter;
    private RecyclerView salesList;
    /**
     * Label of the last chosen spinner entry, starting as "ALL" to match the first entry.
     */
    String spinnerText = "ALL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mycompetitor, container, false);

        progresslayout = rootView.findViewById(R.id.progresslayout_id);

        searchProduct=rootView.findViewById(R.id.searchProduct);
        searchButton=rootView.findViewById(R.id.searchButton);
        itemCatSpin = rootView.findViewById(R.id.categorySpinner);

        backButton = rootView.findViewById(R.id.backButton);
        overflowButton = rootView.findViewById(R.id.overflow);

        backButton.setOnClickListener(this);
        overflowButton.setOnClickListener(this);

        brandHead=rootView.findViewById(R.id.brandHead);
        categoryHead=rootView.findViewById(R.id.categoryHead);
        modelHead=rootView.findViewById(R.id.modelHead);
        rspHead=rootView.findViewById(R.id.rspHead);
        qtyHead=rootView.findViewById(R.id.qtyHead);
        salesList = rootView.findViewById(R.id.salesList);

        addSubmit=rootView.findViewById(R.id.add_submit);
        addPark=rootView.findViewById(R.id.add_park);

        db = new Sal_Helper(getActivity());

        spinnerArray=new ArrayList<>();
        // "ALL" goes in before any category so that it stays at position 0, and onItemSelected
        // compares against this exact text to show every item.
        spinnerArray.add("ALL");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        salesList.setHasFixedSize(true);
        salesList.setLayoutManager(layoutManager);
        salesList.setItemAnimator(new DefaultItemAnimator());

        // The adapter wraps spinnerArray itself rather than a copy, so setSpinnerAdapter can add
        // categories to the list afterwards.
        spinnerArrayAdapter=new ArrayAdapter<String>(getActivity(),R.layout.sp_spinner_item,spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Refresh the local competitor items from the server when online, otherwise use the stored ones
        if(Sales_Methods.INSTANCE.hasNetwork(getActivity())) {
            prepareItemData();
        } else {
            setSpinnerAdapter();
        }

        itemCatSpin.setOnItemSelectedListener(this);
        searchButton.setOnClickListener(this);
        addSubmit.setOnClickListener(this);
        addPark.setOnClickListener(this);
        return rootView;
    }

    /**
     * Requests competitor items from the server while progresslayout shows the loading message.
     * The success callback stores every returned record before it fills the spinner, so the
     * category query in setSpinnerAdapter sees the new data.
     */
    private void prepareItemData() {
        System.out.println("SalesURL= " + SalesURL.Companion.getGET_ITEM_COMPETITOR());
        SalesApiInterface.GET_COMPETITOR_DETAILS(getActivity(), SalesURL.Companion.getGET_ITEM_COMPETITOR(), progresslayout,
                "Loading.....Please wait", new SalesResultCallBack.MyCompetitorSucess() {
                    @Override
                    public void onSuccess(MyCompetitorModel model, int totalItem) {
                        for (int i = 0; i < model.getData().size(); i++) {
                            db.INSERT_COMPETITOR_ITEM(model.getData().get(i));
                        }
                        setSpinnerAdapter();
                    }
                });
    }


    /**
     * Appends each category from the database after "ALL", then attaches and refreshes the spinner
     * adapter. For stored categories A and B, the spinner reads ALL, A, B.
     */
    private void setSpinnerAdapter() {
        for (int j = 0; j < db.GET_COMPETITOR_ITEMS_CATEGORIES().size(); j++) {
            spinnerArray.add(db.GET_COMPETITOR_ITEMS_CATEGORIES().get(j).getCategory());
        }
        itemCatSpin.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the search box so the list reflects only the chosen category. For example, picking
     * the entry labelled "A" runs GET_COMPETITOR_ITEM_BY_CATEGORY("A"), while "ALL" loads every
     * stored item.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        searchProduct.setText("");
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();

        }
        spinnerText = parent.getItemAtPosition(position).toString();
        System.out.println("spinnerText = "+spinnerText);
        if (spinnerText.equals("ALL")) {
            System.out.println("spinnerText All= "+spinnerText);
            setAdapter(db.GET_COMPETITOR_ITEMS());

        } else {
            System.out.println("spinnerText = "+spinnerText);
            setAdapter(db.GET_COMPETITOR_ITEM_BY_CATEGORY(spinnerText));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Search queries by model using the trimmed box text, so "  X10 " looks up "X10", and it
     * ignores the spinner's category. Back starts SubContainer with FRAGMENT_ID "Competitor" and
     * then finishes the current activity. Overflow opens the shared overflow menu anchored on its
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                System.out.println("product.getText().toString().trim() = "+ searchProduct.getText().toString().trim());
                setAdapter(db.GET_COMPETITOR_ITEM_BY_MODEL(searchProduct.getText().toString().trim()));
                break;
            case R.id.backButton:
                Intent in = new Intent(getActivity(), SubContainer.class);
                in.putExtra("FRAGMENT_ID", "Competitor");
                getActivity().startActivity(in);
                getActivity().finish();
                break;

            case R.id.overflow:
                Sales_Methods.INSTANCE.listOverFlow(getActivity(), overflowButton);
                break;

        }
    }

    /**
     * Builds a new adapter for each list instead of changing the existing one, and gives it the
     * submit and park buttons along with the rows.
     */
    public void setAdapter(List<MyCompetitorData> list) {
       mAdapter = new CompetitorListAdapter(list, getActivity(), addSubmit, addPark);
        salesList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
