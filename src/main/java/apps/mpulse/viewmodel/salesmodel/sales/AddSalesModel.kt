/*
 * Holds a nullable AddSalesData list behind an explicit getter and setter, with the constructor
 * argument as its first value.
 */
package apps.mpulse.viewmodel.salesmodel.sales

class AddSalesModel(key_val: List<AddSalesData>?) {

    private var key_val: List<AddSalesData>? = key_val

    fun getKey_val(): List<AddSalesData>? {
        return key_val
    }

    fun setKey_val(key_val: List<AddSalesData>?) {
        this.key_val = key_val
    }
}
