package apps.mpulse.viewmodel.salesmodel.target.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One model incentive row. The figures are kept as text, so numbers and strings both parse.
 */
@SuppressWarnings("unused")
public class DataItem {

	@SerializedName("MI_MONTH")
	private String mIMONTH;

	@SerializedName("MI_ITEM_MODEL")
	private String mIITEMMODEL;

	@SerializedName("MI_MIN_QTY")
	private String mIMINQTY;

	@SerializedName("MI_SOLD_QTY")
	private String mISOLDQTY;

	@SerializedName("MI_INCENTIVE")
	private String mIINCENTIVE;

	public String getMIMONTH() {
		return mIMONTH;
	}

	public String getmIITEMMODEL() {
		return mIITEMMODEL;
	}

	public String getMIMINQTY() {
		return mIMINQTY;
	}

	public String getMISOLDQTY() {
		return mISOLDQTY;
	}

	public String getMIINCENTIVE() {
		return mIINCENTIVE;
	}
}
