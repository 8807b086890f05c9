package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;

/**
 * One competitor sale row to post (inside AddCompetitorModel) or to park locally. Null fields
 * are left out of the JSON. db_Id is the local parked row id and never goes to the server.
 */
@SuppressWarnings("unused")
public class AddCompetitorData {

	private transient String db_Id;

	@SerializedName("CM_US_ID")
	private String CM_US_ID;

	@SerializedName("CM_IC_ITEM_MODEL")
	private String CM_IC_ITEM_MODEL;

	@SerializedName("CM_IC_RSP")
	private String CM_IC_RSP;

	@SerializedName("CM_QUANTITY")
	private String CM_QUANTITY;

	@SerializedName("SALE_ID")
	private String SALE_ID;

	@SerializedName("CM_DATE")
	private String CM_DATE;

	public String getDb_Id() {
		return db_Id;
	}

	public void setDb_Id(String db_Id) {
		this.db_Id = db_Id;
	}

	public void setCM_US_ID(String CM_US_ID) {
		this.CM_US_ID = CM_US_ID;
	}

	public String getCM_IC_ITEM_MODEL() {
		return CM_IC_ITEM_MODEL;
	}

	public void setCM_IC_ITEM_MODEL(String CM_IC_ITEM_MODEL) {
		this.CM_IC_ITEM_MODEL = CM_IC_ITEM_MODEL;
	}

	public String getCM_IC_RSP() {
		return CM_IC_RSP;
	}

	public void setCM_IC_RSP(String CM_IC_RSP) {
		this.CM_IC_RSP = CM_IC_RSP;
	}

	public String getCM_QUANTITY() {
		return CM_QUANTITY;
	}

	public void setCM_QUANTITY(String CM_QUANTITY) {
		this.CM_QUANTITY = CM_QUANTITY;
	}

	public String getSALE_ID() {
		return SALE_ID;
	}

	public void setSALE_ID(String SALE_ID) {
		this.SALE_ID = SALE_ID;
	}

	public String getCM_DATE() {
		return CM_DATE;
	}

	public void setCM_DATE(String CM_DATE) {
		this.CM_DATE = CM_DATE;
	}
}
