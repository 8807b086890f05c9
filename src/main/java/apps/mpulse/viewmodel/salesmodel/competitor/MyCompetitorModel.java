package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getItem_Competitor: the competitor items. Null data when the key is absent.
 */
@SuppressWarnings("unused")
public class MyCompetitorModel {

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("data")
	private List<MyCompetitorData> data;

	public String getResponseMessage() {
		return responseMessage;
	}

	public List<MyCompetitorData> getData() {
		return data;
	}
}
