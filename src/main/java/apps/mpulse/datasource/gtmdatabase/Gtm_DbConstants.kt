/*
 * Defines the table names, column names and CREATE TABLE statements for three tables: check-ins,
 * remarks and activities. Each statement is built by interpolating the column constants, so
 * renaming a constant's value changes the schema text too.
 */
package apps.mpulse.datasource.gtmdatabase

object Gtm_DbConstants {
    const val DATABASE_NAME = "MPulse"
    const val DATABASE_VERSION = 1
    const val GTM_TABLE = "GtmTable"
    const val gMLONGITUDE = "GM_LONGITUDE"
    const val sHOPNAME = "SHOP_NAME"
    const val gMCHKINDT = "GM_CHKIN_DT"
    const val gMSTATUS = "GM_STATUS"
    /**
     * _ID and _RID both hold "id", and the remarks and activity statements use _ID as their key
     * column.
     */
    const val _ID = "id"
    const val gMTRNID = "GM_TRN_ID"
    const val gMUSID = "GM_US_ID"
    const val gMSHID = "GM_SH_ID"
    const val gMCHKOTDT = "GM_CHKOT_DT"
    const val gMCATEGORY = "GM_CATEGORY"
    const val gMLATITUDE = "GM_LATITUDE"
    const val STATUS = "status"
    /**
     * gMTRNID is the autoincrement key of GtmTable, while every other column is TEXT.
     */
    const val CREATE_TABLE_EMPLOYEE_CHECKIN = "CREATE TABLE $GTM_TABLE($gMTRNID INTEGER PRIMARY KEY AUTOINCREMENT, $gMUSID TEXT, $gMSHID TEXT, $gMCHKINDT TEXT, $gMCHKOTDT TEXT, $sHOPNAME TEXT, $gMCATEGORY TEXT, $gMLATITUDE TEXT, $gMLONGITUDE TEXT, $STATUS TEXT, $gMSTATUS TEXT)"

    //remarks

    const val REM_TABLE = "Rem_Table"
    const val _RID = "id"
    const val RREMARK = "reason_remark"
    const val RIDATE = "in_date"
    const val RINTIME = "in_time"
    const val ROTDATE = "out_date"
    const val ROUTTIME = "out_time"
    const val MISC = "misc"

    const val RDATE = "today"
    /**
     * The remarks table reuses gMUSID from the check-in table for its user column.
     */
    const val CREATE_TABLE_REM_TABLE = "CREATE TABLE $REM_TABLE($_ID INTEGER PRIMARY KEY AUTOINCREMENT, $gMUSID TEXT, $RREMARK TEXT,$RDATE TEXT,$RIDATE TEXT,$RINTIME TEXT,$ROTDATE TEXT,$ROUTTIME TEXT,$MISC TEXT  )"

    //Activity

    const val ACTV_TABLE = "ActivityTable"
    const val aCTIVITYNAME = "ACTIVITY_NAME"
    /**
     * AY_TRN_ID has the same text as gMTRNID, but in ActivityTable it is a TEXT column and not a
     * key.
     */
    const val AY_TRN_ID = "GM_TRN_ID"
    const val gMAYID = "GM_AY_ID"
    const val gMAGID = "GM_AG_ID"
    const val gMAYTXT = "GM_AY_TXT"
    const val CREATE_TABLE_EMPLOYEE_ACTIVITY = "CREATE TABLE $ACTV_TABLE($_ID INTEGER PRIMARY KEY AUTOINCREMENT, $AY_TRN_ID TEXT, $gMUSID TEXT, $gMAYTXT TEXT, $gMAYID TEXT, $aCTIVITYNAME TEXT, $gMAGID TEXT )"

}
