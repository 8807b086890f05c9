/*
 * Fetches a login response with Ion, which uses a Gson TypeToken to parse the JSON into LoginModel
 * while an AlertUtils progress indicator is shown. The callback hides the progress indicator on
 * every path. It shows an error toast for a null result or for a responseMessage other than
 * "SUCCESS". Only successful results are passed on to the caller's LoginSuccess listener, with
 * position 0. Exceptions thrown inside the callback are logged to Crashlytics and not propagated.
 */
package apps.mpulse.datasource.gtmhttp

import android.app.ProgressDialog
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import apps.mpulse.R
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.gtmmodel.Login.LoginModel
import com.crashlytics.android.Crashlytics
import com.google.gson.reflect.TypeToken
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import es.dmoral.toasty.Toasty

object Gtm_ApiInterface {

    fun GET_JSON(context: FragmentActivity, url: String, mProgressDialog: ProgressDialog, progressDialogMessage: String, resultCallBack: Gtm_ResultCallBack.LoginSuccess){
        Sales_Methods.prints("",url)
        // The progress indicator is shown only while the activity is not finishing, but every
        // callback path still calls hideProgress.
        if (!context.isFinishing){
            AlertUtils.showProgress(context, progressDialogMessage)
        }
        Ion.with(context) // Ion.with instance with context
                .load(url) // Load url passed from calling activity

                .`as`(object : TypeToken<LoginModel>() {

                })
                .setCallback(object : FutureCallback<LoginModel> {
                    override fun onCompleted(e: Exception?, result: LoginModel?) {
                        try {
                            Sales_Methods.prints("", result)
                            // A null result is treated as no response from the server.
                            if (result == null) {

                                Toasty.error(context, context.getString(R.string.no_response_from_server), Toast.LENGTH_SHORT, true).show()
                                AlertUtils.hideProgress()

                            } else {

                                try {
                                    // The comparison is exact and case-sensitive, so "success"
                                    // falls into the incorrect-details branch.
                                    if (result.responseMessage == "SUCCESS") {

                                        // The listener runs before the progress indicator is
                                        // hidden; if it throws, the inner catch still hides it.
                                        resultCallBack.onSuccess(result, 0)
                                        AlertUtils.hideProgress()

                                    } else {
                                        AlertUtils.hideProgress()
                                        Toasty.error(context, context.getString(R.string.incorrect_details), Toast.LENGTH_SHORT, true).show()

                                    }

                                } catch (ex: Exception) {
                                    AlertUtils.hideProgress()
                                    Crashlytics.logException(ex)
                                    ex.printStackTrace()
                                }

                            }

                        } catch (ex: Exception) {
                            // The outer guard catches failures in the null branch, such as a
                            // failing toast, and still hides the progress indicator.
                            AlertUtils.hideProgress()
                            Crashlytics.logException(ex)
                            ex.printStackTrace()

                        }
                    }
                })


    }

}
