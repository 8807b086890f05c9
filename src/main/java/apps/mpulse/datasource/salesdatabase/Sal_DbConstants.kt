/*
 * Holds the local sales database's name and its table and column names, and builds CREATE TABLE
 * statements from them with string templates. A column renamed here is renamed in the schema and
 * in any query that uses the same constant. Every column except the autoincrement integer id is
 * declared TEXT, prices and quantities included, so values read back must be converted before
 * numeric sorting or arithmetic.
 */
package apps.mpulse.datasource.salesdatabase

object Sal_DbConstants {
    val DATABASE_VERSION = 1
    val DATABASE_NAME = "JumboSales"

    //table name
    val GET_OWN_SALES = "OwnSalesData"
    val GET_OWN_COMPETITOR = "OwnCompetitorData"

    val SALES_ITEM_TABLE = "SalesItem"
    val SALES_KIT_TABLE = "SalesKit"
    val COMPETITOR_ITEM_TABLE = "CompetitorItem"
    val COMPETITOR_KIT_TABLE = "CompetitorKit"

    // common columns
    val _ID = "id"
    val SALE_ID = "sale_id"
    val RECORD_ID = "record_id"

    //SalesItem
    val POSITION_ID = "position_id"
    val SHOP_ID = "shop_id"
    val ITEM_CATEGORY = "item_category"
    val ITEM_MODEL = "item_model"
    val ORIGINAL_SALE_PRICE = "original_sale_price"
    val SOLD_PRICE = "sold_price"
    val CURRENCY = "currency"
    val EX_RATE = "ex_rate"
    val QUANTITY = "quantity"
    val DATE = "date"
    val DELIVERY_TYPE = "delivery_type"
    val STATUS = "status"
    val ITEM_ID = "item_id"
    val BUSINESS_UNIT = "business_unit"
    /**
     * QTY and QUANTITY hold the same text, so both name one column; every create statement below
     * uses QTY.
     */
    val QTY = "quantity"
    // CompetitorItem
    val ITEM_COMP_ID = "item_comp_id"
    val BRAND = "brand"
    val CATEGORY = "category"
    val MODEL = "model"
    val COMSALE_ID = "comsale_id"
    val SALE_CURRENCY = "sale_currency"
    val SALE_PRICE = "sale_price"
    val REMARKS = "remarks"


    //GetOwnSales Data table
    private val SL_US_ID = "sl_us_id"
    /**
     * Together with id, these five columns make up the whole OwnSalesData table.
     */
    val SL_IT_ITEM_MODEL = "sl_it_item_model"
    val SL_SALE_PRICE = "sl_sale_price"
    val SL_QUANTITY = "sl_quantity"
    val SL_DELIVERY_TYPE = "sl_delivery_type"
    val SL_DATE = "sl_date"


    /**
     * Only the SalesItem statement adds this column; the SalesKit statement otherwise has the same
     * columns.
     */
    val ITEM_TYPE = "type_item"


    //getOwnSales Sales Data table

    val CREATE_TABLE_GET_OWN_SALES = "CREATE TABLE $GET_OWN_SALES($_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$SL_DATE TEXT, $SL_IT_ITEM_MODEL TEXT" +
            ",$SL_SALE_PRICE TEXT" +
            ",$SL_QUANTITY TEXT" +
            ",$SL_DELIVERY_TYPE TEXT)"

    //Sales Items datatable
    val CREATE_TABLE_SALES_ITEM = "CREATE TABLE $SALES_ITEM_TABLE(" +
            "$_ID INTEGER PRIMARY KEY AUTOINCREMENT" +
            ",$ITEM_ID TEXT" +
            ",$ITEM_CATEGORY TEXT" +
            ",$ITEM_MODEL TEXT" +
            ",$ORIGINAL_SALE_PRICE TEXT" +
            ",$CURRENCY TEXT" +
            ",$BUSINESS_UNIT TEXT" +
            ",$QTY TEXT" +
            ",$STATUS TEXT" +
            ",$DELIVERY_TYPE TEXT" +
            ",$ITEM_TYPE TEXT)"

    //Sales kit datatable
    val CREATE_TABLE_SALES_KIT = "CREATE TABLE $SALES_KIT_TABLE(" +
            "$_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$ITEM_ID TEXT,$ITEM_CATEGORY TEXT" +
            ",$ITEM_MODEL TEXT" +
            ",$ORIGINAL_SALE_PRICE TEXT" +
            ",$CURRENCY TEXT" +
            ",$BUSINESS_UNIT TEXT" +
            ",$QTY TEXT" +
            ",$STATUS TEXT" +
            ",$DELIVERY_TYPE TEXT)"


    //getOwn_Sales Sales_competitor datatable
    val CM_IC_ITEM_MODEL = "cm_ic_item_model"
    val CM_IC_RSP = "cm_ic_rsp"
    val CM_QUANTITY = "cm_quantity"

    /**
     * Unlike its neighbours this is a var, but the statement below copies its value once, when the
     * object is initialised, so a later reassignment does not change the column name in that
     * statement.
     */
    var CM_DATE = "cm_date"

    /**
     * Object properties initialise top to bottom, so each name a template reads must be declared
     * above it; one declared below would still be null and the text "null" would land in the SQL.
     * Here the result begins "CREATE TABLE OwnCompetitorData(id INTEGER PRIMARY KEY AUTOINCREMENT,
     * cm_date TEXT, cm_ic_item_model TEXT", and sale_id is its only column shared with other
     * constants.
     */
    val CREATE_TABLES_GET_OWN_COMPETITOR = "CREATE TABLE $GET_OWN_COMPETITOR(" +
            "$_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$CM_DATE TEXT, $CM_IC_ITEM_MODEL TEXT" +
            ", $CM_IC_RSP TEXT" +
            ", $SALE_ID TEXT" +
            ", $CM_QUANTITY TEXT)"

    //Competitor datatable
    val CREATE_TABLE_COMPETITOR_ITEM = "CREATE TABLE $COMPETITOR_ITEM_TABLE(" +
            "$_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$ITEM_COMP_ID TEXT, $BRAND TEXT" +
            ", $CATEGORY TEXT" +
            ", $MODEL TEXT" +
            ", $CURRENCY TEXT" +
            ", $QTY TEXT" +
            ", $STATUS TEXT" +
            ", $ORIGINAL_SALE_PRICE TEXT)"
}
