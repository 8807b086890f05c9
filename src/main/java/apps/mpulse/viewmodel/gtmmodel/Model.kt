/*
 * Serves as one catch-all response shape that Gson fills from server JSON. Any one response
 * carries only some of these keys, and a field whose key is missing keeps its default: null, or 0
 * for positionID. The lists gtmdata, usrgtmlst, actlist, data, usrdtls and gtmparams hold nested
 * items of the referenced classes.
 */
package apps.mpulse.viewmodel.gtmmodel

import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.DataItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem
import apps.mpulse.viewmodel.gtmmodel.UserList.UsrgtmlstItem

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Model {
    @SerializedName("responseMessage")
    @Expose
    var responseMessage: String? = null

    @SerializedName("STATUS")
    @Expose
    var status: String? = null

    @SerializedName("gtmdata")
    var gtmdata: List<GtmdataItem>? = null

    @SerializedName("usrgtmlst")
    var usrgtmlst: List<UsrgtmlstItem>? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("serverDate")
    var serverDate: String? = null

    /**
     * Keys containing hyphens, like this one, are not valid Kotlin names, so they can only be
     * bound through the annotation.
     */
    @SerializedName("X-APEX-STATUS-CODE")
    var xapexstatuscode: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("X-APEX-FORWARD")

    var xapexforward: String? = null

    @SerializedName("actlist")
    @Expose
    var actlist: List<ActlistItem>? = null

    @SerializedName("data")
    @Expose
    var data: List<ShopItem>? = null

    @SerializedName("output")
    @Expose
    var output: String? = null

    @SerializedName("Position_ID")
    @Expose
    var positionID: Int = 0

    @SerializedName("version")
    @Expose
    var version: String? = null

    @SerializedName("usrdtls")
    @Expose
    var usrdtls: List<UsrdtlsItem>? = null

    @SerializedName("gtmparams")
    @Expose
    var gtmparams: List<DataItem>? = null

}
