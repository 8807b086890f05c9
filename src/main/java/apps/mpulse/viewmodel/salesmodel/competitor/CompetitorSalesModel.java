package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getOwnSalesDataCompetitor: the user's competitor sales. Null data when the key is
 * absent.
 */
@SuppressWarnings("unused")
public class CompetitorSalesModel {

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("data")
	private List<CompetitorSalesData> data;

	public String getResponseMessage() {
		return responseMessage;
	}

	public List<CompetitorSalesData> getData() {
		return data;
	}
}
