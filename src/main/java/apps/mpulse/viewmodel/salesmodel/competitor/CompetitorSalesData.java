package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;

/**
 * One competitor sale as listed by the server: date (ISO-Z), model, quantity and status.
 */
@SuppressWarnings("unused")
public class CompetitorSalesData {

	@SerializedName("date")
	private String date;

	@SerializedName("item_model")
	private String item_model;

	@SerializedName("quantity")
	private String quantity;

	@SerializedName("status")
	private String status;

	public String getDate() {
		return date;
	}

	public String getItem_model() {
		return item_model;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getStatus() {
		return status;
	}
}
