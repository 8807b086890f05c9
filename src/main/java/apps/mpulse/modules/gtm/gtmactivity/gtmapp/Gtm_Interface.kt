/*
 * Nests four single-method callback interfaces in an otherwise empty class, so a caller can
 * implement one as a listener.
 */
package apps.mpulse.modules.gtm.gtmactivity.gtmapp

import apps.mpulse.viewmodel.gtmmodel.ShopItem

class Gtm_Interface {

    interface UpdateLatLong {
        fun updateLatLong()

    }

    interface DeleteData {
        fun deleteData(deleted:Boolean)

    }

    interface getShopList {
        fun getShopList(shopItem: ShopItem,position:Int)

    }

    interface invokeParent {
        fun invokeParent()

    }
}
