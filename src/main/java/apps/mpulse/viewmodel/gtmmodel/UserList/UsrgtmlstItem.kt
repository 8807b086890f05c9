/*
 * Gson-mapped user entry in which missing numeric keys keep 0 and a missing USER_NAME stays null.
 */
package apps.mpulse.viewmodel.gtmmodel.UserList

import com.google.gson.annotations.SerializedName

class UsrgtmlstItem {

	@SerializedName("GM_US_ID")
	var gmusid: Int = 0

	@SerializedName("UNREAD")
	var unread: Int = 0

	@SerializedName("USER_NAME")
	var username: String? = null

}
