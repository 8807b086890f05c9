/*
 * Shows sale items in a list that the user can filter by category from a spinner or search by
 * model text. On creation it reads the login ids from preferences. With a network, it fetches kits
 * and items from the server, stores them in the local Sal_Helper database, and then fills the
 * category spinner from that database. Without a network, it fills the spinner from rows the
 * database already holds. A spinner pick or a search queries the database and swaps in a new
 * SalesListItemAdapter, which receives the submit, park and search views and the database.
 */
package apps.mpulse.modules.sales.activitysales.user.sales.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import apps.mpulse.modules.sales.activitysales.user.containers.SubContainer;
import apps.mpulse.modules.sales.activitysales.user.sales.adapter.SalesListItemAdapter;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.salesutil.CustomSpinner;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.sales.Kit;
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemData;
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemModel;

import java.util.ArrayList;
import java.util.List;

public class SalesItemsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerArrayAdapter;
    EditText product;
    /**
     * Current filter label. It is also the first spinner entry, and onItemSelected compares
     * against the same literal "ALL" to decide whether to show every item.
     */
    String spinnerText ="ALL";
    private RecyclerView salesList;
    private SalesListItemAdapter mAdapter;
    private TextView rspHead;
    private TextView delTypeHead;
    private ProgressDialog progressDialog;
    /**
     * Read once from the "LOGIN_DETAILS" preferences in onCreateView. USER_ID and POSITION_ID
     * become query parameters of the item request.
     */
    private String USER_ID, SHOP_ID, POSITION_ID;
    private FrameLayout progresslayout;
    private TextView addSubmit, addPark;
    private ImageView imageButton;
    private ImageView imageView4;
    private CustomSpinner itemCatSpin;
    private Sal_Helper db;
    List<SalesGetItemData> salesGetItemDatasTemp;

    public SalesItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mysales, container, false);
        // Keeps the soft keyboard hidden when the screen opens. When the keyboard does open, the
        // window pans instead of resizing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        USER_ID = Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "userId");
        SHOP_ID = Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "shopId");
        POSITION_ID = Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "positionId");
        progressDialog = new ProgressDialog(getActivity());

        ImageView imageView3 = v.findViewById(R.id.imageView3);
        imageView4 = v.findViewById(R.id.imageView4);

        imageView3.setOnClickListener(this);
        db = new Sal_Helper(getActivity());

        imageView4.setOnClickListener(this);

        progresslayout = v.findViewById(R.id.progresslayout);
        product = v.findViewById(R.id.searchProduct);
        imageButton = v.findViewById(R.id.searchButton);
        itemCatSpin = v.findViewById(R.id.categorySpinner);


        TextView modelHead = v.findViewById(R.id.modelHead);
        TextView qtyHead = v.findViewById(R.id.qtyHead);
        rspHead = v.findViewById(R.id.rspHead);
        delTypeHead = v.findViewById(R.id.delTypeHead);
        salesList = v.findViewById(R.id.salesList);
        addSubmit = v.findViewById(R.id.add_submit);
        addPark = v.findViewById(R.id.add_park);
        spinnerArray = new ArrayList<>();
        salesGetItemDatasTemp = new ArrayList<>();
        // "ALL" is added before any category so it sits at position 0. setSpinnerAdapter appends
        // categories after it.
        spinnerArray.add(spinnerText);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        salesList.setHasFixedSize(true);
        salesList.setLayoutManager(llm);
        salesList.setItemAnimator(new DefaultItemAnimator());
        spinnerArrayAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.sp_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // The network check picks the data source. Online, the spinner is filled inside the
        // success callback after the database is updated. Offline, it is filled at once from rows
        // stored earlier.
        if (Sales_Methods.INSTANCE.hasNetwork(getActivity()))
            prepareItemData();
        else {
            System.out.println("no Internet = " + toString());
            setSpinnerAdapter();
        }

        // A Spinner reports its initial selection to this listener once it has an adapter. The
        // list is therefore first loaded through onItemSelected with position 0, "ALL".
        itemCatSpin.setOnItemSelectedListener(this);
        imageButton.setOnClickListener(this);
        addSubmit.setOnClickListener(this);
        addPark.setOnClickListener(this);

        return v;
    }

    /**
     * The URL is built by appending "user_id=...&position_id=..." to the GET_ITEM base, so that
     * base must already end where a query parameter can start. Only a success callback is given,
     * so the spinner is filled here only when the request succeeds.
     */
    private void prepareItemData() {
        System.out.println("SalesURL= " + SalesURL.Companion.getGET_ITEM() + "user_id=" + USER_ID + "&position_id=" + POSITION_ID);
        SalesApiInterface.GET_DETAIL(getActivity(), SalesURL.Companion.getGET_ITEM() + "user_id=" + USER_ID + "&position_id=" + POSITION_ID, progresslayout, "Loading.....Please wait", new SalesResultCallBack.MySalesSucess() {
            @Override
            public void onSuccess(SalesGetItemModel response, int responseCode) {
                // Each kit is stored under the tag "Kit" and each item under "Item". Both loops
                // finish before setSpinnerAdapter runs, so the categories include the rows just
                // stored.
                for (int j = 0; j < response.getKit().size(); j++) {
                    db.INSERT_SALES_KIT(response.getKit().get(j), "Kit");
                }
                for (int j = 0; j < response.getMySalesListdata().size(); j++) {
                    db.INSERT_SALES_ITEM(response.getMySalesListdata().get(j), "Item");
                }
                setSpinnerAdapter();
            }
        });
    }

    /**
     * Appends every category name from GET_SALES_ITEMS_CATEGORIES after the entries already in
     * spinnerArray. For example, categories "Phones" and "Tablets" give the spinner ALL, Phones,
     * Tablets.
     */
    private void setSpinnerAdapter() {
        for(int i=0;i<db.GET_SALES_ITEMS_CATEGORIES().size();i++){
            spinnerArray.add(db.GET_SALES_ITEMS_CATEGORIES().get(i).getItem_category());
        }
        // Attaching the adapter here is what lets the spinner deliver its first selection.
        itemCatSpin.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The search box is cleared first, so setAdapter hands the new list adapter an empty
        // search string.
        product.setText("");
        spinnerText = parent.getItemAtPosition(position).toString();
        System.out.println("spinnerText.toString().trim() = " + spinnerText.trim());
        // "ALL" loads every stored item. Any other entry is used as the category name for the
        // database query.
        if (spinnerText.equals("ALL")) {
            System.out.println("spinnerText All= " + spinnerText);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            setAdapter(db.GET_SALES_ITEMS());
        } else {
            System.out.println("spinnerText = " + spinnerText);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            setAdapter(db.GET_SALES_ITEM_BY_CATEGORY(spinnerText));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The ids that are not listed do nothing here.
        switch (v.getId()) {
            case R.id.imageView3:
                Intent i = new Intent(getActivity(), SubContainer.class);
                i.putExtra("FRAGMENT_ID", "Sales");
                getActivity().startActivity(i);
                // Finishing the current activity after starting SubContainer removes this screen
                // from the back stack.
                getActivity().finish();
                break;
            case R.id.imageView4:
                // Shows the overflow menu anchored at imageView4.
                Sales_Methods.INSTANCE.listOverFlow(getActivity(), imageView4);
                break;
            case R.id.searchButton:
                // The search text is trimmed, so "  X1 " looks up "X1". The box keeps its text, so
                // setAdapter passes the same trimmed string to the list adapter.
                setAdapter(db.GET_SALES_ITEM_BY_MODEL(product.getText().toString().trim()));
                break;
        }
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one's data. The new adapter
     * gets the current trimmed search text, the submit, park and search views, the activity and
     * the database.
     */
    public void setAdapter(List<SalesGetItemData> salesListData) {
        mAdapter = new SalesListItemAdapter(salesListData, addSubmit, addPark, imageButton, product.getText().toString().trim(), getActivity(), db);
        salesList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
