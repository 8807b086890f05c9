/*
 * Holds one row of Model's "usrdtls" list, pairing a shop id and name with a position id.
 */
package apps.mpulse.viewmodel.gtmmodel

import com.google.gson.annotations.SerializedName

class UsrdtlsItem {
    @SerializedName("SH_ID")
    internal var sHID: Int = 0

    @SerializedName("POSITION_ID")
    internal var pOSITIONID: Int = 0

    @SerializedName("SH_NAME")
    internal var sHNAME: String? = null

}
