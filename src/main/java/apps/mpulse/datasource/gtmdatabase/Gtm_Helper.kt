/*
 * Stores check-in records, the activities attached to them and remark rows in a local SQLite
 * database of three tables, keyed for lookup by a user id held in the GM_US_ID column of each.
 * Read methods turn cursor rows into GtmdataItem, GtmactivitiesItem and RemResponse objects, and
 * each check-in read calls GET_ACTIVITY_LIST_BY_ID to attach its activities. Insert and remove
 * methods on the check-in table also write or clear the check-in time and shop name preferences.
 * Most methods open the database, do their work and close it again before returning, so no
 * connection is held between calls.
 */
package apps.mpulse.datasource.gtmdatabase

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.Gtm_Interface
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmactivitiesItem
import apps.mpulse.viewmodel.gtmmodel.GtmUserData.GtmdataItem

class Gtm_Helper (context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Table and column names shared by onCreate and every query, so renaming a column means
     * changing only its constant here; DATABASE_VERSION drives onUpgrade.
     */
    companion object {
        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "MPulse"
        private val TABLE_GTM = "GtmTable"
        /**
         * GM_TRN_ID is the autoincrement key of GtmTable but a plain TEXT column in ActivityTable,
         * where it links each activity row to its check-in.
         */
        private val KEY_GTMTRNID = "GM_TRN_ID";
        private val KEY_USID= "GM_US_ID"
        private val KEY_SHID= "GM_SH_ID"
        private val KEY_CHKINDT = "GM_CHKIN_DT"
        private val KEY_CHKOTDT = "GM_CHKOT_DT"
        private val KEY_NAME= "SHOP_NAME"
        private val KEY_CATEGORY= "GM_CATEGORY"
        private val KEY_LATITUDE = "GM_LATITUDE"
        private val KEY_LONGITUDE= "GM_LONGITUDE"
        /**
         * Both status columns are written as empty strings on insert; only GM_STATUS is read back,
         * into gStatus.
         */
        private val KEY_STATUS= "status"
        private val KEY_GMSTATUS= "GM_STATUS"

        private val TABLE_ACTIVITY = "ActivityTable"
        private val KEY_GMAYTXT= "GM_AY_TXT"
        private val KEY_GMAYID= "GM_AY_ID"
        private val KEY_GMAGID= "GM_AG_ID"
        private val KEY_ACTIVITYNAME= "ACTIVITY_NAME"

        private val Rem_Table = "Rem_Table"
        private val REASON = "reason_remark"
        /**
         * Holds the same column name as KEY_USID, so the GM_US_ID filters used on all three tables
         * refer to one column name.
         */
        private val GM_US_ID = "GM_US_ID"
        private val TODAY = "today"
        private val INDATE = "in_date"
        private val INTIME = "in_time"
        private val OUTDATE = "out_date"
        private val OUTTIME = "out_time"
        private val MISC = "misc"
    }
    /**
     * Runs only when the database file does not exist yet; ActivityTable and Rem_Table get their
     * own autoincrement id column, separate from the user and transaction columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val CREATE_GTM_TABLE = ("CREATE TABLE " + TABLE_GTM + "(" + KEY_GTMTRNID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USID + " TEXT, " + KEY_SHID + " TEXT, " + KEY_CHKINDT + " TEXT, " + KEY_CHKOTDT + " TEXT, " + KEY_NAME + " TEXT, " + KEY_CATEGORY +
                " TEXT, " + KEY_LATITUDE + " TEXT, " + KEY_LONGITUDE + " TEXT, " + KEY_STATUS + " TEXT, " + KEY_GMSTATUS + " TEXT)")
        val CREATE_ACTIVITY_TABLE = ("CREATE TABLE " + TABLE_ACTIVITY + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_GTMTRNID + " TEXT, " + KEY_USID + " TEXT, " + KEY_GMAYTXT + " TEXT, "
                + KEY_GMAYID + " TEXT, " + KEY_ACTIVITYNAME + " TEXT, " + KEY_GMAGID + " TEXT )")
        val create_rem_table = ("CREATE TABLE " + Rem_Table + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + "GM_US_ID TEXT, " + REASON + " TEXT,"
                + TODAY + " TEXT," + INDATE + " TEXT," + INTIME + " TEXT," + OUTDATE + " TEXT," + OUTTIME + " TEXT," + MISC + " TEXT  )")
        db.execSQL(CREATE_GTM_TABLE)
        db.execSQL(CREATE_ACTIVITY_TABLE)
        db.execSQL(create_rem_table)
    }
    /**
     * Any version bump drops all three tables and recreates them empty, so every stored check-in,
     * activity and remark is lost on upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GTM)
        db.execSQL("DROP TABLE IF EXISTS $TABLE_ACTIVITY")
        db.execSQL("DROP TABLE IF EXISTS $Rem_Table")
        // Create tables again
        onCreate(db)
    }

    /**
     * Writes one Rem_Table row; a null context or null response writes nothing, and remResponse.id
     * is what fills the GM_US_ID column.
     */
    fun REM_ADD_DATAS(activity: Context?, remResponse: RemResponse?) {
        if (activity != null) {
            if (remResponse != null) {
                val db = this.writableDatabase
                val values = ContentValues()
                values.put(REASON, remResponse.RREMARK)
                values.put(GM_US_ID, remResponse.id)
                values.put(TODAY, remResponse.RDATE)
                values.put(INDATE, remResponse.RIDATE)
                values.put(INTIME, remResponse.RINTIME)
                values.put(OUTDATE, remResponse.ROTDATE)
                values.put(OUTTIME, remResponse.ROUTTIME)
                values.put(MISC, remResponse.MISC)
                db.insert(Rem_Table, "", values)
                db.close()
            }
        }
    }

    /**
     * Deletes every remark row for all users; the context is only checked for null and is
     * otherwise unused.
     */
    fun REM_REMOVE_ALL_DATAS(activity: Context?){
        if(activity != null){

            val db = this.writableDatabase
            db.delete(Rem_Table,null,null)
            db.close()
        }
    }

    /**
     * A blank uid deletes nothing; the logged text is only for display, while the delete itself
     * binds uid as an argument.
     */
    fun REM_REMOVE_DATAS(uid:String){
        if(uid.isNotBlank()){
            Gtm_Methods.showMe("REM_REMOVE_DATAS","DELETE FROM $Rem_Table WHERE $GM_US_ID = $uid")
            val db = this.writableDatabase
            db.delete(Rem_Table,"GM_US_ID = ?", arrayOf(uid))
            db.close()
        }
    }

    /**
     * Returns every remark row whose GM_US_ID equals id, or an empty list when none match, since
     * moveToFirst then returns false and the loop is skipped.
     */
    fun REM_GET_DATAS(id:String): List<RemResponse> {

        val text = "SELECT * FROM $Rem_Table WHERE GM_US_ID = ?"
        val list = mutableListOf<RemResponse>()
        val db = this.readableDatabase
        val cursor = db.rawQuery(text, arrayOf(id))
        if (cursor.moveToFirst()) {
            do {

                val remResponse = RemResponse()

                remResponse.id = cursor.getString(cursor.getColumnIndex("id"))
                remResponse.RDATE = cursor.getString(cursor.getColumnIndex(TODAY))
                remResponse.RIDATE = cursor.getString(cursor.getColumnIndex(INDATE))
                remResponse.RINTIME = cursor.getString(cursor.getColumnIndex(INTIME))
                remResponse.ROTDATE = cursor.getString(cursor.getColumnIndex(OUTDATE))
                remResponse.ROUTTIME = cursor.getString(cursor.getColumnIndex(OUTTIME))
                remResponse.MISC = cursor.getString(cursor.getColumnIndex(MISC))
                remResponse.RREMARK = cursor.getString(cursor.getColumnIndex(REASON))
                remResponse.id = cursor.getString(cursor.getColumnIndex(GM_US_ID))

                list.add(remResponse)
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return list
    }

    /**
     * Fills a single GtmdataItem: if several rows match, each pass overwrites the same object, so
     * the last row wins; if none match, the item comes back with only its defaults set.
     */
    fun GET_CHECKIN_ITEMS_BY_TRN_ID(id:String,uId:String,todaysDate:String): GtmdataItem {
        val GtmDataItem = GtmdataItem()
        var GtmActivityItemsArray: List<GtmactivitiesItem> = arrayListOf()

        // selectQuery is only logged; the real query below binds id and uId as arguments, and
        // SQLite compares the bound text against the integer key, so "5" matches row 5.
        val selectQuery = "SELECT * FROM $TABLE_GTM WHERE $KEY_GTMTRNID = $id AND $KEY_USID = $uId"
        Log.d("GET_GTM_TABLE", selectQuery)
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_GTM WHERE $KEY_GTMTRNID = ? AND $KEY_USID = ?", arrayOf(id, uId))
        if (cursor.moveToFirst()) {
            do {
                GtmDataItem.gmtrnid = cursor.getString(cursor.getColumnIndex(KEY_GTMTRNID))
                GtmDataItem.gmusid = cursor.getString(cursor.getColumnIndex(KEY_USID))
                GtmDataItem.gmshid = cursor.getString(cursor.getColumnIndex(KEY_SHID))
                GtmDataItem.gmchkindt = cursor.getString(cursor.getColumnIndex(KEY_CHKINDT))
                GtmDataItem.gmchkotdt = cursor.getString(cursor.getColumnIndex(KEY_CHKOTDT))
                GtmDataItem.sHOPNAME = cursor.getString(cursor.getColumnIndex(KEY_NAME))
                GtmDataItem.gMCATEGORY = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY))
                GtmDataItem.gMLATITUDE = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE))
                GtmDataItem.gMLONGITUDE = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE))
                GtmDataItem.gStatus=cursor.getString(cursor.getColumnIndex(KEY_GMSTATUS))
                // gmdate is not stored in the table; it is always the caller's todaysDate.
                GtmDataItem.gmdate=todaysDate
                // The !! calls throw if the stored GM_US_ID is null; GM_TRN_ID comes from the
                // primary key and is never null.
                GtmActivityItemsArray = GET_ACTIVITY_LIST_BY_ID(
                    GtmDataItem.gmtrnid!!,
                    GtmDataItem.gmusid!!
                )
                // An empty activity list is stored as null rather than an empty list, so readers
                // of gtmactivities must check for null.
                if(GtmActivityItemsArray != null && GtmActivityItemsArray.isNotEmpty()){
                    // The cast holds because GET_ACTIVITY_LIST_BY_ID builds its result with
                    // mutableListOf.
                    GtmDataItem.gtmactivities = GtmActivityItemsArray as MutableList<GtmactivitiesItem>
                }else{
                    GtmDataItem.gtmactivities = null
                }

            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return GtmDataItem
    }

    /**
     * Builds one GtmdataItem per check-in row of the user, with no ORDER BY, and runs a separate
     * activity query for each row, so n check-ins cost n + 1 queries.
     */
    fun GET_CHECKIN_ITEMS(gMUSID:String,todaysDate:String): List<GtmdataItem> {
        val GtmDataItems = mutableListOf<GtmdataItem>()


        val selectQuery = "SELECT * FROM $TABLE_GTM WHERE $KEY_USID = $gMUSID"
        Log.d("GET_GTM_TABLE", selectQuery)
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_GTM WHERE $KEY_USID = ?", arrayOf(gMUSID))
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val GtmDataItem = GtmdataItem()
                GtmDataItem.gmtrnid = cursor.getString(cursor.getColumnIndex(KEY_GTMTRNID))
                GtmDataItem.gmusid = cursor.getString(cursor.getColumnIndex(KEY_USID))
                GtmDataItem.gmshid = cursor.getString(cursor.getColumnIndex(KEY_SHID))
                GtmDataItem.gmchkindt = cursor.getString(cursor.getColumnIndex(KEY_CHKINDT))
                GtmDataItem.gmchkotdt = cursor.getString(cursor.getColumnIndex(KEY_CHKOTDT))
                GtmDataItem.sHOPNAME = cursor.getString(cursor.getColumnIndex(KEY_NAME))
                GtmDataItem.gMCATEGORY = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY))
                GtmDataItem.gMLATITUDE = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE))
                GtmDataItem.gMLONGITUDE = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE))
                GtmDataItem.gStatus=cursor.getString(cursor.getColumnIndex(KEY_GMSTATUS))
                GtmDataItem.gmdate=todaysDate
                val tmpactivity = GET_ACTIVITY_LIST_BY_ID(GtmDataItem.gmtrnid!!, GtmDataItem.gmusid!!)
                if(tmpactivity != null && tmpactivity.isNotEmpty()){
                    GtmDataItem.gtmactivities = tmpactivity as MutableList<GtmactivitiesItem>
                }else{
                    GtmDataItem.gtmactivities = null
                }
                GtmDataItems.add(GtmDataItem)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return GtmDataItems
    }

    /**
     * Matches activities on both transaction and user; for _id "5" and _uId "12" only rows with
     * GM_TRN_ID '5' and GM_US_ID '12' are returned, each with groupcode set to an empty string.
     */
    fun GET_ACTIVITY_LIST_BY_ID(_id :String,_uId:String): List<GtmactivitiesItem> {
        val GtmActivityItems = mutableListOf<GtmactivitiesItem>()
        val selectQuery = "SELECT * FROM $TABLE_ACTIVITY WHERE $KEY_GTMTRNID = $_id AND $KEY_USID = $_uId"
        Log.d("GET_ACTV_TABLE", selectQuery)

        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_ACTIVITY WHERE $KEY_GTMTRNID = ? AND $KEY_USID = ?", arrayOf(_id, _uId))
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Runs a count over the whole ActivityTable once per row through IsTableEmpty; a
                // matching row already exists at this point, so the count is at least one.
                if(!IsTableEmpty(TABLE_ACTIVITY)){
                    val gmactivitiesItem = GtmactivitiesItem()
                    gmactivitiesItem.id = cursor.getString(cursor.getColumnIndex("id"))
                    gmactivitiesItem.gmaytxt = cursor.getString(cursor.getColumnIndex(KEY_GMAYTXT))
                    gmactivitiesItem.gmayid = cursor.getString(cursor.getColumnIndex(KEY_GMAYID))
                    gmactivitiesItem.gmagid = cursor.getString(cursor.getColumnIndex(KEY_GMAGID))
                    gmactivitiesItem.activityname = cursor.getString(cursor.getColumnIndex(KEY_ACTIVITYNAME))
                    gmactivitiesItem.gmid = cursor.getString(cursor.getColumnIndex(KEY_GTMTRNID))
                    gmactivitiesItem.groupcode = ""
                    GtmActivityItems.add(gmactivitiesItem)
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return GtmActivityItems
    }

    /**
     * GM_TRN_ID is left out, so SQLite assigns the next autoincrement value; the caller gets no
     * row id back.
     */
    fun INSERT_CHECKIN_ITEM(activity: FragmentActivity, gtmDataItem: GtmdataItem){
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_USID, gtmDataItem.gmusid)
        values.put(KEY_SHID, gtmDataItem.gmshid)
        values.put(KEY_CHKINDT, gtmDataItem.gmchkindt)
        values.put(KEY_CHKOTDT, gtmDataItem.gmchkotdt)
        values.put(KEY_NAME, gtmDataItem.sHOPNAME)
        values.put(KEY_CATEGORY, gtmDataItem.gMCATEGORY)
        values.put(KEY_LATITUDE, gtmDataItem.gMLATITUDE)
        values.put(KEY_LONGITUDE, gtmDataItem.gMLONGITUDE)
        values.put(KEY_STATUS,"")
        values.put(KEY_GMSTATUS,"")
// Inserting Row
        db.insert(TABLE_GTM, null, values)
        db.close() // Closing database connection

        // The preferences are read back from values, so they hold exactly what was written to the
        // row, null included.
        Preference.putPreference(activity, Gtm_Constants.CHECKEDINTIME, values.getAsString(KEY_CHKINDT),Gtm_Constants.DBA)
        Preference.putPreference(activity, Gtm_Constants.SHOPNAME, values.getAsString(KEY_NAME),Gtm_Constants.DBA)
    }

    /**
     * A null or empty list writes nothing and null entries are skipped; uId replaces each item's
     * own user.
     */
    fun INSERT_ACTIVITY_ITEM(gtmactivitiesItems: ArrayList<GtmactivitiesItem?>?, uId:String){
        if(gtmactivitiesItems != null){
            if(!gtmactivitiesItems.isEmpty()){
                val db = this.writableDatabase
                val arraysize = gtmactivitiesItems.size
                // All inserts share one connection opened before the loop and closed after it,
                // with no transaction around them, so each insert commits on its own.
                for(i in 0 until arraysize){
                    if(gtmactivitiesItems[i] != null){
                        val values = ContentValues()
                        // On a nullable value, toString turns null into the text "null", so a
                        // missing gmaytxt or gmid is stored as that text rather than as SQL NULL.
                        values.put(KEY_GMAYTXT, gtmactivitiesItems[i]!!.gmaytxt.toString())
                        values.put(KEY_USID, uId)
                        values.put(KEY_GTMTRNID, gtmactivitiesItems[i]!!.gmid.toString())
                        values.put(KEY_GMAYID, gtmactivitiesItems[i]!!.gmayid)
                        values.put(KEY_GMAGID, gtmactivitiesItems[i]!!.gmagid)
                        values.put(KEY_ACTIVITYNAME, gtmactivitiesItems[i]!!.activityname)
                        db.insert(TABLE_ACTIVITY, null, values)
                    }
                }
                println("db data inserted")
                db.close()
            }
        }
    }

    /**
     * Deletes every check-in of the user rather than one transaction, then blanks the time and
     * shop preferences and clears the whole DBA preference store.
     */
    fun REMOVE_CHECKIN_ITEM(activity: FragmentActivity, id:String){

        println("true = deleted GTM_TABLE")
        if(id.isNotBlank()){
            val db = this.writableDatabase
            db.delete(TABLE_GTM,"GM_US_ID= ? ", arrayOf(id))
            db.close()
            Preference.putPreference(activity, Gtm_Constants.CHECKEDINTIME, "",Gtm_Constants.DBA)
            Preference.putPreference(activity, Gtm_Constants.SHOPNAME, "",Gtm_Constants.DBA)
            Preference.ClearSharedPreference(activity, Gtm_Constants.DBA)
        }

    }

    /**
     * A blank id only reports false; otherwise the callback gets true right after the delete,
     * before the preferences are cleared, so a listener that reads them at that moment still sees
     * the old values.
     */
    fun REMOVE_CHECKIN_ITEM(activity: Context, id:String, deleteData: Gtm_Interface.DeleteData) {

        if(id.isBlank()){
            deleteData.deleteData(false)
        }else{
            println("true = deleted GTM_TABLE")
            val db = this.writableDatabase
            db.delete(TABLE_GTM,"GM_US_ID= ? ", arrayOf(id))
            db.close()
            deleteData.deleteData(true)
            Preference.putPreference(activity, Gtm_Constants.CHECKEDINTIME, "",Gtm_Constants.DBA)
            Preference.putPreference(activity, Gtm_Constants.SHOPNAME, "",Gtm_Constants.DBA)
            Preference.ClearSharedPreference(activity, Gtm_Constants.DBA)
        }

    }

    /**
     * Removes all activities of the user across every transaction, then reports true; a blank uId
     * reports false and changes nothing.
     */
    fun REMOVE_ACTIVITY_ITEM(activity: Context, uId: String, deleteData: Gtm_Interface.DeleteData) {
        if(uId.isBlank()){
            deleteData.deleteData(false)
        }else{
            println("true = DELETE FROM ActivityTableWHERE GM_US_ID = ?")
            val db = this.writableDatabase
            db.delete(TABLE_ACTIVITY,"$KEY_USID = ?", arrayOf(uId))
            db.close()
            deleteData.deleteData(true)
        }
    }

    /**
     * Does the same delete as the callback variant, but a blank uId is silently ignored.
     */
    fun REMOVE_ACTIVITY_ITEM(uId: String) {
        if(uId.isNotBlank()){
            println("true = DELETE FROM ActivityTableWHERE GM_US_ID = ?")
            val db = this.writableDatabase
            db.delete(TABLE_ACTIVITY,"$KEY_USID = ?", arrayOf(uId))
            db.close()
        }
    }

    /**
     * All three values must be non-blank; the delete then removes one activity by its own row id,
     * further limited to the given transaction and user.
     */
    fun REMOVE_ACTIVITY_ITEM_BY_ID(id: String, gmid: String, uId: String) {
        if(!id.isBlank() && !gmid.isBlank() && !uId.isBlank()){
            val del = "true = DELETE FROM ActivityTable WHERE GM_TRN_ID = $gmid AND id = $id AND GM_US_ID = $uId"
            println(del)
            val db = this.writableDatabase
            db.delete(TABLE_ACTIVITY,"$KEY_GTMTRNID = ? AND id = ? AND GM_US_ID = ? ", arrayOf(gmid,id,uId))
            db.close()
        }else{
            println("Cannot REMOVE_ACTIVITY_ITEM_BY_ID")
        }
    }

    /**
     * The table name goes into the SQL text unbound, so only the table constants should be passed;
     * a blank name counts as empty and returns true.
     */
    fun IsTableEmpty(tableName: String):Boolean{
        var isempty = false
        val count: Int
        val cnt = if(!tableName.isBlank()) {
            val db = this.writableDatabase
            val countQuery = "SELECT count(*) FROM $tableName"
            val cursor = db.rawQuery(countQuery, null)
            cursor.moveToFirst()
            count = cursor.getInt(0)
            cursor.close()
            db.close()
            count
        }else{
            0
        }

        if (cnt == 0) {
            isempty = true
        }
        return isempty
    }

    /**
     * Never returns null in this code: a blank table name gives true, and a blank uId compares
     * GM_US_ID = null, which matches no row in SQL, so the count is 0 and the result is true.
     */
    fun hasNoTableData(tableName: String,uId: String): Boolean? {
        val cnt = if(!tableName.isBlank()) {
            val db = this.writableDatabase
            val countQuery = if(uId.isBlank()) "SELECT count(*) FROM $tableName WHERE GM_US_ID = null" else "SELECT count(*) FROM $tableName WHERE GM_US_ID = ?"
            val args = if(uId.isBlank()) null else arrayOf(uId)
            val cursor = db.rawQuery(countQuery, args)
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            db.close()
            count
        }else{
            return true
        }

        return cnt == 0
    }

    /**
     * activityid is turned into a string to be bound; use closes the cursor, while the database is
     * left open after this check.
     */
    fun activityAlreadyExists(trnId:String, activityid: Int, uId:String): Boolean {
        val db = this.readableDatabase
        val selectquery = "selectquer = "+"SELECT GM_TRN_ID FROM $TABLE_ACTIVITY WHERE GM_TRN_ID = ? AND GM_AY_ID = ? AND GM_US_ID = ? "
        println(selectquery)
        val cursor = db.rawQuery("SELECT GM_TRN_ID FROM $TABLE_ACTIVITY WHERE GM_TRN_ID = ? AND GM_AY_ID = ? AND GM_US_ID = ? ",
            arrayOf(trnId, activityid.toString(),uId))
        return cursor.use { it.count > 0 }

    }

    /**
     * Finds a duplicate by activity text and name for the user in any transaction, so the same
     * activity under another check-in also counts as existing.
     */
    fun addedActivityAlreadyExists(gmaytext:String, activityname:String, uId:String): Boolean {
        val db = this.readableDatabase
        val selectquery = "selectquer = "+"SELECT $KEY_GTMTRNID FROM $TABLE_ACTIVITY WHERE $KEY_GMAYTXT = ? AND $KEY_ACTIVITYNAME = ? AND $KEY_USID = ?"
        println(selectquery)
        val cursor = db.rawQuery("SELECT $KEY_GTMTRNID FROM $TABLE_ACTIVITY WHERE $KEY_GMAYTXT = ? AND $KEY_ACTIVITYNAME = ? AND $KEY_USID = ?",
            arrayOf(gmaytext, activityname, uId))
        return cursor.use { it.count > 0 }
    }

}
