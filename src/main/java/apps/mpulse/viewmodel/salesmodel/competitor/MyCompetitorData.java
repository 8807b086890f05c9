/*
 * Mutable holder for one competitor item. Gson fills the eight serialized string fields from a
 * reply, and the setters let the same object be built field by field from a local row instead. No
 * getter or setter checks a value or its format.
 */
package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;

/**
 * One competitor item, from the server or from the local competitor item table.
 * db_Id is the local row id and is never read from or written to JSON.
 */
@SuppressWarnings("unused")
public class MyCompetitorData {

	/**
	 * As an int it starts at 0 on every parsed item, so 0 means setDb_Id has not been called yet.
	 */
	private transient int db_Id;

	@SerializedName("item_comp_id")
	private String item_comp_id;

	@SerializedName("brand")
	private String brand;

	@SerializedName("category")
	private String category;

	@SerializedName("model")
	private String model;

	@SerializedName("currency")
	private String currency;

	/**
	 * Kept as text: a JSON number such as 5 arrives as "5", so callers must parse it before doing
	 * arithmetic.
	 */
	@SerializedName("qty")
	private String qty;

	@SerializedName("status")
	private String status;

	@SerializedName("rsp")
	private String rsp;

	public int getDb_Id() {
		return db_Id;
	}

	public void setDb_Id(int db_Id) {
		this.db_Id = db_Id;
	}

	public String getItem_comp_id() {
		return item_comp_id;
	}

	public void setItem_comp_id(String item_comp_id) {
		this.item_comp_id = item_comp_id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRsp() {
		return rsp;
	}

	public void setRsp(String rsp) {
		this.rsp = rsp;
	}
}
