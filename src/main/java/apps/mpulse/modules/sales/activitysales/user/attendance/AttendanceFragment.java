/*
 * Shows the signed-in user's attendance list and one button for submitting today's check-in or
 * check-out. onCreateView sets up the views and calls ini. When online, ini asks the server
 * whether today's "I" and "O" entries exist, then loads the list under the refresh spinner, and
 * the check replies set attendanceType and the button. A tap first re-reads the user's details: on
 * "Success" the shop and position are saved to LOGIN_DETAILS and onClick() posts an entry with the
 * GPS fix and locality, then reloads; on "No Data" the user is logged out. With the GPS provider
 * off, startGps and onActivityResult show the GPS alert and rerun ini once the provider is on.
 */
package apps.mpulse.modules.sales.activitysales.user.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.mpulse.R;
import apps.mpulse.datasource.saleshttp.SalesApiInterface;
import apps.mpulse.datasource.saleshttp.SalesResultCallBack;
import apps.mpulse.datasource.saleshttp.SalesURL;
import apps.mpulse.modules.sales.activitysales.user.frontend.SplashScreenActivity;
import apps.mpulse.utilities.AlertUtils;
import apps.mpulse.utilities.GPSTracker;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.gtmutil.NoDatas;
import apps.mpulse.utilities.gtmutil.NoDatasModels;
import apps.mpulse.utilities.salesutil.Sales_Constants;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceInsert;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceListData;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceListModel;
import apps.mpulse.viewmodel.salesmodel.Attendance.MiscModel;
import apps.mpulse.viewmodel.salesmodel.Attendance.ResultModel;
import apps.mpulse.viewmodel.salesmodel.Model;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    //Components

    private RecyclerView attendanceList;
    private Button check;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * One dialog is shared by the list request, which passes an empty label, and the insert
     * request, which passes "Saving".
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every ini and startGps call; onClick() reads its latitude and longitude at tap
     * time, so the fix comes from the tracker made by the latest of those calls.
     */
    GPSTracker gpsTracker;
    /**
     * Next type to submit: "I" check-in, "O" check-out, or "" once both exist for today. Stays
     * null until a check callback sets it, and nothing is submitted while it is null.
     */
    private String attendanceType;
    /**
     * Each type is queried separately in ini(). Only replies that are "Success", or a
     * non-"Success" reply for "I", change the button and attendanceType.
     */
    String attendanceTypes[] = {"I", "O"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attendance, container, false);

        // Views are wired only while attached to an activity; otherwise the bare layout is
        // returned with no fields set, so ini never runs and the button has no listener.
        if (getActivity() != null && isAdded()) {

            Sales_Methods.INSTANCE.setTitle(getActivity(), "Attendance");
            attendanceList = v.findViewById(R.id.attendanceList);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            attendanceList.setLayoutManager(layoutManager);
            swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
            check = v.findViewById(R.id.check);
            // The button starts visible as Check In; the check replies started by ini may relabel
            // or hide it.
            check.setVisibility(View.VISIBLE);
            progressDialog = new ProgressDialog(getActivity());
            check.setText(getResources().getString(R.string.CheckIn));
            check.setOnClickListener(this);


            ini();

        }
        return v;
    }

    /**
     * Runs when a tap finds the GPS provider off. It rebuilds the tracker, then reruns ini if the
     * provider has come on meanwhile, or shows the GPS alert under Sales_Constants.RES_CODE so its
     * result reaches onActivityResult. The submission itself is not resumed, so the user has to
     * tap again.
     */
    private void startGps() {
        gpsTracker = new GPSTracker(getActivity());
        gpsTracker.getLocation();
        System.out.println("gpsTracker = " + gpsTracker.getLatitude() + ", " + gpsTracker.getLongitude());
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            System.out.println("Gps Enabled");
            ini();
        } else {
            System.out.println("No Gps");
            System.out.println("Alert");
            //        GPS Alert
            try {

                // The alert is skipped for a finishing activity, and any exception from showing it
                // is only printed.
                if (!getActivity().isFinishing()) {
                    AlertUtils.GpsAlert(getActivity(), Sales_Constants.RES_CODE);
                }
            } catch (Exception gps) {
                System.out.println("GPS Alert= " + gps);
            }

        }
    }

    /**
     * Without network the button is hidden and no type check runs, so attendanceType keeps its last
     * value. The tracker is recreated so a fix can be gathered before the user taps.
     */
    private void ini() {
        if (Sales_Methods.INSTANCE.hasNetwork(getActivity())) {
            check.setVisibility(View.VISIBLE);
            // Both queries go out back to back and their replies may return in either order, so
            // each callback has to cope with the other having already run.
            for (String type : attendanceTypes) {
                ApiCheckAttendance(type);
            }
        } else {
            check.setVisibility(View.GONE);
        }

        gpsTracker = new GPSTracker(getActivity());
        gpsTracker.getLocation();
        swipe_refresh_layout.setOnRefreshListener(this);
        // Posting runs the spinner and the first load on the view's message queue after this call
        // returns; the getData callbacks and its offline branch turn the spinner off again.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                getData();
            }
        });
    }

    /**
     * Reloads the list only: it serves pull-to-refresh and the follow-up to a successful
     * submission, and it does not rerun the type checks.
     */
    private void getData() {
        if (getActivity() != null && isAdded()) {
            if (Sales_Methods.INSTANCE.hasNetwork(getActivity())) {
                // The spinner is cleared through setAdapter, or directly when the reply has null
                // data.
                SalesApiInterface.GET_ATTENDANCE_DETAILS(getActivity(), SalesURL.Companion.getATTENDANCE_LIST(), progressDialog, "", new SalesResultCallBack.MyAttendanceDetails() {
                    @Override
                    public void onSuccess(AttendanceListModel result, int position) {
                        if (getActivity() != null && isAdded()) {
                            if (result.getData() != null) {
                                setAdapter(result.getData());
                                Sales_Methods.INSTANCE.prints("DETAILS", result.getData());
                            } else {
                                swipe_refresh_layout.setRefreshing(false);
                            }
                        }
                    }
                });


            } else {
                // Offline, the button is hidden and the list is replaced by a single no-internet
                // row, so no submission can start until a later load or check shows the button
                // again.
                if (getActivity() != null) {
                    check.setVisibility(View.GONE);
                    attendanceList.setAdapter(new NoDatas(getActivity(), new
                            NoDatasModels(getActivity().getString(R.string.no_internet_connection))));
                }
                swipe_refresh_layout.setRefreshing(false);
                Toasty.warning(getActivity(), getActivity().getString(R.string.check_internets), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Asks whether an entry of the given type exists for today, sending the user and position ids
     * from LOGIN_DETAILS and today's date as dd-MMM-yyyy in the query string. Worked outcomes: an
     * "I" reply of "Success" with an "O" reply of anything else gives Check Out and attendanceType
     * "O"; two "Success" replies give a hidden button and "" whichever arrives first; an "I" reply
     * other than "Success" gives Check In and "I". A non-"Success" "O" reply changes nothing.
     */
    private void ApiCheckAttendance(String type) {
        SalesApiInterface.CHECK_ATTENDANCE_IN(SalesURL.Companion.getCHECK_ATTENDANCE() + "AT_US_ID=" + Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "userId") + "&AT_PS_ID=" + Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "positionId") + "&AT_DATE=" + Sales_Methods.INSTANCE.getTodaysDate("dd-MMM-yyyy") + "&AT_TYPE=" + type, getActivity(), new SalesResultCallBack.CheckAttendance() {
            @Override
            public void onSuccess(ResultModel result, int position) {
                System.out.println("result.getresponseMessage() = " + result.getresponseMessage());
                System.out.println("type_Date = " + type);

                if (result.getresponseMessage().equals("Success")) {// an attendance entry of this type exists for today
                    // Check-in exists, so the next action offered is check-out, unless the "O"
                    // reply, which may arrive first, has found today's check-out.
                    if (type.equals("I")) {
                        if (getActivity() != null && isAdded() && !"".equals(attendanceType)) {
                            check.setVisibility(View.VISIBLE);
                            check.setText(getResources().getString(R.string.CheckOut));
                            attendanceType = "O";
                        }
                    } else {
                        if (type.equals("O")) {
                            if (getActivity() != null && isAdded()) {
                                check.setVisibility(View.GONE);
                                attendanceType = "";
                            }
                        }

                    }
                } else {
                    // With no check-in today, Check In is offered even if an earlier "O" reply had
                    // hidden the button and set "".
                    if (type.equals("I")) {
                        if (getActivity() != null && isAdded()) {
                                check.setVisibility(View.VISIBLE);
                                check.setText(getResources().getString(R.string.CheckIn));
                                attendanceType = "I";
                        }
                    }

                }
            }
        });
    }


    /**
     * A null list keeps the current adapter but still stops the spinner. An empty list shows the
     * no-data row with the button still visible; with rows, the check replies decide the button.
     */
    private void setAdapter(List<AttendanceListData> attendanceListData) {
        if (attendanceListData != null) {
            if (attendanceListData.isEmpty()) {
                if (getActivity() != null) {
                    check.setVisibility(View.VISIBLE);
                    attendanceList.setAdapter(new NoDatas(getActivity(), new
                            NoDatasModels(getActivity().getString(R.string.no_datas_available))));

                }

            } else {
                // The adapter keeps this list; each reload builds a new adapter rather than
                // updating the old one.
                attendanceList.setAdapter(new AttendanceListAdapter(getActivity(), attendanceListData));
            }

        }
        swipe_refresh_layout.setRefreshing(false);
    }


    /**
     * Submits one entry of type attendanceType with the current fix. If the GPS provider is off, it
     * only runs startGps and sends nothing.
     */
    public void onClick() {
        if (getActivity() != null && isAdded() && attendanceType != null) {
            if (hasGPS(getActivity())) {
                String url = SalesURL.Companion.getATTENDANCE_INSERT();
                List<AttendanceInsert> attendanceInsert = new ArrayList<>();
                String local = "";
                Double lat = gpsTracker.getLatitude();
                Double longi = gpsTracker.getLongitude();
                // A latitude of exactly 0 is treated as no fix: the geocoder is not called and an
                // empty locality is sent, while the zero coordinates are still submitted.
                if (lat == 0) {
                    local = "";
                } else {
                    local = getLocality(lat, longi);
                }
                System.out.println("local = " + local);

                Integer status = 2;
                // The positionId read here was just refreshed by the details call in
                // onClick(View), which saves it before calling this method.
                AttendanceInsert insert = new AttendanceInsert(Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "userId"), Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "positionId"), attendanceType, Sales_Methods.INSTANCE.getTodaysDate("dd-MMM-yyyy"), String.valueOf(lat), String.valueOf(longi), local, String.valueOf(status));
                attendanceInsert.add(insert);
                // The list holds one entry. On success the list reloads and the type just
                // submitted is checked again: after an "I" submission the "I" reply turns the
                // button into Check Out, and after an "O" submission the "O" reply hides it.
                SalesApiInterface.GIVE_ATTENDANCE(getActivity(), url, progressDialog, "Saving", attendanceInsert, new SalesResultCallBack.Attendance() {
                    @Override
                    public void onSuccess(MiscModel result, int position) {
                        System.out.println("result.getxAPEXSTATUSCODE() = " + result.getxAPEXSTATUSCODE());
                        onRefresh();
                        ApiCheckAttendance(attendanceType);

                    }
                });
            } else {

                // With GPS off nothing is sent and the tap is not queued; startGps only prompts
                // for GPS or refreshes.
                startGps();
            }
        }
    }

    /**
     * True only when the location service exists and its GPS provider is enabled; a network-only
     * location setting counts as off.
     */
    private Boolean hasGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the locality of the first match, or "" when there is no match (the geocoder may
     * answer null), the locality is null or the lookup throws IOException.
     */
    private String getLocality(Double latitude, Double longitude) {
        String city = "";

        // Locale.getDefault asks for the locality name in the device's language.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses;
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    // get just a single address.
                    1);
            if (addresses != null && addresses.size() > 0) {
                city = addresses.get(0).getLocality();
            }
            if (city == null) {
                city = "";
            }

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return city;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check) {
            if (getActivity() != null) {
                if (Sales_Methods.INSTANCE.hasNetwork(getActivity())) { //checking for internet connection


                    SalesApiInterface.GET_CHANGED_POSITION(getActivity(), SalesURL.Companion.getGETUSRDTLS() + "user_id=" + Preference.getSinglePreference(getActivity(), "LOGIN_DETAILS", "userId"), new SalesResultCallBack.modelPositionString() {
                        @Override
                        public void onSuccess(Model response, int position, String result) {

                                if (getActivity() != null && isAdded()) {
                                    if (result.equals("Success")) {
                                        Preference.putLoginDetails(getActivity(), "shopId", String.valueOf(response.getUsrdtls().get(position).getSHID()), "LOGIN_DETAILS");
                                        Preference.putLoginDetails(getActivity(), "shopName", String.valueOf(response.getUsrdtls().get(position).getSHNAME()), "LOGIN_DETAILS");
                                        Preference.putLoginDetails(getActivity(), "positionId", String.valueOf(response.getUsrdtls().get(position).getPOSITIONID()), "LOGIN_DETAILS");
                                        onClick();
                                    } else if (result.equals("No Data")) {

                                        new AlertDialog.Builder(getActivity()).setTitle("Confirm").setMessage("Your position has been changed. You will be logged out of the app").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                Logout(di);
                                            }
                                        }).create().show();
                                    }
                                }
                            }
                    });

                } else {
                    Toasty.warning(getActivity(), getActivity().getString(R.string.check_internets), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Clears both stored login preference sets before leaving. finish() only schedules the
     * activity's end, so startActivity on it still launches the splash screen afterwards.
     */
    private void Logout(DialogInterface di) {
        Preference.ClearSharedPreference(getActivity(), "login_data");
        Preference.ClearSharedPreference(getActivity(), "LOGIN_DETAILS");
        di.dismiss();
        getActivity().finish();
        Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used here. The GPS provider state is read directly, rerunning ini when
        // it is on and showing the alert again when it is still off, and any exception is only
        // printed.
        if (requestCode == (Sales_Constants.RES_CODE)) {
            try {
                System.out.println("On activity result Gps");
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        ini();
                    } else {
                        if (!getActivity().isFinishing()) {
                            AlertUtils.GpsAlert(getActivity(), Sales_Constants.RES_CODE);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("onActivityResult = " + e);
            }
        }
        // Any result for request code 16061 reruns ini, again without looking at resultCode or
        // data.
        if (requestCode == 16061) {
            ini();
            System.out.println("on Activirty");
        }
    }


}
