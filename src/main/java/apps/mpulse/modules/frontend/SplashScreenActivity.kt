/*
 * Gates app start on a version check, runtime permissions and a saved login. onCreate styles the
 * window, shows a splash image and, when online, fetches the server's version. A match with this
 * build's versionCode leads to permissionDialog; otherwise Gtm_Methods.update is called. Once fine
 * location and phone-state permissions are held, openApp waits SPLASH_TIME_OUT, and openNextScreen
 * reads PROFILE_PREF: a stored SUCCESS with role USER opens the sales container, EXECUTIVE or
 * MANAGER opens NewContainerActivity, and anything else opens LoginActivity. Connectivity is
 * checked again at each step, and when offline an alert is shown in place of navigation.
 */
package apps.mpulse.modules.frontend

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
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.saleshttp.SalesURL
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.NewContainerActivity
import apps.mpulse.modules.sales.activitysales.user.containers.main.ContainerActivity
import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.gtmmodel.Model

import com.crashlytics.android.Crashlytics
import com.squareup.picasso.Picasso

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class SplashScreenActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Requested together; permissionDialog goes on only when both are held.
     */
    private val perms = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // statusBarColor exists only from Lollipop, so newer versions tint the status bar with the
        // theme colour while older ones hide it with fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor =ContextCompat.getColor(this, R.color.themeColor)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.gtm_activity_splash)
        val advertisement = findViewById<ImageView>(R.id.bitmapa)
        Picasso.get().load(R.drawable.jumbo).into(advertisement)
        if (Gtm_Methods.hasNetwork(this@SplashScreenActivity)) {
            updateVersion()
        } else {
            // The isFinishing guard keeps the alert off an activity that is already closing.
            if (!isFinishing) {
                AlertUtils.ErrorMessageForNetwork(
                    this@SplashScreenActivity,
                    getString(R.string.check_internets)
                )
            }
        }
    }

    private fun updateVersion() {
        // The installed package's versionCode is the number compared with the server's version.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        Gtm_Response.GET_DATA_BACKGROUND(
            this@SplashScreenActivity,
            SalesURL.mpulseversion,
            object : Gtm_ResultCallBack.single {
                override fun onSuccess(result: Model, position: Int) {
                    // Equal versions move on to permissions; a differing version, for example
                    // server 12 against installed 11, or a null one, goes to update, with null
                    // passed through as null.
                    if (result.version != null && result.version!!.toInt() == pInfo.versionCode) {
                        permissionDialog()
                    } else {
                        Gtm_Methods.update(
                            this@SplashScreenActivity,
                            result.version?.toIntOrNull()
                        )
                    }
                }
            })
    }

    private fun openApp() {
        // Checked again because permission prompts may have taken time since onCreate.
        if (Gtm_Methods.hasNetwork(this@SplashScreenActivity)) {
            // Handler() uses the current thread's looper, so openNextScreen runs on the main
            // thread after the delay; a NullPointerException there is logged to Crashlytics and
            // swallowed, leaving the splash on screen.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    try {
                        openNextScreen()
                    } catch (e: NullPointerException) {
                        Crashlytics.logException(e)
                        e.printStackTrace()
                    }
                }
            }, Gtm_Constants.SPLASH_TIME_OUT)
        } else {
            if (!isFinishing) {
                AlertUtils.ErrorMessageForNetwork(
                    this@SplashScreenActivity,
                    getString(R.string.check_internets)
                )
            }
        }
    }

    private fun openNextScreen() {
        // Rechecked because the network may have dropped during the delay.
        if (Gtm_Methods.hasNetwork(this@SplashScreenActivity)) {
            // Only a stored response message exactly equal to SUCCESS counts as a saved login;
            // LoginActivity.setLoginPreferences writes this key for manager and executive logins.
            if (Preference.getSinglePreference(
                    this@SplashScreenActivity, Gtm_Constants.PROFILE_PREF, Gtm_Constants.RESPONSEMESSAGE) == "SUCCESS") {
                when (Preference.getSinglePreference(
                    this@SplashScreenActivity, Gtm_Constants.PROFILE_PREF, Gtm_Constants.ROLE)) {
                    Gtm_Constants.USER -> Sales_Methods.toNewActivity(this@SplashScreenActivity, ContainerActivity::class.java)
                    Gtm_Constants.EXECUTIVE, Gtm_Constants.MANAGER -> Gtm_Methods.toNewActivity(this@SplashScreenActivity, NewContainerActivity::class.java)
                    else -> Gtm_Methods.toNewActivity(this@SplashScreenActivity, LoginActivity::class.java)
                }
            } else {
                Gtm_Methods.toNewActivity(this@SplashScreenActivity, LoginActivity::class.java)
            }
            // Runs after every online branch, so Back never returns to the splash.
            finish()
        } else {
            if (!isFinishing) {
                AlertUtils.ErrorMessageForNetwork(
                    this@SplashScreenActivity,
                    getString(R.string.check_internets)
                )
            }
        }
    }

    /**
     * EasyPermissions calls this annotated method again once every permission requested under
     * RC_PHONE_AND is granted, so a successful prompt re-enters here, finds both held and calls
     * openApp.
     */
    @AfterPermissionGranted(Gtm_Constants.RC_PHONE_AND)
    fun permissionDialog() {
        if (EasyPermissions.hasPermissions(this@SplashScreenActivity, *perms)) {
            openApp()
        } else {
            EasyPermissions.requestPermissions(
                this@SplashScreenActivity,
                getString(R.string.ratonale), Gtm_Constants.RC_PHONE_AND, *perms
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        Log.d("onPermissionsGranted:", "$requestCode:" + list.size)
        // The app opens once, from permissionDialog, when every permission is granted.
    }

    /**
     * Denial is only logged; no navigation follows, so the splash stays on screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d("onPermissionsDenied:", "$requestCode:" + perms.size)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands results to EasyPermissions, which dispatches them to onPermissionsGranted or
        // onPermissionsDenied and to the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
