/*
 * Holds one visit record from JSON: check-in and check-out times, shop, user, coordinates,
 * category, status and a nested list of GtmactivitiesItem. It is Serializable, so the record and
 * its activities can be passed on together.
 */
package apps.mpulse.viewmodel.gtmmodel.GtmUserData

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GtmdataItem : Serializable {

    @SerializedName("GM_DATE")
    var gmdate: String? = null

    @SerializedName("GM_CHKOT_DT")
    var gmchkotdt: String? = null

    @SerializedName("GM_TRN_ID")
    var gmtrnid: String? = null

    @SerializedName("GM_CHKIN_DT")
    var gmchkindt: String? = null

    @SerializedName("GM_SH_ID")
    var gmshid: String? = null

    @SerializedName("GM_US_ID")
    var gmusid: String? = null

    /**
     * Reading this or any other lateinit field before it is set throws
     * UninitializedPropertyAccessException, which happens after the empty constructor when the
     * JSON lacks the key.
     */
    @SerializedName("GM_LATITUDE")
    lateinit var gMLATITUDE: String

    @SerializedName("SHOP_NAME")
    lateinit var sHOPNAME: String

    /**
     * Nothing shown sets this, so outside Gson deserialization it stays null.
     */
    @SerializedName("READ_STATUS")
    var rEADSTATUS: String? = null
        private set

    @SerializedName("USER_NAME")
    var username: String? = null

    @SerializedName("GM_LONGITUDE")
    lateinit var gMLONGITUDE: String

    @SerializedName("GM_CATEGORY")
    lateinit var gMCATEGORY: String

    /**
     * Filled from the nested "gtmactivities" array, and null when the key is absent.
     */
    @SerializedName("gtmactivities")
    var gtmactivities: MutableList<GtmactivitiesItem>? = null

    @SerializedName("GM_STATUS")
    lateinit var gStatus: String

    constructor(
        gMCHKINDT: String,
        gMTRNID: String,
        gMUSID: String,
        gMCHKOTDT: String,
        uSERNAME: String,
        gtmactivities: MutableList<GtmactivitiesItem>?,
        gMDATE: String,
        gMSHID: String,
        sHOPNAME: String,
        gMCATEGORY: String,
        gMLATITUDE: String,
        gMLONGITUDE: String,
        gStatus: String
    ) {
        // Positional callers must follow the parameter order, which differs from the field order.
        this.gmchkindt = gMCHKINDT
        this.gmtrnid = gMTRNID
        this.gmusid = gMUSID
        this.gmchkotdt = gMCHKOTDT
        this.username = uSERNAME
        this.gtmactivities = gtmactivities
        this.gmdate = gMDATE
        this.gmshid = gMSHID
        this.sHOPNAME = sHOPNAME
        this.gMCATEGORY = gMCATEGORY
        this.gMLONGITUDE = gMLONGITUDE
        this.gMLATITUDE = gMLATITUDE
        this.gStatus = gStatus

    }

    /**
     * Leaves the nullable fields null and the lateinit ones unset until Gson assigns them.
     */
    constructor()

}
