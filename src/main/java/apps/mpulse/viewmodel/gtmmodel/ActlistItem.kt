/*
 * Holds one activity entry that Gson parses from Model's "actlist" array; the JSON keys come from
 * the annotations, and missing ids stay 0.
 */
package apps.mpulse.viewmodel.gtmmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActlistItem {
    @SerializedName("ACT_DESC")
    @Expose
    var actdesc: String? = null

    @SerializedName("ACTIVITY_ID")
    @Expose
    var activityid: Int=0

    @SerializedName("ACTIVITY_NAME")
    @Expose
    var activityname: String? = null

    @SerializedName("GROUP_ID")
    @Expose
    var groupid: Int=0


}
