/*
 * Carries one message string, read from a JSON "type" field by Gson, with a default when none is
 * given.
 */
package apps.mpulse.utilities.gtmutil

import com.google.gson.annotations.SerializedName

class NoDatasModels(
    @SerializedName("type") val type: String = ""
)
