/*
 * Gson response body holding a version, a responseMessage, an output string and a usrdtls list of
 * UsrdtlsItem rows.
 */
package apps.mpulse.viewmodel.salesmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Model {

	@Expose
	@SerializedName("version")
	private String version;

	@Expose
	@SerializedName("responseMessage")
	private String responseMessage;

	@Expose
	@SerializedName("output")
	private String output;

	@Expose
	@SerializedName("usrdtls")
	private List<UsrdtlsItem> usrdtls;

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUsrdtls(List<UsrdtlsItem> usrdtls) {
		this.usrdtls = usrdtls;
	}

	public List<UsrdtlsItem> getUsrdtls() {
		return usrdtls;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
