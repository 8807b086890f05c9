package apps.mpulse.viewmodel.salesmodel.target.Model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getmodelincentive: the model incentive rows.
 */
@SuppressWarnings("unused")
public class ModelResponse {

	@SerializedName("data")
	private List<DataItem> data;

	public List<DataItem> getData() {
		return data;
	}
}
