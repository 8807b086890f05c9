/*
 * Holds one activity entry that Gson fills from JSON keys such as "GM_AY_ID" and "ACTIVITY_NAME".
 * It is Serializable, so the whole object can be passed between components. There are three
 * constructors: a full one, an empty one, and one that leaves id null.
 */
package apps.mpulse.viewmodel.gtmmodel.GtmUserData

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GtmactivitiesItem : Serializable {
    @SerializedName("GM_ID")
    var gmid: String? = null

    @SerializedName("GM_AG_ID")
    var gmagid: String? = null

    @SerializedName("_ID")
    var id: String? = null

    @SerializedName("GROUP_CODE")
    var groupcode: String? = null

    @SerializedName("GM_AY_ID")
    var gmayid: String? = null

    @SerializedName("ACTIVITY_NAME")
    var activityname: String? = null

    @SerializedName("GM_AY_TXT")
    var gmaytxt: String? = null

    constructor(
        ID: String,
        aCTIVITYNAME: String,
        gMAYTXT: String,
        gMAYID: String,
        gMID: String,
        gROUPCODE: String,
        gMAGID: String
    ) {
        // Parameters come in a different order from the field declarations, so positional callers
        // must follow the parameter list.
        this.id = ID
        this.activityname = aCTIVITYNAME
        this.gmaytxt = gMAYTXT
        this.gmayid = gMAYID
        this.gmid = gMID
        this.groupcode = gROUPCODE
        this.gmagid = gMAGID


    }

    /**
     * Leaves every field null; Gson can use this no-argument constructor and then set fields by
     * reflection.
     */
    constructor() {

    }

    // Builds an item without an "_ID"
    constructor(
        activityname: String?,
        gmaytxt: String?,
        gmayid: String?,
        gmid: String?,
        groupcode: String?,
        gmagid: String?

    ) {
        this.activityname = activityname
        this.gmaytxt = gmaytxt
        this.gmayid = gmayid
        this.gmid = gmid
        this.groupcode = groupcode
        this.gmagid = gmagid


    }
}
