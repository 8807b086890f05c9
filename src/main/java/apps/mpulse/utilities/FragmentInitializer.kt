/*
 * Runs a fragment's three setup hooks in a fixed order: view first, then model, then control.
 */
package apps.mpulse.utilities

import androidx.fragment.app.Fragment

abstract  class FragmentInitializer : Fragment() {

    abstract fun initView()
    abstract fun initModel()
    abstract fun initControl()

    fun setInitializer() {
        initView()
        initModel()
        initControl()
    }


}
