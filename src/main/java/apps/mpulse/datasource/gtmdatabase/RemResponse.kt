/*
 * Carries one remarks row as nullable strings, with field names matching the Gtm_DbConstants
 * column constants.
 */
package apps.mpulse.datasource.gtmdatabase

data class RemResponse(
    var RDATE: String?=null,
    var RIDATE: String?=null,
    var RINTIME: String?=null,
    var ROTDATE: String?=null,
    var ROUTTIME: String?=null,
    var MISC: String?=null,
    var RREMARK: String?=null,
    var id: String?=null
)
