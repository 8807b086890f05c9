package apps.mpulse.viewmodel.salesmodel;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UsrdtlsItem {

	/**
	 * Missing keys leave the int fields at 0, so 0 cannot be told apart from an absent value.
	 */
	@SuppressWarnings("unused")
	@SerializedName("POSITION_ID")
	private int pOSITIONID;

	@SuppressWarnings("unused")
	@SerializedName("SH_NAME")
	private String sHNAME;

	@SuppressWarnings("unused")
	@SerializedName("SH_ID")
	private int sHID;

	public void setPOSITIONID(int pOSITIONID) {
		this.pOSITIONID = pOSITIONID;
	}

	public int getPOSITIONID() {
		return pOSITIONID;
	}

	public void setSHNAME(String sHNAME) {
		this.sHNAME = sHNAME;
	}

	public String getSHNAME() {
		return sHNAME;
	}

	public void setSHID(int sHID) {
		this.sHID = sHID;
	}

	public int getSHID() {
		return sHID;
	}

	@NonNull
	@Override
	public String toString() {
		return
				"UsrdtlsItem{" +
						"pOSITION_ID = '" + pOSITIONID + '\'' +
						",sH_NAME = '" + sHNAME + '\'' +
						",sH_ID = '" + sHID + '\'' +
						"}";
	}
}
