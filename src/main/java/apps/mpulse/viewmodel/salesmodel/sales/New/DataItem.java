package apps.mpulse.viewmodel.salesmodel.sales.New;

import com.google.gson.annotations.SerializedName;

/**
 * One own sale as listed by the server: date (ISO-Z), model, quantity and status.
 * QUANTITY is kept as text, so a number or a string both parse.
 */
@SuppressWarnings("unused")
public class DataItem {

	@SerializedName("date")
	private String date;

	@SerializedName("ITEM_MODEL")
	private String iTEMMODEL;

	@SerializedName("QUANTITY")
	private String qUANTITY;

	@SerializedName("STATUS")
	private String sTATUS;

	public String getDate() {
		return date;
	}

	public String getITEMMODEL() {
		return iTEMMODEL;
	}

	public String getQUANTITY() {
		return qUANTITY;
	}

	public String getSTATUS() {
		return sTATUS;
	}
}
