/*
 * Wraps Ion HTTP calls that fetch or send JSON, parse each reply into a Model, and hand it to a
 * Gtm_ResultCallBack listener only when the reply's status field matches a success value. Each
 * method first checks that the context is non-null and that Gtm_Methods reports a network, then
 * starts the request and returns at once; the reply arrives later in an Ion FutureCallback. In
 * that callback a null Model, which is what Ion passes when the request fails, gives an error
 * toast, while a reply with a non-matching status gives only a toast or a log line and the
 * listener is not told. Exceptions raised while checking the reply, including ones thrown by the
 * listener, are caught and sent to Crashlytics as non-fatal. GET_SERVER_TIME is the exception: it
 * reports failures to its listener through a boolean flag.
 */
package apps.mpulse.datasource.gtmhttp;

import static android.content.ContentValues.TAG;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import apps.mpulse.R;
import apps.mpulse.utilities.gtmutil.Gtm_Methods;
import apps.mpulse.viewmodel.gtmmodel.CheckOut.CheckoutInput;
import apps.mpulse.viewmodel.gtmmodel.Model;
import apps.mpulse.viewmodel.gtmmodel.UpdateStatus.UpdateModel;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import es.dmoral.toasty.Toasty;

/**
 * Has only static methods and no fields, so callers never construct it and one call shares no
 * state with another.
 */
public class Gtm_Response {

    /**
     * Fetches url with GET and passes the Model to resultCallback only when its responseMessage is
     * exactly "Success"; the match is case-sensitive, so "SUCCESS" is rejected here. ll_loading,
     * if given, is shown before the request and hidden on every completion path. With a null
     * activity nothing happens, and with no network only a warning toast appears; in neither case
     * is the callback called or the loader touched.
     */
    public static void GET_DATA(final Context activity, String url, final FrameLayout ll_loading,
                                String popUpNo_Network, final Gtm_ResultCallBack.single resultCallback) {

        // The else below pairs with the inner hasNetwork check, not with this null check, so a
        // null context returns silently with no toast.
        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {
                // Writes the request url to standard output, which Android routes to the log.
                System.out.println(url);
                if (ll_loading != null) {
                    // Shown before the request starts; every branch of the callback hides it
                    // again, including both catch blocks, so the overlay does not stay visible
                    // after a failure caught here.
                    ll_loading.setVisibility(View.VISIBLE);
                }

                Ion.with(activity)
                        .load(url)
                        .as(new TypeToken<Model>() {
                        }).
                        setCallback(new FutureCallback<Model>() {
                            @Override
                            public void onCompleted(Exception e, Model result) {
                                try {
                                    // Runs before the null check, so showMe receives null when the
                                    // request failed.
                                    Gtm_Methods.INSTANCE.showMe("GET_DATA",result);

                                    // A null result covers both a transport error and a body that
                                    // could not be parsed; the exception e is not inspected, so
                                    // both cases give the same toast.
                                    if (result == null) {
                                        if (ll_loading != null) {
                                            ll_loading.setVisibility(View.GONE);
                                        }
                                        Log.d("GET_DATA", "No Response from Server");
                                        if (activity != null) {
                                            Toasty.error(activity, activity.getString(R.string.no_response_from_server),
                                                    Toast.LENGTH_SHORT, true).show();
                                        }
                                    } else {
                                        try {

                                            // If responseMessage is null this throws
                                            // NullPointerException, which the inner catch sends to
                                            // Crashlytics after hiding the loader, with no toast.
                                            if (result.getResponseMessage().equals("Success")) {
                                                Log.d("GET_DATA", "Success");
                                                // The listener runs before the loader is hidden; if
                                                // the listener throws, the inner catch still hides
                                                // the loader.
                                                resultCallback.onSuccess(result, 0);
                                                if (ll_loading != null) {
                                                    ll_loading.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if (ll_loading != null) {
                                                    ll_loading.setVisibility(View.GONE);
                                                }
                                                if (activity != null) {
                                                    Toasty.error(activity, activity.getString(R.string.incorrect_details), Toast.LENGTH_SHORT, true).show();
                                                }
                                                Log.d("GET_DATA", "Incorrect Details");
                                            }
                                        } catch (Exception e1) {
                                            if (ll_loading != null) {
                                                ll_loading.setVisibility(View.GONE);
                                            }
                                            Crashlytics.logException(e1);
                                            e1.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    // The outer catch handles failures outside the status check,
                                    // such as one from showMe, and still hides the loader.
                                    if (ll_loading != null) {
                                        ll_loading.setVisibility(View.GONE);
                                    }
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        });

            } else {
                if (activity != null) {
                    Toasty.warning(activity, activity.getResources().getString(R.string.check_internets),
                            Toast.LENGTH_SHORT, true).show();
                }
            }
    }

    /**
     * Makes the same GET request as GET_DATA but shows no loading view and no toast for a rejected
     * reply, so a failed status is only logged. It accepts "Success" or "SUCCESS" in
     * responseMessage. When that field is null it falls back to output, where only "Success"
     * counts. If both fields are null, the listener is not called and nothing is logged.
     */
    public static void GET_DATA_BACKGROUND(final Context activity, String url,
                                           final Gtm_ResultCallBack.single resultCallback) {

        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {
                System.out.println(url);

                Ion.with(activity)
                        .load(url)
                        .as(new TypeToken<Model>() {
                        }).
                        setCallback(new FutureCallback<Model>() {
                            @Override
                            public void onCompleted(Exception e, Model result) {
                                try {

                                    // Logs the whole Model as pretty-printed JSON under TAG; Gson
                                    // writes a null result as the text null, so this step does not
                                    // throw before the null check.
                                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                    String json = gson.toJson(result);
                                    Log.d(TAG, json);

                                    // A null result still shows an error toast, even though this
                                    // method is otherwise silent to the user.
                                    if (result == null) {
                                        Log.d("GET_DATA_BACKGROUND", "No response from server");
                                        if (activity != null) {
                                            Toasty.error(activity, activity.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT, true).show();
                                        }
                                    } else {
                                        try {
                                            if (result.getResponseMessage() != null) {
                                                // A switch on a String compares with equals and
                                                // throws NullPointerException on null, which is why
                                                // the null test above comes first.
                                                switch (result.getResponseMessage()) {
                                                    case "Success":
                                                        resultCallback.onSuccess(result, 0);
                                                        Log.d("GET_DATA_BACKGROUND", "Success");
                                                        break;
                                                    case "SUCCESS":
                                                        resultCallback.onSuccess(result, 0);
                                                        Log.d("GET_DATA_BACKGROUND", "SUCCESS");
                                                        break;
                                                    default:
                                                        Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                                        break;
                                                }
                                            } else {
                                                // Reached only when responseMessage is null; an
                                                // output of "success" in lower case is logged as
                                                // incorrect details.
                                                if (result.getOutput() != null) {
                                                    if (result.getOutput().equals("Success")) {
                                                        resultCallback.onSuccess(result, 0);
                                                        Log.d("GET_DATA_BACKGROUND", "Success");
                                                    } else {
                                                        Log.d("GET_DATA_BACKGROUND", "Incorrect Details");
                                                    }
                                                }
                                            }
                                        } catch (Exception e1) {
                                            Crashlytics.logException(e1);
                                            e1.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        });

            } else {
                if (activity != null) {
                    // Unlike the other methods, this warning toast uses the Toasty overload
                    // without the icon flag.
                    Toasty.warning(activity, activity.getString(R.string.check_internets), Toast.LENGTH_SHORT).show();
                }
            }
    }

    /**
     * Fetches url and answers resultCallback on every path once the context is non-null, using the
     * boolean to mark success. Only a responseMessage of "SUCCESS" in capitals gives true. A null
     * result, a null or different message, no network, or an exception gives false, with the
     * parsed result passed where one exists and null otherwise. No toast is shown, so callers
     * decide how to react.
     */
    public static void GET_SERVER_TIME(final Context activity, String url,
                                       final Gtm_ResultCallBack.server_time resultCallback) {
        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {
                System.out.println(url);

                Ion.with(activity)
                        .load(url)
                        .as(new TypeToken<Model>() {
                        }).
                        setCallback(new FutureCallback<Model>() {
                            @Override
                            public void onCompleted(Exception e, Model result) {
                                try {
                                    Gtm_Methods.INSTANCE.showMe("GET_SERVER_TIME",result);
                                    // Unlike the other methods, the null case still reaches the
                                    // listener, with null and false.
                                    if (result == null) {
                                        resultCallback.onSuccess(null, false);
                                        Log.d("GET_SERVER_TIME", "No response from server");
                                    } else {
                                        try {
                                            if (result.getResponseMessage() != null) {
                                                if (result.getResponseMessage().equals("SUCCESS")) {
                                                    resultCallback.onSuccess(result, true);
                                                    Log.d("GET_SERVER_TIME", "Success");
                                                } else {
                                                    resultCallback.onSuccess(result, false);
                                                    Log.d("GET_SERVER_TIME", "Incorrect Details");
                                                }
                                            } else {
                                                // A null message counts as failure but still hands
                                                // over the parsed Model, so the caller can inspect
                                                // other fields.
                                                resultCallback.onSuccess(result, false);
                                            }
                                        } catch (Exception e1) {
                                            // An exception while checking the message still
                                            // reports the parsed result, flagged false.
                                            resultCallback.onSuccess(result, false);
                                            Crashlytics.logException(e1);
                                            e1.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    // The outer catch reports null rather than any parsed result.
                                    resultCallback.onSuccess(null, false);
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        });

            } else {
                // Without network no request is made, and the listener is called at once on the
                // caller's thread with null and false.
                resultCallback.onSuccess(null, false);
                Log.d("TAG", "No data");
            }
    }

    /**
     * Sends orderDataModel as a JSON body to url and treats the reply as accepted only when its
     * xapexstatuscode field is the string "201". The ProgressDialog is shown while the request
     * runs and hidden on every completion path, whether the reply is accepted or not. A rejected
     * reply or a null result shows an error toast and is not passed to the listener.
     */
    public static void SAVE_DATA(final FragmentActivity activity, String url,
                                 CheckoutInput orderDataModel,
                                 final ProgressDialog progressDialog, String popup_no_network, final Gtm_ResultCallBack.saveData resultCallback) {

        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {


                System.out.println("url = " + url);
                // Skipped when the activity is finishing, so no dialog is shown over a window that
                // is closing; the hide calls in the callback still run either way.
                if (progressDialog != null && !activity.isFinishing())
                    Gtm_Methods.INSTANCE.showProgressDialogs(progressDialog, popup_no_network, false);
                Ion.with(activity)
                        .load(url)
                        .setJsonPojoBody(orderDataModel)
                        .as(new TypeToken<Model>() {
                        }).
                        setCallback(new FutureCallback<Model>() {
                            @Override
                            public void onCompleted(Exception e, Model result) {

                                try {
                                    Gtm_Methods.INSTANCE.showMe("SAVE_DATA",result);

                                    if (result == null) {
                                        if (activity != null) {
                                            Toasty.error(activity, activity.getString(R.string.no_response_from_server),
                                                    Toast.LENGTH_SHORT, true).show();
                                        }
                                        Log.d("SAVE_DATA", "No Gtm_Response From Server");
                                        // The dialog is hidden after the toast on this path as
                                        // well, so a missing reply does not leave it spinning.
                                        Gtm_Methods.INSTANCE.hideProgressDialog(progressDialog);
                                    } else {
                                        Log.i(TAG, "onCompleted: " + result.toString());
                                        try {

                                            // A null xapexstatuscode throws NullPointerException
                                            // here; the catch below hides the dialog and logs to
                                            // Crashlytics, with no toast and no callback.
                                            if (result.getXapexstatuscode().equals("201")) {
                                                Log.d("SAVE_DATA", "Success");
                                                // The listener runs before the dialog is hidden; if
                                                // the listener throws, the catch below still hides
                                                // it.
                                                resultCallback.onSuccess(result, 0);
                                                Gtm_Methods.INSTANCE.hideProgressDialog(progressDialog);

                                            } else {
                                                Log.d("SAVE_DATA", "inco Details");
                                                if (activity != null) {
                                                    Toasty.error(activity, activity.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                                }
                                                Gtm_Methods.INSTANCE.hideProgressDialog(progressDialog);
                                            }
                                        } catch (Exception e1) {
                                            Gtm_Methods.INSTANCE.hideProgressDialog(progressDialog);
                                            Crashlytics.logException(e1);
                                            e1.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    // The outer catch also hides the dialog, so a failure in
                                    // showMe or in logging the result does not leave it open.
                                    Gtm_Methods.INSTANCE.hideProgressDialog(progressDialog);
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        });

            } else {
                if (activity != null) {
                    Toasty.warning(activity, activity.getResources().getString(R.string.check_internets),
                            Toast.LENGTH_SHORT, true).show();
                }
            }
    }

    /**
     * Overload for callers that have only a Context and no dialog. It makes the same request with
     * the same "201" check and shows error toasts for a null or rejected reply, but shows no
     * progress display.
     */
    public static void SAVE_DATA(final Context activity, String url,
                                 CheckoutInput orderDataModel,
                                 String popup_no_network, final Gtm_ResultCallBack.saveData resultCallback) {

        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {

                System.out.println("url = " + url);

                Ion.with(activity)
                        .load(url)
                        .setJsonPojoBody(orderDataModel)
                        .as(new TypeToken<Model>() {
                        }).
                        setCallback(new FutureCallback<Model>() {
                            @Override
                            public void onCompleted(Exception e, Model result) {
                                try {
                                    Gtm_Methods.INSTANCE.showMe("SAVE_DATA",result);
                                    if (result == null) {
                                        if (activity != null) {
                                            Toasty.error(activity, activity.getString(R.string.no_response_from_server),
                                                    Toast.LENGTH_SHORT, true).show();
                                        }
                                        Log.d("SAVE_DATA", "No Gtm_Response From Server");
                                    } else {
                                        Log.i(TAG, "onCompleted: " + result.toString());
                                        try {

                                            // A null status code throws here and is only logged to
                                            // Crashlytics; the user sees no toast.
                                            if (result.getXapexstatuscode().equals("201")) {
                                                Log.d("SAVE_DATA", "Success");
                                                resultCallback.onSuccess(result, 0);
                                            } else {
                                                Log.d("SAVE_DATA", "inco Details");
                                                if (activity != null) {
                                                    Toasty.error(activity, activity.getString(R.string.incorrect_details),
                                                            Toast.LENGTH_SHORT, true).show();
                                                }
                                            }
                                        } catch (Exception e1) {
                                            Crashlytics.logException(e1);
                                            e1.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        });

            } else {
                if (activity != null) {
                    Toasty.warning(activity, activity.getResources().getString(R.string.check_internets), Toast.LENGTH_SHORT, true).show();
                }
            }
    }

    /**
     * Sends orderDataModel as JSON, using requestType as the HTTP method name, and waits at most
     * 12000 milliseconds. Success again means xapexstatuscode equals "201". A timeout reaches the
     * callback as a null result and shows the no-response toast.
     */
    public static void UPDATE_STATUS(final Context activity, String url, String requestType,
                                     UpdateModel orderDataModel, final Gtm_ResultCallBack.saveData resultCallback) {

        if (activity != null)
            if (Gtm_Methods.INSTANCE.hasNetwork(activity)) {

                System.out.println(url);

                Ion.with(activity)
                        .load(requestType, url)
                        .setTimeout(12000)
                        .setJsonPojoBody(orderDataModel)
                        .as(new TypeToken<Model>() {
                        }).setCallback(new FutureCallback<Model>() {
                    @Override
                    public void onCompleted(Exception e, Model result) {

                        try {
                            Gtm_Methods.INSTANCE.showMe("UPDATE_STATUS",result);
                            if (result == null) {

                                if (activity != null) {
                                    Toasty.error(activity, activity.getString(R.string.no_response_from_server),
                                            Toast.LENGTH_SHORT, true).show();
                                }
                                Log.d("UPDATE_STATUS", "No Gtm_Response from Server");
                            } else {
                                // The whole Model is logged before its status is checked, so
                                // rejected replies also appear in the log.
                                Log.i(TAG, "onCompleted: " + result.toString());
                                try {

                                    if (result.getXapexstatuscode().equals("201")) {
                                        Log.d("UPDATE_STATUS", "Success");
                                        resultCallback.onSuccess(result, 0);
                                    } else {
                                        // There is no null check here, but activity is final and
                                        // was checked non-null before the request, so it cannot be
                                        // null at this point.
                                        Toasty.error(activity, activity.getString(R.string.incorrect_details), Toast.LENGTH_SHORT).show();
                                        Log.d("UPDATE_STATUS", "Incorrect details");
                                    }
                                } catch (Exception e1) {
                                    Crashlytics.logException(e1);
                                    e1.printStackTrace();
                                }
                            }
                        } catch (Exception e1) {
                            // The outer catch only logs, so on this path the listener is not
                            // called and no toast appears.
                            Crashlytics.logException(e1);
                            e1.printStackTrace();
                        }
                    }
                });
            } else {
                if (activity != null) {
                    Toasty.warning(activity, activity.getResources().getString(R.string.check_internets), Toast.LENGTH_SHORT, true).show();
                }
            }
    }
}
