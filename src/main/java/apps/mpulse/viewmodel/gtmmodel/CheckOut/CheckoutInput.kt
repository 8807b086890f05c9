/*
 * Wraps a list of check-out records under the "gtm_data" key, ready for Gson serialization.
 */
package apps.mpulse.viewmodel.gtmmodel.CheckOut

import com.google.gson.annotations.SerializedName

class CheckoutInput {
    @SerializedName("gtm_data")
    var gtmData: List<GtmDataItem>? = null

    constructor()

    constructor(gtmData: List<GtmDataItem>) {
        this.gtmData = gtmData
    }

}
