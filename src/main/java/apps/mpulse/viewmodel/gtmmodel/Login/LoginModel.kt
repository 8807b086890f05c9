/*
 * Wraps a login response; Gson matches JSON keys to these property names exactly.
 */
package apps.mpulse.viewmodel.gtmmodel.Login

class LoginModel {
    var status: String? = null
    var responseMessage: String? = null
    var data: List<LoginData>? = null
}
