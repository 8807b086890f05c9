package apps.mpulse.viewmodel.salesmodel.target.Target;

import com.google.gson.annotations.SerializedName;

/**
 * One BU target row. The figures are kept as text, so numbers and strings both parse.
 */
@SuppressWarnings("unused")
public class DataItem {

	@SerializedName("NI_MONTH")
	private String nIMONTH;

	@SerializedName("NI_TARGET")
	private String nITARGET;

	@SerializedName("NI_ACHIEVED")
	private String nIACHIEVED;

	@SerializedName("NI_ACH_PER")
	private String nIACHPER;

	@SerializedName("NI_INCENTIVE")
	private String nIINCENTIVE;

	public String getNIMONTH() {
		return nIMONTH;
	}

	public String getNITARGET() {
		return nITARGET;
	}

	public String getNIACHIEVED() {
		return nIACHIEVED;
	}

	public String getNIACHPER() {
		return nIACHPER;
	}

	public String getNIINCENTIVE() {
		return nIINCENTIVE;
	}
}
