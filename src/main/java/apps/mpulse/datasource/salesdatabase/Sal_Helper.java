/*
 * Stores sales and competitor data in a local SQLite database of five tables whose names, columns
 * and create statements all come from Sal_DbConstants.INSTANCE. Catalogue rows enter the
 * sales-item and competitor-item tables through INSERT_SALES_ITEM, INSERT_SALES_KIT and
 * INSERT_COMPETITOR_ITEM. They are browsed by category or model and edited in place by the UPDATE
 * methods. The FOR_POST and TO_PARK readers then filter them into AddSalesData or
 * AddCompetitorData objects. Those objects can be written into the own-sales and own-competitor
 * park tables, read back by id or model with the current user id from Preference attached, and
 * removed. Most data methods open the helper's database, run a single query or statement, and
 * close the database again before returning.
 */
package apps.mpulse.datasource.salesdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import apps.mpulse.utilities.Preference;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorData;
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorData;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesData;
import apps.mpulse.viewmodel.salesmodel.sales.Kit;
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the database file is
 * opened and onUpgrade when the stored version is lower than the one given to the constructor. The
 * class declares no fields of its own, so all state lives in the database file.
 */
public class Sal_Helper extends SQLiteOpenHelper {

    /**
     * Passes the database name and version from Sal_DbConstants with a null CursorFactory, so
     * queries return the framework's default cursors. Raising that version number is what triggers
     * onUpgrade on installs that already have the file.
     */
    public Sal_Helper(Context context) {
        super(context, Sal_DbConstants.INSTANCE.getDATABASE_NAME(), null, Sal_DbConstants.INSTANCE.getDATABASE_VERSION());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The five create statements run in this order. onUpgrade calls this method after its
        // drops, so each table created here needs a matching drop there to be rebuilt on upgrade.
        sqLiteDatabase.execSQL(Sal_DbConstants.INSTANCE.getCREATE_TABLE_GET_OWN_SALES());
        sqLiteDatabase.execSQL(Sal_DbConstants.INSTANCE.getCREATE_TABLE_SALES_ITEM());
        sqLiteDatabase.execSQL(Sal_DbConstants.INSTANCE.getCREATE_TABLE_SALES_KIT());
        sqLiteDatabase.execSQL(Sal_DbConstants.INSTANCE.getCREATE_TABLES_GET_OWN_COMPETITOR());
        sqLiteDatabase.execSQL(Sal_DbConstants.INSTANCE.getCREATE_TABLE_COMPETITOR_ITEM());

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Both version arguments are ignored: any upgrade drops all five tables, discarding parked
        // and catalogue rows alike, and rebuilds them empty. IF EXISTS keeps a drop from failing
        // when a table is absent.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Sal_DbConstants.INSTANCE.getGET_OWN_SALES());
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE());
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Sal_DbConstants.INSTANCE.getSALES_KIT_TABLE());
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE());
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR());
        // Runs only after every drop, so the create statements never meet a table that still
        // exists.
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns true when TableName holds at least one row whose _ID equals SalesSQL_ID and whose
     * ITEM_MODEL equals Model. Both values are bound as parameters, but the table name is joined
     * into the SQL text, so it must name a real table that has both columns. For example, id "7"
     * with model "A1" gives false if row 7 holds model "A2".
     */
    public boolean CheckIsDataAlreadyInDBorNot(String TableName,
                                               String SalesSQL_ID,String Model){
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "Select * from " + TableName + " where " + Sal_DbConstants.INSTANCE.get_ID() + " = ?" +
                " AND " + Sal_DbConstants.INSTANCE.getITEM_MODEL() + " = ?";
        // Prints the query with the values spliced in, for console reading only; the statement
        // actually run is the parameterised one below.
        System.out.println("Select * from " + TableName + " where " + Sal_DbConstants.INSTANCE.get_ID() + " = " + SalesSQL_ID +
                " AND " + Sal_DbConstants.INSTANCE.getITEM_MODEL() + " = " + Model);
        // String.valueOf on a null String yields the text "null", so a null id or model is
        // compared with that literal word, not with SQL NULL.
        Cursor c=sqldb.rawQuery(Query, new String[] {String.valueOf(SalesSQL_ID), String.valueOf(Model)});
        // Only the row count matters here; no column is read, and the cursor is closed on both
        // return paths.
        if(c.getCount() <= 0){
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Reads every row of the own-sales park table into AddSalesData, filling only the row id,
     * date, model and quantity. Price and delivery type stay unset, unlike GET_SALES_PARK_ITEMS,
     * which reads those but not the id. An empty table gives an empty list, never null.
     */
    public List<AddSalesData> GET_SALES_PARK_ITEMS_TO_LIST()
    {
        List<AddSalesData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_SALES();
        Log.d("GET_SALES_PARK_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // moveToFirst returns false for an empty result, which skips the do-while entirely;
        // without this guard the loop body would read from a cursor that has no current row.
        if (cursor.moveToFirst()) {
            do {
                AddSalesData getItem = new AddSalesData();
                // getColumnIndex returns -1 for a column name the result lacks, so every column
                // named in these reads must exist in the created table.
                getItem.setDb_Id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setSL_DATE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_DATE())));
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL())));
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_QUANTITY())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing the database after each read means the next getReadableDatabase call opens it
        // again.
        db.close();
        return List;
    }

    /**
     * Competitor counterpart of GET_SALES_PARK_ITEMS_TO_LIST: reads the own-competitor park table,
     * keeping the row id, date, model and quantity. RSP and SALE_ID are not read here;
     * GET_COMPETITOR_PARK_ITEMS reads them instead.
     */
    public List<AddCompetitorData> GET_COMPETITOR_PARK_ITEMS_TO_LIST()
    {
        List<AddCompetitorData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR();
        Log.d("GET_CA_PARK_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddCompetitorData getItem = new AddCompetitorData();
                getItem.setDb_Id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setCM_DATE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_DATE())));
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL())));
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_QUANTITY())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Builds the upload list from the sales-item table. Only rows with a quantity and a delivery
     * type are returned, each tagged with the user id stored in the LOGIN_DETAILS preference under
     * the key userId. The price comes from ORIGINAL_SALE_PRICE, which UPDATE_SALES_ITEM_TEXT may
     * have overwritten.
     */
    public List<AddSalesData> GET_SALES_ITEMS_FOR_POST(Context context)
    {
        List<AddSalesData> List = new ArrayList<>();
        // A row is kept when QTY differs from a single space and DELIVERY_TYPE differs from the
        // empty string. A comparison with NULL is not true in SQL, so rows where either column is
        // NULL are dropped as well.
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " WHERE "+
                Sal_DbConstants.INSTANCE.getQTY() + " != ' ' AND "+Sal_DbConstants.INSTANCE.getDELIVERY_TYPE()+" != ''";
        Log.d("_FOR_POST", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddSalesData getItem = new AddSalesData();
                // The preference is read again for each row, but every row of one call receives
                // the same stored user id.
                getItem.setSL_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setSL_DELIVERY_TYPE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE())));
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                // Quantity and price are read as strings and leave this method exactly as stored,
                // with no numeric conversion or validation.
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setSL_SALE_PRICE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Uses the same filter as GET_SALES_ITEMS_FOR_POST, but stamps each item with today's date in
     * dd/MM/yy form instead of the user id. The result holds the date, delivery type, model,
     * quantity and price that INSERT_SALES_PARK_ITEM stores.
     */
    public List<AddSalesData> GET_SALES_ITEMS_TO_PARK()
    {
        List<AddSalesData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " WHERE "+
                Sal_DbConstants.INSTANCE.getQTY() + " != ' ' AND "+Sal_DbConstants.INSTANCE.getDELIVERY_TYPE()+" != ''";
        Log.d("_FOR_POST", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddSalesData getItem = new AddSalesData();
                // The date is computed per row, so a call that crosses midnight can give rows of
                // one batch different dates.
                getItem.setSL_DATE(Sales_Methods.INSTANCE.getTodaysDate("dd/MM/yy"));
                getItem.setSL_DELIVERY_TYPE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE())));
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setSL_SALE_PRICE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Appends one row to the own-competitor park table. The date column always gets today's date
     * in dd/MM/yy form, whatever date getItem carries; model, RSP, quantity and SALE_ID are copied
     * from getItem. Nothing here checks for an existing row with the same model, so repeated calls
     * add duplicates, and REMOVE_COMPETITOR_ITEM_PARK_BY_MODEL deletes all of them together.
     */
    public void INSERT_COMPETITOR_PARK_ITEM(AddCompetitorData getItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Because the date is fixed at insert time, rows parked on different days for the same
        // model keep separate dates.
        contentValues.put(Sal_DbConstants.INSTANCE.getCM_DATE(), Sales_Methods.INSTANCE.getTodaysDate("dd/MM/yy"));
        contentValues.put(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL(), getItem.getCM_IC_ITEM_MODEL());
        contentValues.put(Sal_DbConstants.INSTANCE.getCM_IC_RSP(), getItem.getCM_IC_RSP());
        contentValues.put(Sal_DbConstants.INSTANCE.getCM_QUANTITY(), getItem.getCM_QUANTITY());
        contentValues.put(Sal_DbConstants.INSTANCE.getSALE_ID(), getItem.getSALE_ID());

        // The ContentValues always holds five keys, even when a getter returns null, so the null
        // nullColumnHack is never needed; a null getter value is stored as SQL NULL.
        db.insert(Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR(), null, contentValues);
        db.close();
    }

    /**
     * Appends one row to the own-sales park table, with date, model, price, quantity and delivery
     * type taken from getItem unchanged; the caller therefore supplies the date, for example
     * through GET_SALES_ITEMS_TO_PARK. _ID is not set here, and that column's value is the id
     * later passed to GET_SALES_PARK_ITEMS_BY_ID_FOR_POST and REMOVE_SALES_ITEM_PARK_BY_ID.
     */
    public void INSERT_SALES_PARK_ITEM(AddSalesData getItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Sal_DbConstants.INSTANCE.getSL_DATE(), getItem.getSL_DATE());
        contentValues.put(Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL(), getItem.getSL_IT_ITEM_MODEL());
        contentValues.put(Sal_DbConstants.INSTANCE.getSL_SALE_PRICE(), getItem.getSL_SALE_PRICE());
        contentValues.put(Sal_DbConstants.INSTANCE.getSL_QUANTITY(), getItem.getSL_QUANTITY());
        contentValues.put(Sal_DbConstants.INSTANCE.getSL_DELIVERY_TYPE(), getItem.getSL_DELIVERY_TYPE());

        db.insert(Sal_DbConstants.INSTANCE.getGET_OWN_SALES(), null, contentValues);
        db.close();
    }

    /**
     * Copies one catalogue item into the sales-item table and records itemType with it. That type
     * lets these rows be told apart from the kit rows INSERT_SALES_KIT writes into the same table,
     * as long as callers pass different types.
     */
    public void INSERT_SALES_ITEM(SalesGetItemData getItem,String itemType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // ITEM_MODEL written here is the second key, besides _ID, that the update methods and
        // CheckIsDataAlreadyInDBorNot match on.
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_ID(), getItem.getItem_id());
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_CATEGORY(), getItem.getItem_category());
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_MODEL(), getItem.getItem_model());
        contentValues.put(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE(), getItem.getOriginal_sale_price());
        contentValues.put(Sal_DbConstants.INSTANCE.getCURRENCY(), getItem.getCurrency());
        contentValues.put(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT(), getItem.getBusiness_unit());
        contentValues.put(Sal_DbConstants.INSTANCE.getQTY(), getItem.getQty());
        contentValues.put(Sal_DbConstants.INSTANCE.getSTATUS(), getItem.getStatus());
        contentValues.put(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE(), getItem.getDel_type());
        // itemType is the only value not taken from getItem; GET_SALES_ITEMS and the category and
        // model readers return it as item_type.
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_TYPE(), itemType);

        db.insert(Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE(), null, contentValues);
        db.close();
    }

    /**
     * Stores a Kit in the sales-item table, the same one INSERT_SALES_ITEM uses. Kit code maps to
     * ITEM_ID, kit model to ITEM_MODEL and kit price to ORIGINAL_SALE_PRICE. Kit rows therefore
     * show up in GET_SALES_ITEMS, the category and model searches and the FOR_POST filter just
     * like plain items, told apart only through itemType.
     */
    public void INSERT_SALES_KIT(Kit getItem,String itemType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_ID(), getItem.getKitcode());
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_CATEGORY(), getItem.getKit_category());
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_MODEL(), getItem.getKit_model());
        contentValues.put(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE(), getItem.getKit_price());
        contentValues.put(Sal_DbConstants.INSTANCE.getCURRENCY(), getItem.getKit_currency());
        // BUSINESS_UNIT receives main_item_id_model, so readers of the sales-item table return
        // that value through business_unit for kit rows.
        contentValues.put(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT(), getItem.getMain_item_id_model());
        contentValues.put(Sal_DbConstants.INSTANCE.getQTY(), getItem.getQty());
        contentValues.put(Sal_DbConstants.INSTANCE.getSTATUS(), getItem.getStatus());
        contentValues.put(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE(), getItem.getDel_type());
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_TYPE(), itemType);

        db.insert(Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE(),null, contentValues);
        db.close();
    }

    /**
     * Deletes every row of the sales-item table, item and kit rows alike, because both the where
     * clause and its arguments are null. The park tables and the kit table are untouched.
     */
    public void REMOVE_ALL_SALES_ITEM() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE(),null,null);
        db.close();
    }

    /**
     * Reads the whole sales-item table, including the row id and the item type, in the table's
     * natural order because no ORDER BY is given.
     */
    public List<SalesGetItemData> GET_SALES_ITEMS()
    {
        List<SalesGetItemData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE();
        Log.d("GET_SALES_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                SalesGetItemData getItem = new SalesGetItemData();
                // Db_Id is read with getInt here, while the park readers take _ID as a string.
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
                getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
                getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                getItem.setDel_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE())));
                getItem.setItem_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_TYPE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * count(*) always returns exactly one row, even for an empty table, so moving to the first row
     * and reading column 0 needs no emptiness check. Returns true for zero rows and false
     * otherwise. TableName is joined into the SQL, so it must name an existing table.
     */
    public Boolean IsTableEmpty(String TableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String count = "SELECT count(*) FROM " + TableName;
        Cursor mcursor = db.rawQuery(count, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        mcursor.close();
        db.close();
        if(icount  > 0)
            return false;
        else
            return true;
    }

    /**
     * Reads the own-sales park table with model, price, quantity and delivery type, which are the
     * fields INSERT_SALES_PARK_ITEM wrote apart from the date. The row id is not read, so these
     * items carry no id for the by-id methods.
     */
    public List<AddSalesData> GET_SALES_PARK_ITEMS()
    {
        List<AddSalesData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_SALES();
        Log.d("GET_SALES_PARK_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddSalesData getItem = new AddSalesData();
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL())));
                getItem.setSL_SALE_PRICE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_SALE_PRICE())));
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_QUANTITY())));
                getItem.setSL_DELIVERY_TYPE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_DELIVERY_TYPE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Returns one SalesGetItemData per distinct ITEM_CATEGORY in the sales-item table, with only
     * the category set. DISTINCT folds repeats, so categories A, A, B give two entries. A NULL
     * category counts as one value and comes back as a null string. Order is unspecified.
     */
    public List<SalesGetItemData> GET_SALES_ITEMS_CATEGORIES()
    {
        List<SalesGetItemData> List = new ArrayList<>();
        // Only the category column is selected, so reading any other column from this cursor would
        // find index -1.
        String sql = "SELECT DISTINCT " + Sal_DbConstants.INSTANCE.getITEM_CATEGORY() +
                " FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE();
        Log.d("SALES_ITEMS_CATEGORIES", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                SalesGetItemData getItem = new SalesGetItemData();
                getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Substring search on ITEM_MODEL: the model is wrapped in % on both sides and bound as a
     * parameter, so "10" matches both "X100" and "A10". SQLite's LIKE ignores case for ASCII
     * letters by default, and any % or _ inside model acts as a wildcard instead of a literal
     * character.
     */
    public List<SalesGetItemData> GET_SALES_ITEM_BY_MODEL(String model)
    {
        List<SalesGetItemData> List = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " WHERE " +
                Sal_DbConstants.INSTANCE.getITEM_MODEL() + " LIKE ?";
        Log.d("GET_SALES_ITEM_BY_MODEL", sql);
        // Java string concatenation turns a null model into the pattern %null%, which searches for
        // that text.
        Cursor cursor = db.rawQuery(sql, new String[] {"%" + model + "%"});
        if (cursor.moveToFirst()) {
            do {
                SalesGetItemData getItem = new SalesGetItemData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
                getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
                getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setDel_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                getItem.setItem_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_TYPE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Reads every row of the kit table, setting the fields shared with sales items; delivery type
     * and item type are not read here.
     */
    public List<SalesGetItemData> GET_SALES_KIT(){

        List<SalesGetItemData> List = new ArrayList<SalesGetItemData>();
        String selectQuery = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getSALES_KIT_TABLE();
        Log.d("GET_SALES_KIT", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SalesGetItemData getItem = new SalesGetItemData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
                getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
                getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return List;
    }

    /**
     * Exact match on ITEM_CATEGORY, bound as a parameter; values returned by
     * GET_SALES_ITEMS_CATEGORIES can be passed straight in. A null category binds as the text
     * "null", so rows whose category is SQL NULL are not found this way.
     */
    public List<SalesGetItemData> GET_SALES_ITEM_BY_CATEGORY(String category)
    {
        List<SalesGetItemData> List = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " WHERE "
                + Sal_DbConstants.INSTANCE.getITEM_CATEGORY() + " = ?";
        Log.d("GET_SALM_BY_CATEGORY", sql);
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(category)});
        if (cursor.moveToFirst()) {
            do {
                SalesGetItemData getItem = new SalesGetItemData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
                getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
                getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
                getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                getItem.setDel_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE())));
                getItem.setItem_type(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_TYPE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Returns every parked sale whose model equals model exactly, each tagged with the current
     * user id. This is an equality test, unlike the substring search of GET_SALES_ITEM_BY_MODEL.
     */
    public List<AddSalesData> GET_SALES_PARK_ITEMS_BY_MODEL_FOR_POST(String model,Context context)
    {
        List<AddSalesData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_SALES()+" WHERE " +
                Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL()+" = ?";
        Log.d("_FOR_POST", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        // Binding model as a parameter keeps quotes or percent signs in it literal for this
        // equality test.
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(model)});

        if (cursor.moveToFirst()) {
            do {
                AddSalesData getItem = new AddSalesData();
                getItem.setSL_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setSL_DELIVERY_TYPE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_DELIVERY_TYPE())));
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL())));
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_QUANTITY())));
                getItem.setSL_SALE_PRICE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_SALE_PRICE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Fills one AddSalesData from the parked sale with the given _ID. The loop writes into the
     * same object for each match, so with several matches the last row read wins. With no match
     * the result is a fresh AddSalesData on which no setter was called, never null.
     */
    public AddSalesData GET_SALES_PARK_ITEMS_BY_ID_FOR_POST(String id, Context context)
    {
        AddSalesData getItem = new AddSalesData();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_SALES()+" WHERE " +
                Sal_DbConstants.INSTANCE.get_ID()+" = ?";
        Log.d("SALES_PARK_FOR_POST", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                getItem.setSL_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setSL_DELIVERY_TYPE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_DELIVERY_TYPE())));
                getItem.setSL_IT_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_IT_ITEM_MODEL())));
                getItem.setSL_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_QUANTITY())));
                getItem.setSL_SALE_PRICE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSL_SALE_PRICE())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return getItem;

    }

    /**
     * Deletes the parked sales whose _ID equals id; an id with no row deletes nothing and raises
     * no error.
     */
    public void REMOVE_SALES_ITEM_PARK_BY_ID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Sal_DbConstants.INSTANCE.getGET_OWN_SALES(),Sal_DbConstants.INSTANCE.get_ID()+" = ? ",new String[] {String.valueOf(id)});
        db.close();
    }

    /**
     * Fetches one sales-item row by its integer _ID, appended to the SQL as digits, so the id
     * cannot alter the statement. The id must belong to an existing row, because the reads below
     * assume moveToFirst landed on one. Delivery type and item type are not read.
     */
    public SalesGetItemData GET_ALL_SALES_ITEM_BY_ID(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " WHERE " +
                Sal_DbConstants.INSTANCE.get_ID() + " = " + id;
        Log.d("GET_SALES_ITEM_BY_ID", sql);
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor!=null){
            cursor.moveToFirst();
        }
        SalesGetItemData getItem = new SalesGetItemData();
        getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
        getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
        getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
        getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
        getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
        getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
        getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
        getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
        getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
        cursor.close();
        return getItem;
    }

    /**
     * Same lookup as GET_ALL_SALES_ITEM_BY_ID, but against the kit table, with the same
     * requirement that a row with this id exists.
     */
    public SalesGetItemData GET_SALES_KIT_BY_ID(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getSALES_KIT_TABLE() + " WHERE " +
                Sal_DbConstants.INSTANCE.get_ID() + " = " + id;
        Log.d("GET_SALES_KIT_BY_ID", sql);
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor!=null){
            cursor.moveToFirst();
        }
        SalesGetItemData getItem = new SalesGetItemData();
        getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
        getItem.setItem_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_ID())));
        getItem.setItem_category(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_CATEGORY())));
        getItem.setItem_model(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_MODEL())));
        getItem.setOriginal_sale_price(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
        getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
        getItem.setBusiness_unit(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBUSINESS_UNIT())));
        getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
        getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
        cursor.close();
        return getItem;
    }

    /**
     * Overwrites QTY and ORIGINAL_SALE_PRICE on the sales-item row whose _ID is dbId and whose
     * ITEM_MODEL is ItemModel. Both conditions must hold; if the model does not match the id, no
     * row changes and no error is raised. The earlier price is replaced, so later FOR_POST and
     * TO_PARK reads see the edited one.
     */
    public void UPDATE_SALES_ITEM_TEXT(String updatedQuantity,String dbId,String updatedSale,String ItemModel)
    {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // String.valueOf returns a String argument unchanged, and gives the text "null" for null,
        // so a null argument is stored as that word rather than as SQL NULL.
        values.put(Sal_DbConstants.INSTANCE.getQTY(), String.valueOf(updatedQuantity));
        values.put(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE(), String.valueOf(updatedSale));

        // update

        db.update(Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE(), // table
                values, // column/value
                Sal_DbConstants.INSTANCE.get_ID() + " = ? AND " +    Sal_DbConstants.INSTANCE.getITEM_MODEL() +  " = ?", // selections
                new String[] { String.valueOf(dbId),String.valueOf(ItemModel)});
        // Builds a readable form of the update for console output only; the update above is the
        // statement that ran.
        System.out.println("values = UPDATE " +Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE()+ " SET " +
                Sal_DbConstants.INSTANCE.getQTY()+ " = " + updatedQuantity +","+       Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE() + " = " + updatedSale +  ", WHERE " +
                Sal_DbConstants.INSTANCE.get_ID()+" = "+dbId+" AND " + Sal_DbConstants.INSTANCE.getITEM_MODEL() + " = " + ItemModel);
        // close
        db.close();
    }
    /**
     * Sets DELIVERY_TYPE on the sales-item row matching both dbId and ItemModel. Once it holds a
     * value other than the empty string, and QTY is not a single space, the row passes the
     * GET_SALES_ITEMS_FOR_POST and GET_SALES_ITEMS_TO_PARK filters.
     */
    public void UPDATE_SALES_ITEM_DELTYPE(String dbId,String deliveryType,String ItemModel)
    {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // A null deliveryType is stored as the text "null" through String.valueOf, and that text
        // also passes the FOR_POST filter.
        values.put(Sal_DbConstants.INSTANCE.getDELIVERY_TYPE(), String.valueOf(deliveryType));

        // update

        db.update(Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE(), // table
                values, // column/value
                Sal_DbConstants.INSTANCE.get_ID() + " = ? AND " +    Sal_DbConstants.INSTANCE.getITEM_MODEL() +  " = ?", // selections
                new String[] { String.valueOf(dbId),String.valueOf(ItemModel)});
        System.out.println("values = UPDATE " + Sal_DbConstants.INSTANCE.getSALES_ITEM_TABLE() + " SET " +
                Sal_DbConstants.INSTANCE.getDELIVERY_TYPE()+ " =  " + deliveryType + " WHERE " +
                Sal_DbConstants.INSTANCE. get_ID()+" = "+dbId+" AND " +Sal_DbConstants.INSTANCE.getITEM_MODEL() + " = " + ItemModel);
        // close
        db.close();
    }

    /**
     * Adds one competitor catalogue row. The item's rsp goes into the ORIGINAL_SALE_PRICE column,
     * the same column name the sales-item table uses for its price, and the competitor readers
     * read it back into rsp.
     */
    public void INSERT_COMPETITOR_ITEM (MyCompetitorData getItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Sal_DbConstants.INSTANCE.getITEM_COMP_ID(), getItem.getItem_comp_id());
        contentValues.put(Sal_DbConstants.INSTANCE.getBRAND(),getItem.getBrand());
        contentValues.put(Sal_DbConstants.INSTANCE.getCATEGORY(), getItem.getCategory());
        contentValues.put(Sal_DbConstants.INSTANCE.getMODEL(),getItem.getModel());
        contentValues.put(Sal_DbConstants.INSTANCE.getCURRENCY(),getItem.getCurrency());
        contentValues.put(Sal_DbConstants.INSTANCE.getQTY(),getItem.getQty());
        contentValues.put(Sal_DbConstants.INSTANCE.getSTATUS(),getItem.getStatus());
        contentValues.put(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE(),getItem.getRsp());
        db.insert(Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE(),
                null, contentValues);
        db.close();
    }

    /**
     * Returns one MyCompetitorData per distinct CATEGORY in the competitor-item table, with only
     * the category set; repeats fold into one entry and order is unspecified.
     */
    public List<MyCompetitorData> GET_COMPETITOR_ITEMS_CATEGORIES() {

        List<MyCompetitorData> List = new ArrayList<>();
        String sql = "SELECT DISTINCT " + Sal_DbConstants.INSTANCE.getCATEGORY() +
                " FROM " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE();
        Log.d("COMPET_ITEMS_CATEGORIES", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                MyCompetitorData getItem = new MyCompetitorData();
                getItem.setCategory(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCATEGORY())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;

    }

    /**
     * Reads the whole competitor-item table, mapping ORIGINAL_SALE_PRICE back to rsp the same way
     * INSERT_COMPETITOR_ITEM stored it.
     */
    public List<MyCompetitorData> GET_COMPETITOR_ITEMS()
    {
        List<MyCompetitorData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE();
        Log.d("GET_COMSA_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                MyCompetitorData getItem = new MyCompetitorData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_comp_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_COMP_ID())));
                getItem.setCategory(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCATEGORY())));
                getItem.setModel(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getMODEL())));
                getItem.setBrand(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBRAND())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setRsp(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Reads the own-competitor park table with only quantity, model and RSP; date, row id and
     * SALE_ID stay unset.
     */
    public List<AddCompetitorData> GET_COMPETITOR_PARKED_ITEMS()
    {
        List<AddCompetitorData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR();
        Log.d("GET_COMSA_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddCompetitorData getItem = new AddCompetitorData();
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_QUANTITY())));
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL())));
                getItem.setCM_IC_RSP(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_RSP())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Reads the own-competitor park table with date, model, RSP, quantity and SALE_ID, but not the
     * row id.
     */
    public List<AddCompetitorData> GET_COMPETITOR_PARK_ITEMS()
    {
        List<AddCompetitorData> List = new ArrayList<>();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR();
        Log.d("GET_COMPAR_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddCompetitorData getItem = new AddCompetitorData();
                getItem.setCM_DATE(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_DATE())));
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL())));
                getItem.setCM_IC_RSP(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_RSP())));
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_QUANTITY())));
                getItem.setSALE_ID(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSALE_ID())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Exact category match on the competitor-item table, with the value bound as a parameter; a
     * value from GET_COMPETITOR_ITEMS_CATEGORIES can be passed straight in.
     */
    public List<MyCompetitorData> GET_COMPETITOR_ITEM_BY_CATEGORY(String category)
    {
        List<MyCompetitorData> List = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE() + " WHERE "
                + Sal_DbConstants.INSTANCE.getCATEGORY() + " = ?";
        Log.d("GET_ACTM_BY_CATEGORY", sql);
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(category)});
        if (cursor.moveToFirst()) {
            do {
                MyCompetitorData getItem = new MyCompetitorData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_comp_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_COMP_ID())));
                getItem.setCategory(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCATEGORY())));
                getItem.setModel(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getMODEL())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setBrand(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBRAND())));
                getItem.setRsp(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Substring search on the competitor MODEL column with % on both sides, so "10" matches
     * "X100". As in GET_SALES_ITEM_BY_MODEL, % and _ in model act as wildcards, and a null model
     * searches for the text null.
     */
    public List<MyCompetitorData> GET_COMPETITOR_ITEM_BY_MODEL(String model)
    {
        List<MyCompetitorData> List = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE() + " WHERE "
                + Sal_DbConstants.INSTANCE.getMODEL() + " LIKE ?";
        Log.d("GET_C_ITEM_BY_MODEL", sql);
        Cursor cursor = db.rawQuery(sql, new String[] {"%" + model + "%"});
        if (cursor.moveToFirst()) {
            do {
                MyCompetitorData getItem = new MyCompetitorData();
                getItem.setDb_Id(cursor.getInt(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.get_ID())));
                getItem.setItem_comp_id(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_COMP_ID())));
                getItem.setBrand(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getBRAND())));
                getItem.setCategory(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCATEGORY())));
                getItem.setModel(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getMODEL())));
                getItem.setCurrency(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCURRENCY())));
                getItem.setQty(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                getItem.setStatus(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSTATUS())));
                getItem.setRsp(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));

                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Builds the competitor upload list from the competitor-item table, tagging each row with the
     * stored user id. MODEL is mapped into the item-model field and ITEM_COMP_ID into SALE_ID.
     */
    public List<AddCompetitorData> GET_COMPETITOR_ITEMS_FOR_POST(Context context)
    {
        List<AddCompetitorData> List = new ArrayList<>();
        // Keeps rows where the column named by getQUANTITY and the ORIGINAL_SALE_PRICE column both
        // differ from a single space; NULL in either column drops the row.
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE() + " WHERE "+
                Sal_DbConstants.INSTANCE.getQUANTITY() + " != ' ' AND "+Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE()+" != ' '";
        Log.d("_FOR_POST", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                AddCompetitorData getItem = new AddCompetitorData();
                getItem.setCM_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setCM_IC_RSP(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE())));
                // Model and quantity come from the MODEL and QTY columns that
                // INSERT_COMPETITOR_ITEM filled.
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getMODEL())));
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getQTY())));
                // Here SALE_ID carries the competitor item id, while parked rows carry whatever
                // SALE_ID INSERT_COMPETITOR_PARK_ITEM stored.
                getItem.setSALE_ID(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getITEM_COMP_ID())));
                List.add(getItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return List;
    }

    /**
     * Fills one AddCompetitorData from the parked competitor row with exactly this model, plus the
     * user id. With several matches the last row read wins; with none the result is a fresh object
     * on which no setter was called. Context comes first in the argument list here, unlike the
     * sales lookups.
     */
    public AddCompetitorData GET_COMPETITOR_PARK_ITEMS_BY_MODEL_FOR_POST(Context context,String model)
    {
        AddCompetitorData getItem = new AddCompetitorData();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR() + " WHERE " +
                Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL() + " = ?";
        Log.d("GET_COMPAR_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(model)});

        if (cursor.moveToFirst()) {
            do {
                getItem.setCM_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL())));
                getItem.setCM_IC_RSP(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_RSP())));
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_QUANTITY())));
                getItem.setSALE_ID(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSALE_ID())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return getItem;
    }

    /**
     * Same as GET_COMPETITOR_PARK_ITEMS_BY_MODEL_FOR_POST, but keyed on _ID bound as text, with
     * the same last-row-wins and empty-object behaviour.
     */
    public AddCompetitorData GET_COMPETITOR_PARK_ITEMS_BY_ID_FOR_POST(Context context,String id)
    {
        AddCompetitorData getItem = new AddCompetitorData();
        String sql = "SELECT * FROM " + Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR() + " WHERE " +
                Sal_DbConstants.INSTANCE.get_ID() + " = ?";
        Log.d("GET_COMPAR_ITEMS", sql);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                getItem.setCM_US_ID(Preference.getSinglePreference(context,"LOGIN_DETAILS","userId"));
                getItem.setCM_IC_ITEM_MODEL(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL())));
                getItem.setCM_IC_RSP(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_IC_RSP())));
                getItem.setCM_QUANTITY(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getCM_QUANTITY())));
                getItem.setSALE_ID(cursor.getString(cursor.getColumnIndex(Sal_DbConstants.INSTANCE.getSALE_ID())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return getItem;
    }

    /**
     * Empties the competitor-item table with no where clause; parked competitor rows stay.
     */
    public void REMOVE_ALL_COMPETITOR_ITEM() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE(),null,null);
        db.close();
    }

    /**
     * Deletes every parked competitor row with this exact model, so duplicates left by repeated
     * INSERT_COMPETITOR_PARK_ITEM calls all go in one call.
     */
    public void REMOVE_COMPETITOR_ITEM_PARK_BY_MODEL(String cmIcItemModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR(),Sal_DbConstants.INSTANCE.getCM_IC_ITEM_MODEL()+" = ? ",new String[] {String.valueOf(cmIcItemModel)});
        db.close();
    }

    /**
     * Deletes the parked competitor rows whose _ID equals id; no match deletes nothing.
     */
    public void REMOVE_COMPETITOR_ITEM_PARK_BY_ID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Sal_DbConstants.INSTANCE.getGET_OWN_COMPETITOR(),Sal_DbConstants.INSTANCE.get_ID()+" = ? ",new String[] {String.valueOf(id)});
        db.close();
    }

    /**
     * Overwrites QTY and ORIGINAL_SALE_PRICE, which holds the RSP, on the competitor-item row
     * whose _ID is dbId and whose MODEL is ItemModel. A model that does not match the id changes
     * no row. GET_COMPETITOR_ITEMS_FOR_POST filters on ORIGINAL_SALE_PRICE, so a price of a single
     * space keeps the row out of the upload list.
     */
    public void UPDATE_COMPETITOR_ITEM_TEXT(String updatedQuantity,String dbId,String updatedSale,String ItemModel)
    {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(Sal_DbConstants.INSTANCE.getQTY(), String.valueOf(updatedQuantity));
        values.put(Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE(), String.valueOf(updatedSale));

        // update

        db.update(Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE(), // table
                values, // column/value
                Sal_DbConstants.INSTANCE.get_ID() + " = ? AND " +    Sal_DbConstants.INSTANCE.getMODEL() +  " = ?", // selections
                new String[] { String.valueOf(dbId),String.valueOf(ItemModel)});
        // Console trace only; the parameterised update above is the statement that ran.
        System.out.println("values = UPDATE " + Sal_DbConstants.INSTANCE.getCOMPETITOR_ITEM_TABLE() + " SET " +
                Sal_DbConstants.INSTANCE.getQTY() + " = " + updatedQuantity +","+    Sal_DbConstants.INSTANCE.getORIGINAL_SALE_PRICE() + " = " + updatedSale +  ", WHERE " +
                Sal_DbConstants.INSTANCE.get_ID()+" = "+dbId+" AND " +Sal_DbConstants.INSTANCE.getMODEL() + " = " + ItemModel);
        // close
        db.close();
    }


}
