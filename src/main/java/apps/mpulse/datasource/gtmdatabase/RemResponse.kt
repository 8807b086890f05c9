package apps.mpulse.datasource.gtmdatabase

data class RemResponse(
    var rDATE: String?=null,
    var rIDATE: String?=null,
    var rINTIME: String?=null,
    var rOTDATE: String?=null,
    var rOUTTIME: String?=null,
    var mISC: String?=null,
    var rREMARK: String?=null,
    var id: String?=null
)
