/*
 * Groups single-method callbacks. Each onSuccess receives one parsed response model and an Int
 * position, and modelPositionString also receives a String. As fun interfaces they can be written
 * as Kotlin lambdas. Because they are nested interfaces, callers refer to them as
 * SalesResultCallBack.Name without an instance of this stateless class. Nothing here gives the
 * position a meaning; it is only passed along.
 */
package apps.mpulse.datasource.saleshttp

import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceListModel
import apps.mpulse.viewmodel.salesmodel.Attendance.MiscModel
import apps.mpulse.viewmodel.salesmodel.Attendance.ResultModel
import apps.mpulse.viewmodel.salesmodel.competitor.CompetitorSalesModel
import apps.mpulse.viewmodel.salesmodel.competitor.MyCompetitorModel
import apps.mpulse.viewmodel.salesmodel.misc.LoginModel
import apps.mpulse.viewmodel.salesmodel.misc.Result
import apps.mpulse.viewmodel.salesmodel.sales.New.GetOwnSalesModel
import apps.mpulse.viewmodel.salesmodel.sales.SalesGetItemModel
import apps.mpulse.viewmodel.salesmodel.target.Model.ModelResponse
import apps.mpulse.viewmodel.salesmodel.target.Target.TargetResponse

class SalesResultCallBack {

    /**
     * The model is nullable here and in GetResult, so these implementations must handle null;
     * every other callback gets a non-null model.
     */
    fun interface LoginSuccess {
        fun onSuccess(result: LoginModel?, position: Int)
    }



    fun interface MySalesSucess {
        fun onSuccess(result: SalesGetItemModel, position: Int)
    }
    fun interface MyCompetitorSucess {
        fun onSuccess(result: MyCompetitorModel, position: Int)
    }
    fun interface MySalesItemSucess {
        fun onSuccess(result: GetOwnSalesModel, position: Int)
    }
    fun interface CompetitorSalesItemSucess {
        fun onSuccess(result: CompetitorSalesModel, position: Int)
    }
    fun interface GetResult {
        fun onSuccess(result: Result?, position: Int)
    }

    fun interface MyAttendanceDetails {
        fun onSuccess(result: AttendanceListModel, position: Int)
    }

    fun interface Attendance {
        fun onSuccess(result: MiscModel, position: Int)
    }
    fun interface CheckAttendance {
        fun onSuccess(result: ResultModel, position: Int)
    }

    fun interface Target {
        fun onSuccess(result: TargetResponse, position: Int)
    }

    fun interface Model {
        fun onSuccess(result: ModelResponse, position: Int)
    }

    /**
     * Inside this class the simple name Model means the nested interface above, so the shared
     * model type needs its full package path here and below.
     */
    fun interface single {
        fun onSuccess(result: apps.mpulse.viewmodel.salesmodel.Model, position: Int)
    }

    fun interface modelPositionString {
        fun onSuccess(result: apps.mpulse.viewmodel.salesmodel.Model, position: Int, string: String)
    }
}
