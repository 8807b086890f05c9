/*
 * Groups the listener interfaces that hand results back to callers. LoginSuccess takes a
 * LoginModel and the others take Model. Only server_time allows a null result, paired with a
 * Boolean flag.
 */
package apps.mpulse.datasource.gtmhttp

import apps.mpulse.viewmodel.gtmmodel.Login.LoginModel
import apps.mpulse.viewmodel.gtmmodel.Model

class Gtm_ResultCallBack {

    interface single {
        fun onSuccess(result: Model, position: Int)
    }

    interface server_time {
        fun onSuccess(result: Model?, response: Boolean)
    }

    interface saveData {
        fun onSuccess(result: Model, position: Int)
    }

    interface LoginSuccess {
        fun onSuccess(result: LoginModel, position: Int)
    }

    interface OnClickListener {
        fun onClick()
    }
}
