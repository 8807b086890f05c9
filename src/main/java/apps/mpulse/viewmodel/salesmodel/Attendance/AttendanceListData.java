/*
 * Read-only row that Gson fills by reflection from five keys. It has no constructor and no
 * setters, so any key missing from the reply leaves its field null.
 */
package apps.mpulse.viewmodel.salesmodel.Attendance;

import com.google.gson.annotations.SerializedName;

/**
 * One attendance row: date (ISO-Z), time, location, status and type.
 */
@SuppressWarnings("unused")
public class AttendanceListData {

	@SerializedName("date")
	private String date;

	@SerializedName("time")
	private String time;

	@SerializedName("location")
	private String location;

	@SerializedName("status")
	private String status;

	@SerializedName("type")
	private String type;

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}
