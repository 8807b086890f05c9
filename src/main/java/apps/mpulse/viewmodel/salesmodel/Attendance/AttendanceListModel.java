package apps.mpulse.viewmodel.salesmodel.Attendance;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of listattendance: the user's attendance rows. Null data when the key is absent.
 */
@SuppressWarnings("unused")
public class AttendanceListModel {

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("data")
	private List<AttendanceListData> data;

	public String getResponseMessage() {
		return responseMessage;
	}

	public List<AttendanceListData> getData() {
		return data;
	}
}
