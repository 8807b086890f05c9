/*
 * Builds endpoint URLs by appending path segments to BASE_URL, whose host comes from the
 * mpulse.server system property with a fixed default. The values are computed once, when the
 * companion object is initialized.
 */
package apps.mpulse.datasource.gtmhttp

interface Gtm_URL {

    companion object {
        val BASE_URL = System.getProperty("mpulse.server", "http://203.0.113.10:8182") + "/ords/axiaprojects/app/"
        /**
         * The URL ends with "email=", so callers append the email value directly.
         */
        val LOGIN = BASE_URL + "applogin_new/email="        //<< Login Page

        val BASE_IMAGE_URL = BASE_URL + "appuserphoto/userid="

        val GETGTMSHOPS = BASE_URL + "getgtmshops/"

        val GETGTMACTIVITIES = BASE_URL + "getgtmactivities/"

        val GETMGRGTMDATA = BASE_URL + "getmgrgtmdata/"
        val GETUSRGTMDATA = BASE_URL + "getusergtmdata/"
        val addgtmdata = BASE_URL + "addgtmdata/"
        val UPDMGRGTMDATA = BASE_URL + "updmgrgtmdata/"
        val GETUSERGTMLIST = BASE_URL + "getusergtmlist/"
        val getservertime = BASE_URL + "getservertime/"
        val GETGTMPARAM = BASE_URL + "getgtmparams/"
        val axiaaddress = BASE_URL + "axiaaddress/"

    }
}
