/*
 * Holds shared keys, tags and values for the sales screens: fragment tags, preference and bundle
 * keys, and field names. For example, RESPONSEMESSAGE matches the responseMessage key that Model
 * reads.
 */
package apps.mpulse.utilities.salesutil;

public class Sales_Constants {
    public static final String APP_ID = "apps.mpulse";
    public static final String CONTAINER_COMPETITORLIST = "MyCompetitorList";
    public static final String CONTAINER_SALESLIST = "SalesList";
    public static final String CONTAINER_ABOUT = "About";
    public static final String INCENTIVE = "incentive";
    public static final String RESPONSEMESSAGE = "responseMessage";
    public static final String USER = "USER";
    public static final String TARGET = "target";
    public static final String ACHIEVED = "achieved";
    public static final String FRAGMENT_ID = "FRAGMENT_ID";
    public static final String TAG_FRAGMENT_SALES = "Sales";
    public static final String TAG_FRAGMENT_COMPETITOR = "Competitor";
    public static final String TAG_FRAGMENT_ACHIEVEMENTS = "Achievements";
    public static final String TAG_FRAGMENT_ATTENDANCE = "Attendance";
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";
    public static final String POSITION_ID = "positionId";
    public static final String LOGIN_DETAILS = "LOGIN_DETAILS";
    public static final String SHOP_ID = "shopId";
    public static final String SHOPNAME = "shopName";
    public static final String ADDRESS = "address";
    public static final String BALANCE = "balance";
    public static final String RESTRICT_RATE = "restrictRate";
    /**
     * The only non-final member, so its value can change at run time; the request code given to
     * startActivityForResult and the one checked on return must both be read from the same value.
     */
    public static int RES_CODE = 1;
    public static final String WAITING = "Loading.....Please wait";
    public static final String PROFILE_PREF = "login_data";
    public static final int SPLASH_TIME_OUT = 3000;
    public static final String ROLE = "ROLE";
}
