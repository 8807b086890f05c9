/*
 * Gson row of the usrdtls list with a position id, a shop name and a shop id, mapped from
 * upper-case JSON keys.
 */
package apps.mpulse.viewmodel.salesmodel;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UsrdtlsItem {

	@SuppressWarnings("unused")
	@SerializedName("POSITION_ID")
	public int POSITIONID;

	@SuppressWarnings("unused")
	@SerializedName("SH_NAME")
	public String SHNAME;

	@SuppressWarnings("unused")
	@SerializedName("SH_ID")
	public int SHID;

	public void setPOSITIONID(int pOSITIONID) {
		this.POSITIONID = pOSITIONID;
	}

	public int getPOSITIONID() {
		return POSITIONID;
	}

	public void setSHNAME(String sHNAME) {
		this.SHNAME = sHNAME;
	}

	public String getSHNAME() {
		return SHNAME;
	}

	public void setSHID(int sHID) {
		this.SHID = sHID;
	}

	public int getSHID() {
		return SHID;
	}

	@NonNull
	@Override
	public String toString() {
		// The labels follow their own spelling, and the int values are quoted too.
		return
				"UsrdtlsItem{" +
						"pOSITION_ID = '" + POSITIONID + '\'' +
						",sH_NAME = '" + SHNAME + '\'' +
						",sH_ID = '" + SHID + '\'' +
						"}";
	}
}
