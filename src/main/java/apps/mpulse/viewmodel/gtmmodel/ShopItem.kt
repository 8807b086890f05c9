/*
 * Holds one shop from Model's "data" list. The coordinates are nullable Doubles, so a shop without
 * a position keeps null.
 */
package apps.mpulse.viewmodel.gtmmodel

import com.google.gson.annotations.SerializedName

class ShopItem {
    @SerializedName("SH_ID")
    var shid: Int = 0

    @SerializedName("SH_NAME")
    var shname: String? = null

    @SerializedName("SH_LONGITUDE")
    var sHLONGITUDE: Double? = null

    @SerializedName("SH_LATITUDE")
    var sHLATITUDE: Double? = null
}
