package apps.mpulse.viewmodel.salesmodel.target.Target;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of getnormalincentive: the BU (normal) target rows.
 */
@SuppressWarnings("unused")
public class TargetResponse {

	@SerializedName("data")
	private List<DataItem> data;

	public List<DataItem> getData() {
		return data;
	}
}
