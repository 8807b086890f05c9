/*
 * Click listener base that forwards a click to onOneClick only when more than three seconds have
 * passed since the last forwarded click, tracked per listener instance.
 */
package apps.mpulse.utilities

import android.os.SystemClock
import android.view.View

abstract   class OnOneClickListener : View.OnClickListener {
    /**
     * Starts at 0, so the first click passes once elapsedRealtime exceeds 3000 ms; rejected clicks
     * leave it unchanged.
     */
    private var lastClickTime : Long = 0

    abstract  fun onOneClick(view: View)

    // Ignores clicks that arrive within MIN_CLICK_INTERVAL of the last accepted one
    override fun onClick(view: View) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime
            onOneClick(view)
        }
    }

    companion object {
        private const val MIN_CLICK_INTERVAL : Long = 3000
    }
}
