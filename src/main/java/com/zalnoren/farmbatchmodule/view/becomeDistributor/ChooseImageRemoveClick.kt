/*
 * Removes one image from the adapter's list, then refreshes the list and the form's completeness.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

internal class ChooseImageRemoveClick(
    private val adapter: BecomeDistributorActivity.ChooseImageAdapter,
    private val item: String?
) : () -> Unit {
    override fun invoke() {
        adapter.data.remove(item)
        // 是否需要加空图
        if (adapter.data.last() != "") adapter.data.add("")
        adapter.notifyDataSetChanged()
        adapter.activity.checkDataCompleted()
    }
}
