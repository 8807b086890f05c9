/*
 * Read-only kit row that Gson fills from nine keys. It has no setters, so a key missing from the
 * reply leaves its field null.
 */
package apps.mpulse.viewmodel.salesmodel.sales;

import com.google.gson.annotations.SerializedName;

/**
 * One kit of the getitem reply.
 */
@SuppressWarnings("unused")
public class Kit {

	@SerializedName("kitcode")
	private String kitcode;

	@SerializedName("kit_category")
	private String kit_category;

	@SerializedName("kit_model")
	private String kit_model;

	/**
	 * Like qty, the price stays as the reply's text; a JSON number such as 1500 arrives as "1500"
	 * and must be parsed before any sum.
	 */
	@SerializedName("kit_price")
	private String kit_price;

	@SerializedName("kit_currency")
	private String kit_currency;

	@SerializedName("main_item_id_model")
	private String main_item_id_model;

	@SerializedName("qty")
	private String qty;

	@SerializedName("status")
	private String status;

	@SerializedName("del_type")
	private String del_type;

	public String getKitcode() {
		return kitcode;
	}

	public String getKit_category() {
		return kit_category;
	}

	public String getKit_model() {
		return kit_model;
	}

	public String getKit_price() {
		return kit_price;
	}

	public String getKit_currency() {
		return kit_currency;
	}

	public String getMain_item_id_model() {
		return main_item_id_model;
	}

	public String getQty() {
		return qty;
	}

	public String getStatus() {
		return status;
	}

	public String getDel_type() {
		return del_type;
	}
}
