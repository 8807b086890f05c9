/*
 * Mutable sales item shared by two sources. Gson fills the nine serialized fields from a reply,
 * and the setters let a local row fill the same object, including the two transient fields. No
 * accessor validates anything, and every figure is kept as a String.
 */
package apps.mpulse.viewmodel.salesmodel.sales;

import com.google.gson.annotations.SerializedName;

/**
 * One sales item, from the server or from the local sales item table (which also holds kits,
 * item_type "Kit"). db_Id and item_type are local only and never read from or written to JSON.
 */
@SuppressWarnings("unused")
public class SalesGetItemData {

	/**
	 * Starts at 0 on a parsed item, since Gson never sets it; only setDb_Id gives it a local id.
	 */
	private transient int db_Id;

	@SerializedName("item_id")
	private String item_id;

	@SerializedName("item_category")
	private String item_category;

	@SerializedName("item_model")
	private String item_model;

	/**
	 * Kept as text, so a JSON number and a quoted string both parse. For example, 999.5 arrives as
	 * "999.5", and callers parse it themselves.
	 */
	@SerializedName("original_sale_price")
	private String original_sale_price;

	@SerializedName("currency")
	private String currency;

	@SerializedName("business_unit")
	private String business_unit;

	@SerializedName("qty")
	private String qty;

	@SerializedName("status")
	private String status;

	@SerializedName("del_type")
	private String del_type;

	/**
	 * Gson skips this field, so an item parsed from the reply has null here and never "Kit"; only
	 * setItem_type gives it a value.
	 */
	private transient String item_type;

	public int getDb_Id() {
		return db_Id;
	}

	public void setDb_Id(int db_Id) {
		this.db_Id = db_Id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_category() {
		return item_category;
	}

	public void setItem_category(String item_category) {
		this.item_category = item_category;
	}

	public String getItem_model() {
		return item_model;
	}

	public void setItem_model(String item_model) {
		this.item_model = item_model;
	}

	public String getOriginal_sale_price() {
		return original_sale_price;
	}

	public void setOriginal_sale_price(String original_sale_price) {
		this.original_sale_price = original_sale_price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getBusiness_unit() {
		return business_unit;
	}

	public void setBusiness_unit(String business_unit) {
		this.business_unit = business_unit;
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

	public String getDel_type() {
		return del_type;
	}

	public void setDel_type(String del_type) {
		this.del_type = del_type;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}
}
