package apps.mpulse.viewmodel.salesmodel.competitor;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of additems_competitor: {"key_val":[AddCompetitorData...]}. Stores the given list reference
 * as is; null is accepted and returned unchanged.
 */
@SuppressWarnings("unused")
public class AddCompetitorModel {

	@SerializedName("key_val")
	private List<AddCompetitorData> key_val;

	public AddCompetitorModel(List<AddCompetitorData> key_val) {
		this.key_val = key_val;
	}

	public List<AddCompetitorData> getKey_val() {
		return key_val;
	}

	public void setKey_val(List<AddCompetitorData> key_val) {
		this.key_val = key_val;
	}
}
