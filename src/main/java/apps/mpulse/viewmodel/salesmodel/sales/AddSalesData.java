package apps.mpulse.viewmodel.salesmodel.sales;

import com.google.gson.annotations.SerializedName;

/**
 * One own sale row to post (inside AddSalesModel) or to park locally. Null fields are left out
 * of the JSON. db_Id is the local parked row id and never goes to the server.
 */
@SuppressWarnings("unused")
public class AddSalesData {

	private transient String db_Id;

	@SerializedName("SL_US_ID")
	private String SL_US_ID;

	@SerializedName("SL_IT_ITEM_MODEL")
	private String SL_IT_ITEM_MODEL;

	@SerializedName("SL_QUANTITY")
	private String SL_QUANTITY;

	@SerializedName("SL_SALE_PRICE")
	private String SL_SALE_PRICE;

	@SerializedName("SL_DELIVERY_TYPE")
	private String SL_DELIVERY_TYPE;

	@SerializedName("SL_DATE")
	private String SL_DATE;

	public String getDb_Id() {
		return db_Id;
	}

	public void setDb_Id(String db_Id) {
		this.db_Id = db_Id;
	}

	public void setSL_US_ID(String SL_US_ID) {
		this.SL_US_ID = SL_US_ID;
	}

	public String getSL_IT_ITEM_MODEL() {
		return SL_IT_ITEM_MODEL;
	}

	public void setSL_IT_ITEM_MODEL(String SL_IT_ITEM_MODEL) {
		this.SL_IT_ITEM_MODEL = SL_IT_ITEM_MODEL;
	}

	public String getSL_QUANTITY() {
		return SL_QUANTITY;
	}

	public void setSL_QUANTITY(String SL_QUANTITY) {
		this.SL_QUANTITY = SL_QUANTITY;
	}

	public String getSL_SALE_PRICE() {
		return SL_SALE_PRICE;
	}

	public void setSL_SALE_PRICE(String SL_SALE_PRICE) {
		this.SL_SALE_PRICE = SL_SALE_PRICE;
	}

	public String getSL_DELIVERY_TYPE() {
		return SL_DELIVERY_TYPE;
	}

	public void setSL_DELIVERY_TYPE(String SL_DELIVERY_TYPE) {
		this.SL_DELIVERY_TYPE = SL_DELIVERY_TYPE;
	}

	public String getSL_DATE() {
		return SL_DATE;
	}

	public void setSL_DATE(String SL_DATE) {
		this.SL_DATE = SL_DATE;
	}
}
