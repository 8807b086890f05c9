/*
 * Holds one user's login details: shop, balance, target, achieved and incentive figures, role and
 * tolerance settings. @Expose only matters when Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package apps.mpulse.viewmodel.gtmmodel.Login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginData {
    @SerializedName("SHOPNAME")
    @Expose
    var shopname: String? = null

    /**
     * The numeric fields are nullable Ints, so each stays null when its key is missing.
     */
    @SerializedName("BALANCE")
    @Expose
    var balance: Int? = null

    @SerializedName("ADDRESS")
    @Expose
    var address: String? = null

    @SerializedName("USER_ID")
    @Expose
    var userid: Int? = null

    /**
     * This and the other lateinit strings throw if they are read before Gson sets them.
     */
    @SerializedName("RESTRICT_RATE")
    @Expose
    lateinit var rESTRICTRATE: String

    @SerializedName("ACHIEVED")
    @Expose
    var achieved: Int? = null

    @SerializedName("USERNAME")
    @Expose
    var username: String? = null

    @SerializedName("ROLE")
    @Expose
    lateinit var rOLE: String

    @SerializedName("US_ANSHOP_YN")
    @Expose
    lateinit var uSANSHOPYN: String

    @SerializedName("TARGET")
    @Expose
    var target: Int? = null

    @SerializedName("SHOP_ID")
    @Expose
    var shopid: Int? = null

    @SerializedName("INCENTIVES")
    @Expose
    var incentives: Int? = null

    @SerializedName("LTLG_TOLRNCE")
    @Expose
    lateinit var tTLGTOLRNCE: String

    @SerializedName("POSITION_ID")
    @Expose
    var positionid: Int? = null

}
