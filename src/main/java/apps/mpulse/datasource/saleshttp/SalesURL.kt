/*
 * Builds each endpoint by appending a path to BASE_URL, which comes from the JVM system property
 * mpulse.server, with a fixed fallback. Companion values are computed once, on first access, so
 * the property must be set before then.
 */
package apps.mpulse.datasource.saleshttp

interface SalesURL {
    companion object {
        val BASE_URL=System.getProperty("mpulse.server", "http://203.0.113.10:8182") + "/ords/projects/app/"

        val LOGIN = "${BASE_URL}applogin/email="


        val BASE_IMAGE_URL="${BASE_URL}appuserphoto/userid="

        val CHECK_ATTENDANCE = "${BASE_URL}checkattendance/"
        val ATTENDANCE_INSERT = "${BASE_URL}attendanceins/"
        val ATTENDANCE_LIST = "${BASE_URL}listattendance/"

        val GET_OWN_SALES = "${BASE_URL}getOwnSales/user_id="
        val GET_ITEM = "${BASE_URL}getitem/"
        val GET_ITEM_COMPETITOR = "${BASE_URL}getItem_Competitor/"
        val GET_OWN_SALES_DATA_COMPETITOR = "${BASE_URL}getOwnSalesDataCompetitor/"
        val ADD_OWN_SALES = "${BASE_URL}addsalesarray/"
        val ADD_ITEMS_COMPETITOR = "${BASE_URL}additems_competitor/"
        val GETNORMALINCENTIVE = "${BASE_URL}getnormalincentive/"
        val GETUSRDTLS= "${BASE_URL}getusrdtls/"
        val GETMODELINCENTIVE= "${BASE_URL}getmodelincentive/"
        val mpulseversion= "${BASE_URL}mpulseversion/"

    }

}
