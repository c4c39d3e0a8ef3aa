/*
 * Save action for the choose-distributor dialog. It takes the first distributor marked isPrimary
 * in the list adapter and asks the fragment's presenter to make it the primary distributor.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalnoren.datamodule.entity.Distributor

internal class ChooseDistributorPrimarySave(
    private val rvAdapter: BaseQuickAdapter<Distributor, *>,
    private val dialogInit: ChooseDistributorDialogInit,
    private val alertDialog: AlertDialog
) : () -> Unit {
    override fun invoke() {
        // With no row marked, no request is made.
        rvAdapter.data.firstOrNull { it.isPrimary }?.let {
            if (it.isPrimary)
                dialogInit.fragment.mPresenter.changePrimaryDistributor(it)
        }
    }
}
