/*
 * Wraps the app's sales, competitor, attendance and target HTTP calls on top of the Ion library.
 * Each static method loads a URL, parses the JSON reply into a model class picked by a TypeToken,
 * and hands that model to one of the SalesResultCallBack interfaces. Progress is shown before the
 * request starts and cleared inside the completion callback. Depending on the method, progress is
 * an AlertUtils dialog, a caller-supplied FrameLayout overlay, a ProgressDialog, or nothing. Read
 * calls mostly gate on a response message string, while the two "ADD" calls gate on a "201" status
 * code and report failure by passing null. Exceptions inside callbacks are caught and printed
 * rather than thrown to the caller.
 */
package apps.mpulse.datasource.saleshttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import apps.mpulse.R;
import apps.mpulse.utilities.AlertUtils;
import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceInsert;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceListModel;
import apps.mpulse.viewmodel.salesmodel.Attendance.MiscModel;
import apps.mpulse.viewmodel.salesmodel.Attendance.ResultModel;
import apps.mpulse.viewmodel.salesmodel.Model;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorModel;
import apps.mpulse.viewmodel.salesmodel.competitor.CompetitorSalesModel;
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorModel;
import apps.mpulse.viewmodel.salesmodel.misc.Result;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesModel;
import apps.mpulse.viewmodel.salesmodel.sales.New.GetOwnSalesModel;
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemModel;
import apps.mpulse.viewmodel.salesmodel.target.Model.ModelResponse;
import apps.mpulse.viewmodel.salesmodel.target.Target.TargetResponse;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.List;

/**
 * All methods are static and return as soon as the request is queued. The parsed result arrives
 * later through the callback argument, so callers must not expect data on return.
 */
public class SalesApiInterface {

    /**
     * Log tag used for the pretty-printed response dumps and the "onCompleted" lines written by
     * several callbacks.
     */
    private static final String TAG = "ContentValues";

    /**
     * Fetches a SalesGetItemModel from url and forwards it only when its responseMessage equals
     * "SUCCESS". Progress goes through AlertUtils' shared dialog, which each outcome in the
     * callback hides again.
     */
    public static void GET_DETAIL(final Activity context, String url, FrameLayout loading, String message, final SalesResultCallBack.MySalesSucess resultCallBack) {
        // The AlertUtils dialog is shown only while the activity is not finishing. hideProgress is
        // still called on every branch below, whether or not the dialog was shown.
        if (!context.isFinishing())
            AlertUtils.showProgress(context, "Loading Data...");

        Ion.with(context)
                .load(url)
                .as(new TypeToken<SalesGetItemModel>() {
                })
                .setCallback(new FutureCallback<SalesGetItemModel>() {
                    @Override
                    public void onCompleted(Exception e, SalesGetItemModel result) {
                        try {
                            // Dumps the parsed model before the null check. Gson writes a null
                            // object as the text "null", so this step does not fail when nothing
                            // was parsed.
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);
                            Log.i(TAG, "onCompleted: "+result);
                            // A null result means no model came back. The user gets the
                            // no-response toast, and the callback is not called at all.
                            if (result==null) {
                                AlertUtils.hideProgress();
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Exact, case-sensitive match: a message such as "FAILED" or
                                    // "success" takes the incorrect-details branch. A null message
                                    // makes equals throw, and the catch below then hides progress
                                    // without any toast.
                                    if (result.getResponseMessage().equals("SUCCESS")) {
                                        // The callback runs before the progress is hidden. If it
                                        // throws, the inner catch still hides the progress, so the
                                        // dialog is cleared either way.
                                        resultCallBack.onSuccess(result, 0);
                                        AlertUtils.hideProgress();
                                    } else {
                                        AlertUtils.hideProgress();
                                        Toast.makeText(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    AlertUtils.hideProgress();
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            // Covers failures in the logging steps above, so progress is hidden
                            // even when the dump itself fails.
                            AlertUtils.hideProgress();
                            ex.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Same flow as GET_DETAIL for a MyCompetitorModel. Here the caller's FrameLayout is the
     * progress indicator: it is made VISIBLE now and set to GONE on each outcome. Passing a null
     * view simply skips the overlay.
     */
    public static void GET_COMPETITOR_DETAILS(final Context context, String url, final FrameLayout loading, String message, final SalesResultCallBack.MyCompetitorSucess resultCallBack) {
        if (loading != null)
            loading.setVisibility(View.VISIBLE);

        Ion.with(context)
                .load(url)
                .as(new TypeToken<MyCompetitorModel>() {
                })
                .setCallback(new FutureCallback<MyCompetitorModel>() {
                    @Override
                    public void onCompleted(Exception e, MyCompetitorModel result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);
                            Log.i(TAG, "onCompleted: "+result);
                            // No parsed model: the overlay is cleared, the no-response toast is
                            // shown, and resultCallBack is not called.
                            if (result==null) {
                                if (loading != null)
                                    loading.setVisibility(View.GONE);
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Only an exact "SUCCESS" forwards the model. Any other text
                                    // shows incorrect-details. A null message throws into the
                                    // catch, which hides the overlay without a toast.
                                    if (result.getResponseMessage().equals("SUCCESS")) {
                                        // The callback runs first so the caller can fill its views
                                        // while the overlay still covers them. A throw here is
                                        // caught, and the overlay is still hidden.
                                        resultCallBack.onSuccess(result, 0);
                                        if (loading != null)
                                            loading.setVisibility(View.GONE);
                                    } else {
                                        if (loading != null)
                                            loading.setVisibility(View.GONE);
                                        Toast.makeText(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    if (loading != null)
                                        loading.setVisibility(View.GONE);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            if (loading != null)
                                loading.setVisibility(View.GONE);
                            ex.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Fetches GetOwnSalesModel and, unlike the neighbouring reads, forwards any non-null result
     * without checking a response message. The callback must therefore judge success from the
     * model itself. Overlay handling matches GET_COMPETITOR_DETAILS.
     */
    public static void GET_OWN_SALES(final Context context, String url, final FrameLayout loading, String message, final SalesResultCallBack.MySalesItemSucess resultCallBack) {

        System.out.println("GET_OWN_SALES = "+url);

        if (loading != null)
            loading.setVisibility(View.VISIBLE);
        Ion.with(context)
                .load(url)
                .as(new TypeToken<GetOwnSalesModel>() {
                })
                .setCallback(new FutureCallback<GetOwnSalesModel>() {
                    @Override
                    public void onCompleted(Exception e, GetOwnSalesModel result) {
                        try {
                            if (result == null) {
                                if (loading != null)
                                    loading.setVisibility(View.GONE);
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                // Logs the model through Sales_Methods; this runs only after the
                                // null check, so prints always receives a parsed result.
                                Sales_Methods.INSTANCE.prints("GET_OWN_SALES", result);
                                try {
                                    // If the callback throws, the catch hides the overlay and
                                    // prints the trace; nothing else reaches the user.
                                    resultCallBack.onSuccess(result, 0);
                                    if (loading != null)
                                        loading.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    if (loading != null)
                                        loading.setVisibility(View.GONE);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            if (loading != null)
                                loading.setVisibility(View.GONE);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Competitor sales list; same overlay handling and "SUCCESS" gate as GET_COMPETITOR_DETAILS,
     * with a CompetitorSalesModel as the parsed type.
     */
    public static void GET_COMPETITOR_SALES(final Context context, String url, final FrameLayout loading, String message, final SalesResultCallBack.CompetitorSalesItemSucess resultCallBack) {
        System.out.println("url = "+url);
        if (loading != null)
            loading.setVisibility(View.VISIBLE);

        Ion.with(context)
                .load(url)
                .as(new TypeToken<CompetitorSalesModel>() {
                })
                .setCallback(new FutureCallback<CompetitorSalesModel>() {
                    @Override
                    public void onCompleted(Exception e, CompetitorSalesModel result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);
                            Log.i(TAG, "onCompleted: "+result);
                            if (result ==null) {
                                if (loading != null)
                                    loading.setVisibility(View.GONE);
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Case-sensitive "SUCCESS" check. A null message lands in the
                                    // inner catch, which clears the overlay silently.
                                    if (result.getResponseMessage().equals("SUCCESS")) {
                                        resultCallBack.onSuccess(result, 0);
                                        if (loading != null)
                                            loading.setVisibility(View.GONE);
                                    } else {
                                        if (loading != null)
                                            loading.setVisibility(View.GONE);
                                        Toast.makeText(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    if (loading != null)
                                        loading.setVisibility(View.GONE);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            if (loading != null)
                                loading.setVisibility(View.GONE);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts one AddSalesModel as JSON and parses a Result. Success means X_APEX_STATUS_CODE equals
     * "201". Failure paths still call onSuccess, but with null, so the caller must treat a null
     * Result as failure, for example by keeping its form open.
     */
    public static void ADD_OWN_SALES(final Context context, String Url, List<AddSalesModel> mainJsonarray, final ProgressDialog mProgressDialog, String message, final SalesResultCallBack.GetResult resultCallBack) {
        System.out.println("url = "+Url);
        // The dialog is shown only when one is passed in. The hide calls below are made with
        // whatever was passed, null included.
        if (mProgressDialog != null)
            Sales_Methods.INSTANCE.showProgressDialogs(mProgressDialog, message, false);
        Ion.with(context)
                .load(Url)
                .setJsonPojoBody(mainJsonarray.get(0))
                .as(new TypeToken<Result>() {
                })
                .setCallback(new FutureCallback<Result>() {
                    @Override
                    public void onCompleted(Exception e, Result result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);

                            // No parsed reply: the toast and dialog are handled first, then the
                            // caller gets null. On the "201" path the order is reversed, with the
                            // callback running before the dialog is hidden.
                            if (result == null) {
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                                Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                resultCallBack.onSuccess(null, 0);
                            } else {
                                Log.i(TAG, "onCompleted: "+result.toString());
                                try {
                                    // String comparison of the status code. "201" forwards the
                                    // Result; "200" or "400" gives null plus the incorrect-details
                                    // toast. A null status code throws, and the catch also sends
                                    // null.
                                    if (result.getX_APEX_STATUS_CODE().equals("201")) {
                                        resultCallBack.onSuccess(result, 0);
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    } else {
                                        resultCallBack.onSuccess(null, 0);
                                        Toast.makeText(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    }
                                } catch (Exception ex) {
                                    // A throw from the status check or from the callback ends
                                    // here. The caller is given null, so it learns the call did
                                    // not complete normally.
                                    resultCallBack.onSuccess(null, 0);
                                    Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            // Failures while dumping the reply also reach the caller as a null
                            // Result, after which the dialog is hidden.
                            resultCallBack.onSuccess(null, 0);
                            Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same contract as ADD_OWN_SALES for an AddCompetitorModel. Only element 0 of a non-empty list
     * is sent, "201" means success, and every failure branch passes null to onSuccess.
     */
    public static void ADD_OWN_COMPETITOR(final Context context, String Url, List<AddCompetitorModel> mainJsonarray, final ProgressDialog mProgressDialog, String message, final SalesResultCallBack.GetResult resultCallBack) {
        System.out.println("url = "+Url);
        if (mProgressDialog != null)
            Sales_Methods.INSTANCE.showProgressDialogs(mProgressDialog, message, false);
        Ion.with(context)
                .load(Url)
                .setJsonPojoBody(mainJsonarray.get(0))
                .as(new TypeToken<Result>() {
                })
                .setCallback(new FutureCallback<Result>() {
                    @Override
                    public void onCompleted(Exception e, Result result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);
                            Log.i(TAG, "onCompleted: "+result);

                            if (result == null) {
                                Toast.makeText(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                                Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                resultCallBack.onSuccess(null, 0);
                            } else {
                                try {
                                    // Any status code other than "201", such as "200", counts as
                                    // failure: the caller gets null and the user gets the
                                    // incorrect-details toast.
                                    if (result.getX_APEX_STATUS_CODE().equals("201")) {
                                        resultCallBack.onSuccess(result, 0);
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    } else {
                                        resultCallBack.onSuccess(null, 0);
                                        Toast.makeText(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    }
                                } catch (Exception ex) {
                                    // In both catch blocks here the dialog is hidden before the
                                    // caller is told, so a callback that throws cannot leave it
                                    // open.
                                    Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    resultCallBack.onSuccess(null, 0);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            resultCallBack.onSuccess(null, 0);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the signed-in user's attendance list and forwards it on "SUCCESS". The user and
     * position ids come from the "LOGIN_DETAILS" preference store, so that store must already be
     * filled.
     */
    public static void GET_ATTENDANCE_DETAILS(final FragmentActivity activity, String Url, final ProgressDialog mProgressDialog, String message, final SalesResultCallBack.MyAttendanceDetails resultCallBack) {
        // Query the logged-in user's attendance from a fixed start date
        Url = Url + "AT_US_ID="+ Preference.getSinglePreference(activity, "LOGIN_DETAILS", "userId") + "&AT_PS_ID="+Preference.getSinglePreference(activity, "LOGIN_DETAILS", "positionId") + "&AT_DATE=1-JAN-1900";
        // The parameters are appended directly to Url, so Url must already end in "?" or "&". For
        // example, a base ending "attendance?" becomes
        // "attendance?AT_US_ID=<userId>&AT_PS_ID=<positionId>&AT_DATE=1-JAN-1900", with the ids
        // inserted as stored.
        System.out.println("url = "+Url);
        if (mProgressDialog != null)
            Sales_Methods.INSTANCE.showProgressDialogs(mProgressDialog, message, false);
        Ion.with(activity)
                .load(Url)
                .as(new TypeToken<AttendanceListModel>() {
                })
                .setCallback(new FutureCallback<AttendanceListModel>() {
                    @Override
                    public void onCompleted(Exception e, AttendanceListModel attendanceDetails) {
                        try {
                            if (attendanceDetails == null) {
                                Toast.makeText(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                                Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            } else {
                                try {
                                    // Case-sensitive "SUCCESS" check. Other messages toast
                                    // incorrect-details and do not call the callback, and a null
                                    // message falls into the catch silently.
                                    if (attendanceDetails.getResponseMessage().equals("SUCCESS")) {
                                        resultCallBack.onSuccess(attendanceDetails, 0);
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                        Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    }
                                } catch (Exception ex) {
                                    Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Records an attendance entry by posting element 0's fields as form body parameters rather
     * than as JSON. Any non-null MiscModel is forwarded without a status check, so the callback
     * decides whether the entry was accepted.
     */
    public static void GIVE_ATTENDANCE(final FragmentActivity activity, String Url, final ProgressDialog mProgressDialog, String message, List<AttendanceInsert> mainJsonarray, final SalesResultCallBack.Attendance resultCallBack) {
        System.out.println("url = "+Url);
        if (mProgressDialog != null)
            Sales_Methods.INSTANCE.showProgressDialogs(mProgressDialog, message, false);

        // Logs the whole list, even though only the first element's fields are sent below.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(mainJsonarray);
        Log.d(TAG, json);

        // Each body parameter reads from element 0, so an empty list throws before the request.
        // Eight fields are sent, from AT_US_ID through AT_STATUS.
        Ion.with(activity)
                .load(Url)
                .setBodyParameter("AT_US_ID", mainJsonarray.get(0).getaTUSID())
                .setBodyParameter("AT_PS_ID", mainJsonarray.get(0).getaTPSID())
                .setBodyParameter("AT_TYPE", mainJsonarray.get(0).getaTTYPE())
                .setBodyParameter("AT_DATE", mainJsonarray.get(0).getaTDATE())
                .setBodyParameter("AT_LATITUDE", mainJsonarray.get(0).getaTLATITUDE())
                .setBodyParameter("AT_LONGITUDE", mainJsonarray.get(0).getaTLONGITUDE())
                .setBodyParameter("AT_LOCALITY", mainJsonarray.get(0).getaTLOCALITY())
                .setBodyParameter("AT_STATUS", mainJsonarray.get(0).getaTSTATUS())
                .as(new TypeToken<MiscModel>() {
                })
                .setCallback(new FutureCallback<MiscModel>() {
                    @Override
                    public void onCompleted(Exception e, MiscModel result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);

                            if (result == null) {
                                Toast.makeText(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                                Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            } else {
                                try {
                                    // No status check: whatever parsed is passed on. A throw from
                                    // the callback is caught below, and the dialog is hidden.
                                    resultCallBack.onSuccess(result, 0);
                                    Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                } catch (Exception ex) {
                                    Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Sales_Methods.INSTANCE.HideProgressDialog(mProgressDialog);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks attendance state with no progress UI. Any non-null ResultModel is forwarded, and a
     * null reply only shows the no-response toast. Note that the URL comes first in this parameter
     * list.
     */
    public static void CHECK_ATTENDANCE_IN(String Url, final FragmentActivity activity, final SalesResultCallBack.CheckAttendance resultCallBack) {
        System.out.println("url = "+Url);

        Ion.with(activity)
                .load(Url)
                .as(new TypeToken<ResultModel>() {
                })
                .setCallback(new FutureCallback<ResultModel>() {
                    @Override
                    public void onCompleted(Exception e, ResultModel result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);

                            if (result == null) {
                                Toast.makeText(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Exceptions from the callback are caught and printed, so a
                                    // caller that fails while handling the result gets no further
                                    // signal.
                                    resultCallBack.onSuccess(result, 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the incentive target as a TargetResponse with no progress UI. Any non-null reply is
     * logged through Sales_Methods and then forwarded without a message check.
     */
    public static void GETNORMALINCENTIVE(String Url, final FragmentActivity activity, final SalesResultCallBack.Target resultCallBack) {
        System.out.println("url = "+Url);

        Ion.with(activity)
                .load(Url)
                .as(new TypeToken<TargetResponse>() {
                })
                .setCallback(new FutureCallback<TargetResponse>() {
                    @Override
                    public void onCompleted(Exception e, TargetResponse result) {
                        try {
                            if (result==null) {
                                Toast.makeText(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                Sales_Methods.INSTANCE.prints("GETNORMALINCENTIVE", result);
                                try {
                                    resultCallBack.onSuccess(result, 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as GETNORMALINCENTIVE for a ModelResponse. The difference is that caught
     * exceptions, including those thrown by the callback, are also reported with
     * Crashlytics.logException.
     */
    public static void GET_MODELWISE_TARGET(String Url, final FragmentActivity activity, final SalesResultCallBack.Model resultCallBack) {
        System.out.println("url = "+Url);

        Ion.with(activity)
                .load(Url)
                .as(new TypeToken<ModelResponse>() {
                })
                .setCallback(new FutureCallback<ModelResponse>() {
                    @Override
                    public void onCompleted(Exception e, ModelResponse result) {
                        try {
                            if (result==null) {
                                Toast.makeText(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT).show();
                            } else {
                                Sales_Methods.INSTANCE.prints("GET_MODELWISE_TARGET", result);
                                try {
                                    resultCallBack.onSuccess(result, 0);
                                } catch (Exception ex) {
                                    // This catch sees exceptions raised inside resultCallBack, so
                                    // handler failures show up in crash reports rather than only
                                    // in logcat.
                                    Crashlytics.logException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Background fetch with no toast and no progress: every outcome is only logged. Two success
     * markers are accepted, either responseMessage or output equal to "Success", and either one
     * forwards the Model.
     */
    public static void GET_DATA_BACKGROUND(final Context context, String Url, final SalesResultCallBack.single resultCallBack) {
        System.out.println("url = "+Url);

        Ion.with(context)
                .load(Url)
                .as(new TypeToken<Model>() {
                })
                .setCallback(new FutureCallback<Model>() {
                    @Override
                    public void onCompleted(Exception e, Model result) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String json = gson.toJson(result);
                            Log.d(TAG, json);

                            if (result==null) {
                                // A missing reply is logged under the literal tag
                                // "GET_DATA_BACKGROUND", and the caller is not told.
                                Log.d("GET_DATA_BACKGROUND", "No response from server");
                            } else {
                                try {
                                    // responseMessage takes priority, and output is read only when
                                    // it is null. If both are null, nothing is logged and no
                                    // callback fires. The match is case-sensitive, so "SUCCESS"
                                    // here would log Incorrect Details.
                                    if (result.getResponseMessage()!=null) {
                                        if (result.getResponseMessage().equals("Success")) {
                                            resultCallBack.onSuccess(result, 0);
                                            Log.d("GET_DATA_BACKGROUND", "Success");
                                        } else {
                                            Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                        }
                                    } else if (result.getOutput()!=null) {
                                        if (result.getOutput().equals("Success")) {
                                            resultCallBack.onSuccess(result, 0);
                                            Log.d("GET_DATA_BACKGROUND", "Success");
                                        } else {
                                            Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Like GET_DATA_BACKGROUND, but it passes a third argument naming which case matched, so the
     * caller can tell "Success" from "No Data". The output field is not consulted.
     */
    public static void GET_CHANGED_POSITION(final Context context, String Url, final SalesResultCallBack.modelPositionString resultCallBack) {
        System.out.println("url = "+Url);

        Ion.with(context)
                .load(Url)
                .as(new TypeToken<Model>() {
                })
                .setCallback(new FutureCallback<Model>() {
                    @Override
                    public void onCompleted(Exception e, Model result) {
                        // The whole callback is skipped when the captured context is null, so no
                        // logging and no callback happen in that case.
                        if (context != null) {
                            try {
                                // This runs before the null check, so on an empty reply prints is
                                // handed a null model.
                                Sales_Methods.INSTANCE.prints("GET_CHANGED_POSITION", result);
                                if (result == null) {
                                    Log.d("GET_DATA_BACKGROUND", "No response from server");
                                } else {
                                    try {
                                        // A Java switch on a null String throws
                                        // NullPointerException, so this null check has to stay
                                        // ahead of the switch.
                                        if (result.getResponseMessage() != null) {
                                            // Exact matches only. "Success" gives
                                            // onSuccess(result, 0, "Success"), and "No Data" gives
                                            // onSuccess(result, 0, "No Data"). Any other message,
                                            // such as "no data", reaches default and is only
                                            // logged.
                                            switch (result.getResponseMessage()) {
                                                case "Success":
                                                    resultCallBack.onSuccess(result, 0, "Success");
                                                    break;

                                                case "No Data":
                                                    resultCallBack.onSuccess(result, 0, "No Data");
                                                    break;

                                                default:
                                                    // Logged under the same tag as GET_DATA_BACKGROUND,
                                                    // so filtering logcat by that tag shows both
                                                    // methods' outcomes together.
                                                    Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                                    break;
                                            }
                                        } else {
                                            Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

}
