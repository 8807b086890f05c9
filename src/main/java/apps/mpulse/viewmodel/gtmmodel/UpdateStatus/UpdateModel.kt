/*
 * Wraps a nullable list of MgrgtmDataItem read from the JSON key mgrgtm_data.
 */
package apps.mpulse.viewmodel.gtmmodel.UpdateStatus

import com.google.gson.annotations.SerializedName

class UpdateModel(

	@field:SerializedName("mgrgtm_data")
	var mgrgtmData: List<MgrgtmDataItem>?
)
