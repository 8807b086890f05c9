package apps.mpulse.viewmodel.salesmodel.sales;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getitem: the kits and the items for the user's position. Null lists when the keys
 * are absent.
 */
@SuppressWarnings("unused")
public class SalesGetItemModel {

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("kits")
	private List<Kit> kit;

	@SerializedName("items")
	private List<SalesGetItemData> mySalesListdata;

	public String getResponseMessage() {
		return responseMessage;
	}

	public List<Kit> getKit() {
		return kit;
	}

	public List<SalesGetItemData> getMySalesListdata() {
		return mySalesListdata;
	}
}
