/*
 * Gson maps the JSON keys GM_TRN_ID and GM_US_ID onto these nullable string fields.
 */
package apps.mpulse.viewmodel.gtmmodel.UpdateStatus

import com.google.gson.annotations.SerializedName

class MgrgtmDataItem(

	@field:SerializedName("GM_TRN_ID")
	var gmtrnid: String?,

	@field:SerializedName("GM_US_ID")
	var gmusid: String?
)
