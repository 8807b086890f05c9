/*
 * Holds one attendance entry as eight strings that are set only through the constructor; with no
 * setters, a built value cannot change. Gson takes each JSON key from the @SerializedName
 * annotation, not from the field name.
 */
package apps.mpulse.viewmodel.salesmodel.Attendance;

import com.google.gson.annotations.SerializedName;

/**
 * One attendance entry (check-in "I" or check-out "O") as sent by GIVE_ATTENDANCE,
 * whose getters give the AT_* form fields.
 */
@SuppressWarnings("unused")
public class AttendanceInsert {

	@SerializedName("AT_US_ID")
	private String aTUSID;

	@SerializedName("AT_PS_ID")
	private String aTPSID;

	@SerializedName("AT_TYPE")
	private String aTTYPE;

	@SerializedName("AT_DATE")
	private String aTDATE;

	@SerializedName("AT_LATITUDE")
	private String aTLATITUDE;

	@SerializedName("AT_LONGITUDE")
	private String aTLONGITUDE;

	@SerializedName("AT_LOCALITY")
	private String aTLOCALITY;

	@SerializedName("AT_STATUS")
	private String aTSTATUS;

	/**
	 * The arguments are stored in the order given, with no checks, so null or empty values pass
	 * straight into the entry. All eight are Strings, so the compiler cannot catch two arguments
	 * given in the wrong order.
	 */
	public AttendanceInsert(String aTUSID, String aTPSID, String aTTYPE, String aTDATE, String aTLATITUDE, String aTLONGITUDE, String aTLOCALITY, String aTSTATUS) {
		this.aTUSID = aTUSID;
		this.aTPSID = aTPSID;
		this.aTTYPE = aTTYPE;
		this.aTDATE = aTDATE;
		this.aTLATITUDE = aTLATITUDE;
		this.aTLONGITUDE = aTLONGITUDE;
		this.aTLOCALITY = aTLOCALITY;
		this.aTSTATUS = aTSTATUS;
	}

	public String getaTUSID() {
		return aTUSID;
	}

	public String getaTPSID() {
		return aTPSID;
	}

	public String getaTTYPE() {
		return aTTYPE;
	}

	public String getaTDATE() {
		return aTDATE;
	}

	public String getaTLATITUDE() {
		return aTLATITUDE;
	}

	public String getaTLONGITUDE() {
		return aTLONGITUDE;
	}

	public String getaTLOCALITY() {
		return aTLOCALITY;
	}

	public String getaTSTATUS() {
		return aTSTATUS;
	}
}
