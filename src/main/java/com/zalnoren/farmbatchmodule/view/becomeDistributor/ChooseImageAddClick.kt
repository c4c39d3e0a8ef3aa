/*
 * On the empty placeholder cell, opens the image chooser for this adapter's image type.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import com.zalnoren.basemodule.dialog.ImageChooseDialog

internal class ChooseImageAddClick(private val adapter: BecomeDistributorActivity.ChooseImageAdapter, private val item: String?) : () -> Unit {
    override fun invoke() {
        // Only the empty-string placeholder responds; tapping a real image does nothing here.
        if ("" == item) {
            adapter.activity.currentFetchImageType = adapter.type
            // The count passed is 2 for types 1 and 3, and 5 otherwise, minus the number of
            // non-empty entries. For example, type 1 with ["a", ""] passes 1.
            ImageChooseDialog(
                adapter.activity,
                if (adapter.type == 1 || adapter.type == 3) 2 - adapter.data.filter { !it.isNullOrEmpty() }
                    .size else 5 - adapter.data.filter { !it.isNullOrEmpty() }.size
            ).show()
        }
    }
}
