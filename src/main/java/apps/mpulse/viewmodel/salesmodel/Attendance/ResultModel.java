package apps.mpulse.viewmodel.salesmodel.Attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkattendance: "Success" when an entry of the asked type exists that day,
 * "No Data" otherwise.
 */
@SuppressWarnings("unused")
public class ResultModel {

	@SerializedName("responseMessage")
	private String responseMessage;

	public String getresponseMessage() {
		return responseMessage;
	}
}
