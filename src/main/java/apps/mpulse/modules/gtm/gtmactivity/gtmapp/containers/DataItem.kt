package apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers

import com.google.gson.annotations.SerializedName

/**
 * One GTM parameter of getgtmparams (Model.gtmparams). NewContainerActivity stores each value in
 * the "GEO" preferences under its parameter name.
 */
class DataItem {

	@SerializedName("parameter")
	var parameter: String? = null

	@SerializedName("value")
	var value: String? = null

}
