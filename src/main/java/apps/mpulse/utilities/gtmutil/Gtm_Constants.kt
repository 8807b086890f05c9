/*
 * Holds shared constants: request codes, preference file and key names, role names, fragment tags,
 * a splash delay and location update settings.
 */
package apps.mpulse.utilities.gtmutil

object Gtm_Constants {

    /**
     * The request codes in this object (101, 109, 110 and 1000) are all distinct, so a returned
     * result can be matched to its request by code alone.
     */
    const val REQUEST_APP_SETTINGS = 101

    const val ALLCAPSSUCCESS = "SUCCESS"

    const val CAMELSSUCCESS = "Success"

    const val APP_ID = "apps.mpulse"

    const val RC_PHONE_AND = 109
    const val RC_PHONE = 110

    val PROFILE_PREF = "login_data"
    val USER_ID = "userId"
    val ADDRESS= "address"
    val SHOPNAME= "shopName"

    val USER_NAME = "userName"

    val LOGIN_DETAILS = "LOGIN_DETAILS"

    val SPLASH_TIME_OUT = 3000L

    val WAITING = "Loading.....Please wait"

    val FRAGMENT_ID = "FRAGMENT_ID"

    val RESPONSEMESSAGE ="responseMessage"

    val LTLG_TOLRNCE ="LTLG_TOLRNCE"

    val US_ANSHOP_YN = "US_ANSHOP_YN"

    val RES_CODE = 1

    val ROLE = "ROLE"

    val MANAGER = "MANAGER"

    val USER = "USER"

    val EXECUTIVE = "EXECUTIVE"

    val shopDetail = "ShopDetail"

    val FROMTEAM = "FromTeam"

    val CHECKEDINTIME = "CHECKEDINTIME"

    val DBA = "DBDetails"

    val ID ="id"

    val MPULSE8080 ="Mpulse App 8080"
    val PLAY_SERVICES_RESOLUTION_REQUEST = 1000
    /**
     * (10000).toLong() equals 10000L; UPDATE_INTERVAL, FASTEST_INTERVAL and DISPLACEMENT are var,
     * so other code can change them at run time, unlike the const and val entries.
     */
    var UPDATE_INTERVAL = (10000).toLong()  /* 10 secs */
    var FASTEST_INTERVAL : Long = 5000    /* 5 secs */
    var DISPLACEMENT = (100).toFloat()

    val TAG_FRAGMENT_TEAM ="TAG_FRAGMENT_TEAM"

    val TAG_FRAGMENT_GTM ="TAG_FRAGMENT_GTM"
    val TAG_FRAGMENT_SHOP ="TAG_FRAGMENT_SHOP"
    val TAG_FRAGMENT_ACTIVITY ="TAG_FRAGMENT_ACTIVITY"
    val TAG_FRAGMENT_DETAIL ="TAG_FRAGMENT_DETAIL"
    val TAG_FRAGMENT_TEAM_DETAIL ="TAG_FRAGMENT_TEAM_DETAIL"

}
