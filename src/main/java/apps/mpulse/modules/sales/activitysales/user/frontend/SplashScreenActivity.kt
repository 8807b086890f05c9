/*
 * Shows the splash screen and decides which screen the app opens next. onCreate styles the window,
 * loads the splash image and, if the network is up, asks the server for the current version. A
 * version equal to the installed versionCode leads to grantPermission, which requests location and
 * phone-state permissions through EasyPermissions until both are held. openApp then waits
 * SPLASH_TIME_OUT before openNextScreen picks a container or login screen from the stored login
 * response and role. A missing network at any of these checks shows an error dialog instead of
 * moving on.
 */
package apps.mpulse.modules.sales.activitysales.user.frontend

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import apps.mpulse.R
import apps.mpulse.datasource.saleshttp.SalesApiInterface
import apps.mpulse.datasource.saleshttp.SalesResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.frontend.LoginActivity
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.salesmodel.Model
import com.crashlytics.android.Crashlytics
import com.squareup.picasso.Picasso
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class SplashScreenActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Both permissions must be held before the app opens; they are checked and requested together.
     */
    val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds content, so
        // this must come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // From Lollipop the status bar is drawn with the theme colour; older versions hide it by
        // going full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.themeColor)
        } else {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        setContentView(R.layout.gtm_activity_splash)
        Picasso.get().load(R.drawable.jumbo).into(findViewById<ImageView>(R.id.bitmapa))
        // Without a network no version check is made and the splash stays, so the flow stops here.
        if (Sales_Methods.hasNetwork(this)) {
            updateVersion()
        } else {
            AlertUtils.ErrorMessageForNetwork(this, getString(R.string.check_internets))
        }
    }

    private fun updateVersion() {
        val pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        SalesApiInterface.GET_DATA_BACKGROUND(this, SalesURL.mpulseversion, object : SalesResultCallBack.single {
            override fun onSuccess(result: Model, position: Int) {
                // The versions are compared as text. For example, server 12 and installed 12 give
                // "12" == "12" and the flow continues, while 13 or 11 both lead to the update
                // path.
                if (result.version.toString() == pInfo.versionCode.toString()) {
                    grantPermission()
                } else {
                    Sales_Methods.update(this@SplashScreenActivity, result.version)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied. Once
        // all permissions are held, it also re-runs the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The annotation makes EasyPermissions call this method again after the user grants all
     * permissions, so the second call reaches openApp.
     */
    @AfterPermissionGranted(Gtm_Constants.RC_PHONE_AND)
    private fun grantPermission() {
        if (EasyPermissions.hasPermissions(this, *perms)) {
            openApp()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.ratonale),
                Gtm_Constants.RC_PHONE_AND, *perms)
        }
    }

    /**
     * A denial is only logged; the splash stays open with nothing further happening.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Log.d("onPermissionsDenied:", "$requestCode:${perms.size}")
    }

    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>) {
        Log.d("onPermissionsGranted:", "$requestCode:${list.size}")
        // The app opens once, from grantPermission, when every permission is granted.
    }

    private fun openApp() {
        if (Sales_Methods.hasNetwork(applicationContext)) {
            // The Handler is bound to the main thread's looper, so openNextScreen runs on the UI
            // thread after the delay.
            Handler().postDelayed({
                try {
                    openNextScreen()
                } catch (e: NullPointerException) {
                    Crashlytics.logException(e)
                    e.printStackTrace()
                }
            }, Gtm_Constants.SPLASH_TIME_OUT)
        } else if (!isFinishing)
            AlertUtils.ErrorMessageForNetwork(this, getString(R.string.check_internets))
    }

    private fun openNextScreen() {
        // The network is checked again because it may drop during the delay. Nothing opens once
        // the user has left the splash (Back) during the delay.
        if (!isFinishing && Sales_Methods.hasNetwork(applicationContext)) {
            // A stored "SUCCESS" response marks a previous login. A "USER" role opens
            // ContainerActivity and EXECUTIVE or MANAGER opens NewContainerActivity. Any other or
            // missing role, or no stored login, opens LoginActivity.
            if (Preference.getSinglePreference(this, "login_data", "responseMessage") == "SUCCESS") {
                val role = Preference.getSinglePreference(this, "login_data",
                    "ROLE")
                if (role == "USER") {
                    Sales_Methods.toNewActivity(this, ContainerActivity::class.java)
                } else if (role == Gtm_Constants.EXECUTIVE || role == Gtm_Constants.MANAGER) {
                    Gtm_Methods.toNewActivity(this, NewContainerActivity::class.java)
                } else {
                    Sales_Methods.toNewActivity(this, LoginActivity::class.java)
                }
            } else {
                Sales_Methods.toNewActivity(this, LoginActivity::class.java)
            }
            // The splash is finished so that Back from the next screen does not return to it.
            finish()
        } else if (!isFinishing)
            AlertUtils.ErrorMessageForNetwork(this, getString(R.string.check_internets))
    }
}
