package apps.mpulse.viewmodel.salesmodel.Attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of attendanceins: the status code, "201" when the row is stored.
 */
@SuppressWarnings("unused")
public class MiscModel {

	@SerializedName("X-APEX-STATUS-CODE")
	private String xAPEXSTATUSCODE;

	public String getxAPEXSTATUSCODE() {
		return xAPEXSTATUSCODE;
	}
}
