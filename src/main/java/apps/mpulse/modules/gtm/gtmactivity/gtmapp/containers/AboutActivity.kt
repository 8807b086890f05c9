/*
 * Shows the installed app version and the about text, then sets up a block of two text views and
 * two icons that depends on the network state when the screen is created. With a network, the
 * block is made visible and its texts are filled from the Model that Gtm_Response passes to the
 * callback for Gtm_URL.axiaaddress. Without a network, the block is hidden for the life of the
 * screen. imageView4 opens the overflow menu, and imageView2 closes the activity through the
 * shared onClick.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.Model

class AboutActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_about)

        val versionnumber = findViewById<TextView>(R.id.textView7)
        // versionName is read from this app's own package info and substituted into the
        // R.string.version format.
        versionnumber.text = getString(R.string.version, packageManager.getPackageInfo(packageName, 0).versionName)

        val about = findViewById<TextView>(R.id.textView2)
        about.text = getString(R.string.about)

        // The network is checked only once, at creation, so regaining a connection later does not
        // show the block; when visible, the two text views keep their layout text until onSuccess
        // replaces it.
        if (Gtm_Methods.hasNetwork(this)) {
            findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView6).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView11).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView12).visibility = View.VISIBLE
            Gtm_Response.GET_DATA_BACKGROUND(this, Gtm_URL.axiaaddress, object : Gtm_ResultCallBack.single {
                override fun onSuccess(result: Model, position: Int) {
                    // result.name and result.address are assigned directly, so whatever the
                    // callback's Model holds is shown as is.
                    findViewById<TextView>(R.id.textView).text=result.name
                    findViewById<TextView>(R.id.textView6).text=result.address
                }
            })
        } else {
            findViewById<TextView>(R.id.textView).visibility = View.GONE
            findViewById<TextView>(R.id.textView6).visibility = View.GONE
            findViewById<ImageView>(R.id.imageView11).visibility = View.GONE
            findViewById<ImageView>(R.id.imageView12).visibility = View.GONE
        }
        // The overflow menu is given imageView4 itself, the icon that was tapped.
        findViewById<ImageView>(R.id.imageView4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Gtm_Methods.overflowMenu(this@AboutActivity,findViewById(R.id.imageView4))
            }
        })

        // The activity is the listener here, and onClick acts only on imageView2; any other id
        // falls through the when and is ignored.
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageView2 -> finish()
        }

    }
}
