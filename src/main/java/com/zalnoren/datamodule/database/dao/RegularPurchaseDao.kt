/*
 * Stores each merchant's regular purchase amount per commodity in an ObjectBox box, keyed by the
 * commodity's first productValue key. findList copies stored amounts onto the given commodities
 * inside an async transaction, then hands that same list back on mHandler.
 * insertOrUpdateRegularPurchase writes a count back under the same key. Both calls return before
 * the store is read or written.
 */
package com.zalnoren.datamodule.database.dao

import com.zalnoren.datamodule.database.BaseDao
import com.zalnoren.datamodule.database.ObjectBox
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.RegularPurchase
import com.zalnoren.datamodule.entity.RegularPurchase_
import io.objectbox.Box
import io.objectbox.TxCallback
import io.objectbox.query.QueryBuilder
import java.util.concurrent.Callable

class RegularPurchaseDao private constructor(): BaseDao<RegularPurchase>(){

    override val mBox: Box<RegularPurchase>?
        get() = ObjectBox.boxStore?.boxFor(RegularPurchase::class.java)

    // Sets each commodity's count to the stored regular purchase amount (0 if none), then reports on the handler
    fun findList(merId: Int, commodityList: List<Commodity>, onResult: (List<Commodity>?)->Unit){
        // The callback ignores both the transaction result and any error, and posts the list that
        // was changed in place.
        ObjectBox.boxStore?.callInTxAsync(Callable {
            val list = mBox?.run {
                query().run {
                    // Commodities with no productValue key are queried under an empty string.
                    `in`(RegularPurchase_.unique, commodityList.map { it.productValue?.keys?.firstOrNull() ?: "" }.distinct().toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    equal(RegularPurchase_.merId, merId.toLong())
                }
                    .build().find()
            }
            commodityList.forEach {
                val unique = it.productValue?.keys?.firstOrNull()
                val regularPurchase = list?.firstOrNull { it.unique == unique }
                // A commodity with no stored match is reset to 0.0 rather than keeping its old
                // count.
                it.count = regularPurchase?.amount ?: 0.0
            }
            commodityList

        }, TxCallback { _, _ ->
            mHandler.post {
                onResult(commodityList)
            }
        })
    }

    fun insertOrUpdateRegularPurchase(merId: Int, commodity: Commodity){
        val unique = commodity.productValue?.keys?.firstOrNull() ?: ""
        ObjectBox.boxStore?.runInTxAsync({
            val regularPurchase = mBox?.run {
                query().run {
                    // findUnique expects at most one row per key and merchant pair; put on a found
                    // entity updates that row by its id.
                    equal(RegularPurchase_.unique, unique, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    equal(RegularPurchase_.merId, merId.toLong())
                }
                    .build().findUnique()
            }

            when(regularPurchase){
                null ->{
                    mBox?.put(RegularPurchase(unique, merId.toLong(), commodity.count))
                }
                else ->{
                    regularPurchase.amount = commodity.count
                    mBox?.put(regularPurchase)
                }
            }

        }, TxCallback<Void> { _, _ -> })
    }

    companion object{

        /**
         * Kotlin's lazy is synchronized by default, so threads share one instance.
         */
        val instance by lazy { RegularPurchaseDao() }
    }
}
