/*
 * Describes one check-in/check-out record that Gson reads or writes under the upper-case GM_ keys.
 * Every value is a nullable String, so dates and coordinates are carried as text. Records of this
 * type make up CheckoutInput's gtm_data list.
 */
package apps.mpulse.viewmodel.gtmmodel.CheckOut

import com.google.gson.annotations.SerializedName

/**
 * Gson reads fields by reflection, so the private properties still appear in the JSON even without
 * getters. Each key comes from its annotation, so checkinLat and checkinLong are written as
 * GM_LATITUDE_OUT and GM_LONGITUDE_OUT.
 */
class GtmDataItem(@field:SerializedName("GM_AY_TXT")
                  var gmayTxt: String?, @field:SerializedName("GM_CHKIN_DT")
                  var gmchkindt: String?, @field:SerializedName("GM_DEVICE_ID")
                  var gmdevid: String?, @field:SerializedName("GM_AY_ID")
                  var gmayid: String?, @field:SerializedName("GM_TRN_ID")
                  var gmtrnid: String?, @field:SerializedName("GM_US_ID")
                  var gmusid: String?, @field:SerializedName("GM_CHKOT_DT")
                  var gmchkout: String?, @field:SerializedName("GM_AG_ID")
                  var gmagid: String?, @field:SerializedName("GM_SH_ID")
                  var gmshid: String?, @field:SerializedName("GM_LATITUDE")
                  private var gMLATITUDE: String?, @field:SerializedName("GM_LONGITUDE")
                  private var gMLONGITUDE: String?, @field:SerializedName("GM_CATEGORY")
                  private var gMCATEGORY: String?, @field:SerializedName("GM_SHOP_NAME")
                  private var sHOPNAME: String?, @field:SerializedName("GM_ACTIVITY_NAME")
                  private var activityname: String?, @field:SerializedName("GM_LATITUDE_OUT")
                  private var checkinLat: String?, @field:SerializedName("GM_LONGITUDE_OUT")
                  private var checkinLong: String?, @field:SerializedName("GM_LOCATION_IN")
                  private var gtmchkinadd: String?, @field:SerializedName("GM_LOCATION_OUT")
                  private var gtmchkoutadd: String?)
