package apps.mpulse.viewmodel.salesmodel.sales.New;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getOwnSales: the user's sales. Null data when the key is absent.
 */
@SuppressWarnings("unused")
public class GetOwnSalesModel {

	@SerializedName("data")
	private List<DataItem> data;

	public List<DataItem> getData() {
		return data;
	}
}
