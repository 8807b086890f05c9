package apps.mpulse.modules.gtm

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import apps.mpulse.utilities.AlertUtils
import apps.mpulse.utilities.gtmutil.Gtm_Constants

/**
 * Started by ShutdownReceiver (as a new task) when location is switched off during a visit while
 * the app is not on screen. It has no layout of its own: it shows the GPS alert, whose button
 * opens the location settings, and finishes once the user comes back from there.
 */
class StartGpsAlerts : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager?
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Location was switched on again in the meantime.
            finish()
            return
        }
        AlertUtils.GpsAlert(this, Gtm_Constants.RES_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Gtm_Constants.RES_CODE) {
            finish()
        }
    }
}
