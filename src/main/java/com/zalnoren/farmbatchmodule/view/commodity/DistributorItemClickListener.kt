/*
 * Item-click handler for the distributor list that makes a tap choose the one primary distributor.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalnoren.datamodule.entity.Distributor

object DistributorItemClickListener : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, index: Int) {
        val item = adapter.data[index] as Distributor
        // Taps on offline rows are ignored. Otherwise every row is cleared and the tapped one is
        // set, so tapping row 2 while row 0 was primary moves the mark to row 2.
        if (item.status) {
            adapter.data.forEach { (it as Distributor).isPrimary = false }
            (adapter.data[index] as Distributor).isPrimary = true
            adapter.notifyDataSetChanged()
        }
    }

}
