package apps.mpulse.viewmodel.salesmodel.misc;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of addsalesarray and additems_competitor: the status code, "201" when the rows are stored.
 * Java callers use getX_APEX_STATUS_CODE(); Kotlin callers read the field X_APEX_STATUS_CODE
 * (Kotlin would name the getter's property x_APEX_STATUS_CODE), so the field is public.
 */
@SuppressWarnings("unused")
public class Result {

	@SerializedName("X-APEX-STATUS-CODE")
	public String X_APEX_STATUS_CODE;

	public String getX_APEX_STATUS_CODE() {
		return X_APEX_STATUS_CODE;
	}
}
