/*
 * Gives activities a setInitializer call that runs initView, then initModel, then initControl;
 * subclasses decide when to call it.
 */
package apps.mpulse.utilities

import androidx.appcompat.app.AppCompatActivity

abstract  class InitializerActivity : AppCompatActivity() {

    abstract fun initView()
    abstract fun initModel()
    abstract fun initControl()

    fun setInitializer() {
        initView()
        initModel()
        initControl()
    }
}
