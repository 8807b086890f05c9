/*
 * Signs a user in and routes them to one of two app sections by the role the server returns. On
 * creation the screen binds the username and password fields, wires the login and forgot-password
 * taps, and reads the device's Android ID into deviceId, which each login request appends to its
 * query. attemptLogin checks connectivity and that both fields are filled, then sends a GET whose
 * callback reads the role. USER accounts have their profile written and open ContainerActivity;
 * MANAGER or EXECUTIVE accounts go through setLoginPreferences and open NewContainerActivity; any
 * other role shows an error toast. Both successful paths finish this activity, so Back does not
 * return to the login form.
 */
package apps.mpulse.modules.frontend

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_ApiInterface
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.gtmmodel.Login.LoginModel

import es.dmoral.toasty.Toasty

import pub.devrel.easypermissions.EasyPermissions

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var username: EditText
    private lateinit var password: EditText
    /**
     * Set once in onCreate by getDeviceID; if the lookup gives null, string concatenation puts the
     * text "null" into the query.
     */
    private var deviceId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gtm_activity_login)
        // initView must run before any tap or key action, because attemptLogin reads the lateinit
        // fields and reading them unset throws UninitializedPropertyAccessException.
        initView()
        initControl()
    }

    private fun initControl() {
        getDeviceID()
    }

    private fun initView() {
        username = findViewById(R.id.username)
        password = findViewById(R.id.password)
        val login = findViewById<TextView>(R.id.login)
        val forgotPassword = findViewById<TextView>(R.id.forgotpassword)
        login.setOnClickListener(this)
        forgotPassword.setOnClickListener(this)
        // The keyboard's Done action on the password field submits just like the login button;
        // returning false leaves the event unconsumed, so the default editor-action handling still
        // runs.
        password.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
            }
            false
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.login -> attemptLogin()
            // Forgot-password only shows an informational toast with the coming_soon text.
            R.id.forgotpassword -> Toasty.info(
                this@LoginActivity,
                getString(R.string.coming_soon),
                Toast.LENGTH_SHORT,
                true
            ).show()
        }
    }

    private fun attemptLogin() {
        // Checks run in order: connectivity first, then non-empty fields, and a request is sent
        // only when both pass. Fields are compared to "" without trimming, so a value made only of
        // spaces counts as filled.
        if (Gtm_Methods.hasNetwork(this@LoginActivity)) {
            if (username.text.toString() != "" && password.text.toString() != "") {
                // Both credentials pass through Uri.encode so characters such as & or = cannot
                // split the query; for example a username "a&b" is sent as "a%26b". A new
                // ProgressDialog and the WAITING text are handed to GET_JSON with the request.
                Gtm_ApiInterface.GET_JSON(
                    this@LoginActivity,
                    Gtm_URL.LOGIN+ Uri.encode(username.text.toString()) +
                        "&password=" + Uri.encode(password.text.toString()) + "&user_device_id=" + deviceId,
                    ProgressDialog(this@LoginActivity), Gtm_Constants.WAITING,
                    object : Gtm_ResultCallBack.LoginSuccess {
                        override fun onSuccess(result: LoginModel, position: Int) {
                            // The role of the entry at the callback's position picks the
                            // destination; data is force-unwrapped, so a null list throws
                            // NullPointerException here.
                            when (result.data!![position].rOLE) {
                                Gtm_Constants.USER -> openSalesApp(result, position)
                                Gtm_Constants.MANAGER, Gtm_Constants.EXECUTIVE -> openApp(result, position)
                                else -> Toasty.error(
                                    this@LoginActivity,
                                    getString(R.string.incorrect_details),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
            } else {
                Toasty.info(
                    this@LoginActivity,
                    getString(R.string.fill_mandatory_fields_mandatory),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toasty.error(
                this@LoginActivity,
                getString(R.string.check_internets),
                Toast.LENGTH_SHORT,
                true
            )
                .show()
        }
    }
    /**
     * Stores the sales user's profile under fixed key strings in LOGIN_DETAILS, with ROLE and
     * responseMessage in a separate login_data store. Numeric fields are unwrapped with !! before
     * toString, so any missing one throws before navigation starts.
     */
    private fun openSalesApp(result: LoginModel, position: Int) {
        Preference.putLoginDetails(this@LoginActivity, "userId", result.data!![position].userid!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "address", result.data!![position].address, "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "userName", result.data!![position].username, "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "shopName", result.data!![position].shopname, "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "incentive", result.data!![position].incentives!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "achieved", result.data!![position].achieved!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "balance", result.data!![position].balance!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "positionId", result.data!![position].positionid!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "shopId", result.data!![position].shopid!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "target", result.data!![position].target!!.toString(), "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "restrictRate", result.data!![position].rESTRICTRATE, "LOGIN_DETAILS")
        Preference.putLoginDetails(this@LoginActivity, "ROLE", result.data!![position].rOLE, "login_data")
        Preference.putLoginDetails(this@LoginActivity, "responseMessage", result.responseMessage, "login_data")
        // Every preference write happens before the sales container is started.
        Sales_Methods.toNewActivity(this@LoginActivity, ContainerActivity::class.java)
        this@LoginActivity.finish()
    }

    private fun openApp(loginModel: LoginModel, position: Int) {
        setLoginPreferences(loginModel, position)
        Gtm_Methods.toNewActivity(this@LoginActivity, NewContainerActivity::class.java)
        finish()
    }
    /**
     * Puts the response message and role into PROFILE_PREF, which SplashScreenActivity reads on a
     * later launch to skip this screen; the remaining profile fields go to LOGIN_DETAILS under
     * Gtm_Constants keys.
     */
    private fun setLoginPreferences(loginDatas: LoginModel, position: Int) {
        Preference.putPreference(this@LoginActivity, Gtm_Constants.RESPONSEMESSAGE, loginDatas.responseMessage, Gtm_Constants.PROFILE_PREF)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.ROLE, loginDatas.data!![position].rOLE, Gtm_Constants.PROFILE_PREF)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.USER_ID, loginDatas.data!![position].userid!!.toString(), Gtm_Constants.LOGIN_DETAILS)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.ADDRESS, loginDatas.data!![position].address, Gtm_Constants.LOGIN_DETAILS)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.USER_NAME, loginDatas.data!![position].username, Gtm_Constants.LOGIN_DETAILS)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.SHOPNAME, loginDatas.data!![position].shopname, Gtm_Constants.LOGIN_DETAILS)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.LTLG_TOLRNCE, loginDatas.data!![position].tTLGTOLRNCE.toString(), Gtm_Constants.LOGIN_DETAILS)
        Preference.putLoginDetails(this@LoginActivity, Gtm_Constants.US_ANSHOP_YN, loginDatas.data!![position].uSANSHOPYN.toString(), Gtm_Constants.LOGIN_DETAILS)
    }
    /**
     * Reads Settings.Secure.ANDROID_ID, caches it in deviceId for the login query and also returns
     * it; initControl ignores the return value.
     */
    private fun getDeviceID(): String? {
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        return deviceId
    }

    /**
     * Passes permission results on to EasyPermissions with this activity as the receiver.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@LoginActivity)
    }
}
