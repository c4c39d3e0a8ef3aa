/*
 * Shows the distributors the user works with in a list that always ends with an extra "add" row,
 * and lets the user bind a new one by typing a six-character code. Tapping the add row opens a
 * code dialog with one box per character, and completing the last box sends the joined code to the
 * presenter. The presenter answers through showDistributorInfo, which either opens a confirm
 * dialog or resets the boxes with an error. Confirming calls bindDistributor, and
 * bindDistributorResult reloads the list. The field dialog always points at the most recently
 * shown dialog, so those callbacks act on that one.
 */
package com.zalnoren.farmbatchmodule.view.distributorManage

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.basemodule.widget.VerificationCodeEditText
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.farmbatchmodule.R
import java.util.Locale

class DistributorManageActivity : BaseActivity<DistributorManageContract.View, DistributorManagePresenter>(), DistributorManageContract.View {

    private lateinit var mAdapter: DistributorManageAdapter
    /**
     * Replaced each time a dialog opens; once the confirm dialog is shown, the code dialog is no
     * longer reachable here, which is why it is dismissed first.
     */
    private var dialog: AlertDialog? = null
    override var mPresenter = DistributorManagePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_distributor_manage
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(getString(R.string.distributor_manage))
            addBackListener { finishWithAnim() }
        }

        findViewById<RecyclerView>(R.id.rvDistributorManage).apply {
            layoutManager = LinearLayoutManager(context)
            // mAdapter is lateinit and is assigned only here, so initView must run before
            // initListener touches it.
            mAdapter = DistributorManageAdapter()
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false //关闭默认动画
        }
    }

    override fun initListener() {
        findViewById<LoadStateController>(R.id.loadStateController).addClickListener { initData() }
        // Only the last row, the placeholder appended in showDistributorList, reacts to taps; with
        // three distributors the list holds four rows and only position 3 opens the dialog.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (position == adapter.data.size - 1) {
                //增加合作供应商
                showAddDistributorDialog()
            }
        }
    }

    override fun initData() {
        mPresenter.getDistributorList(true)
    }

    //显示供应商列表
    override fun showDistributorList(data: List<Distributor>?) {
        // A null list means loading failed and shows NO_DATA; an empty list is still a success and
        // shows only the add row.
        if (data == null) {  //加载失败
            hideLoading()
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        } else {
            // When the only distributor is not primary, the presenter is asked to make it primary
            // and hideLoading is not called on this branch; changePrimaryDistributorSuccessful
            // then marks the row.
            if (data.size == 1 && !data[0].isPrimary) {  //仅有一个且非主供应商时，交由presenter处理
                mPresenter.changePrimaryDistributor(data[0], false)
            } else {
                hideLoading()
            }

            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
            // Copied into a new mutable list so the placeholder is not added to the list the
            // caller passed in.
            val list = mutableListOf<Distributor>()
            list.addAll(data)
            // Placeholder row with id -1, appended last so the position check in initListener
            // finds it.
            list.add(Distributor(-1, -1, "新增合作供配商", "", 0, false, false))
            mAdapter.setNewInstance(list)
        }
    }

    /**
     * A non-null result means the code matched; null means it did not, and the dialog stays open
     * for another try.
     */
    override fun showDistributorInfo(data: Distributor?, message: String?) {
        if (data != null) {
            dialog?.dismiss()
            showAddDistributorConfirmDialog(data)
        } else {
            dialog?.run {
                // Clearing the boxes runs their watchers, which hide tvMessage, so the message
                // must be made visible after this loop and not before it.
                listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6).forEach {
                    findViewById<EditText>(it)?.setText("")
                }
                findViewById<EditText>(R.id.et1)?.requestFocus()
                findViewById<TextView>(R.id.tvMessage)?.apply {
                    visibility = View.VISIBLE
                    text = message
                }
            }
        }
    }

    override fun bindDistributorResult(distributor: Distributor) {
        dialog?.dismiss()
        showMessage("绑定成功")
        // Reloads the list so the new distributor appears and the add row is rebuilt at the end.
        mPresenter.getDistributorList(false)
    }

    override fun changePrimaryDistributorSuccessful(distributor: Distributor) {
        // Flags the first adapter row equal to the given distributor; if none matches, the list is
        // only redrawn.
        mAdapter.data.firstOrNull { it == distributor }?.isPrimary = true
        mAdapter.notifyDataSetChanged()
    }

    //添加合作商对话框
    private fun showAddDistributorDialog() {
        dialog = showDialog(R.layout.dialog_add_distributor, true) { view, alertDialog ->
            with(view) {
                // A tap on the dim root closes the dialog, while ll takes taps on the card itself
                // and only hides the keyboard.
                setOnClickListener { alertDialog.dismiss() }
                findViewById<LinearLayout>(R.id.ll).setOnClickListener {
                    KeyboardUtils.hideSoftInput(view)
                }
                findViewById<TextView>(R.id.tvCancel).setOnClickListener { alertDialog.dismiss() }

                //监听键盘删除事件
                //监听输入完成
                val listEditText = listOf(
                        findViewById<VerificationCodeEditText>(R.id.et1),
                        findViewById<VerificationCodeEditText>(R.id.et2),
                        findViewById<VerificationCodeEditText>(R.id.et3),
                        findViewById<VerificationCodeEditText>(R.id.et4),
                        findViewById<VerificationCodeEditText>(R.id.et5),
                        findViewById<VerificationCodeEditText>(R.id.et6))

                // Deferred until the view has been laid out, so focus and the keyboard apply to an
                // attached box.
                post {  //显示软件盘
                    findViewById<VerificationCodeEditText>(R.id.et1).requestFocus()
                    KeyboardUtils.showSoftInput(findViewById<VerificationCodeEditText>(R.id.et1))
                }

                // Every touch is sent to the first empty box, or to the last box when all six are
                // full, so boxes fill in order; with et1 and et2 filled, focus goes to et3.
                findViewById<View>(R.id.inputView).setOnTouchListener { _, _ ->
                    val editText = listEditText.firstOrNull {
                        it.text!!.isEmpty()
                    } ?: listEditText.last()
                    editText.requestFocus()
                    editText.setSelection(editText.text!!.length)
                    KeyboardUtils.showSoftInput(editText)
                    return@setOnTouchListener true  //页面不响应点击事件
                }

                // Each box gets a delete handler and a watcher; the watcher is kept in the tag so
                // the delete handler can detach it while clearing.
                listEditText.forEachIndexed { i, et ->
                    //监听输入删除回调
                    et.setOnDeleteCallback {
                        //监听删除事件
                        if (!et.text.isNullOrEmpty()) {  //当前输入框不为空，删除当前输入框内容
                            (et.tag as TextWatcher).apply {  //取消textChangedListener
                                // Detached during the clear so the watcher does not run for this
                                // change; it is attached again right after.
                                et.removeTextChangedListener(this)
                                et.setText("")
                                et.addTextChangedListener(this)
                            }
                        } else {
                            // Backspace in an empty box clears the previous box and moves focus
                            // back to it; in et1 it does nothing.
                            if (i > 0) {
                                //删除前一个框
                                listEditText[i - 1].apply {
                                    (tag as TextWatcher).apply {  //取消textChangedListener
                                        removeTextChangedListener(this)
                                        setText("")
                                        addTextChangedListener(this)
                                    }
                                    requestFocus()
                                }
                            }
                        }
                    }

                    //监听输入内容
                    val textChangedListener: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun afterTextChanged(p0: Editable?) {
                            // Any edit, including a clear, hides the error left by a failed
                            // lookup.
                            findViewById<TextView>(R.id.tvMessage).visibility = View.INVISIBLE
                            if (et.text!!.isNotEmpty()) {
                                // Without removing the watcher first, the setText below would call
                                // afterTextChanged again and recurse.
                                et.removeTextChangedListener(this)  //取消textChangedListener，避免下面setText时会多一次回调
                                val text = et.text.toString()
                                try {
                                    // Upper-cases the character with the default locale, for
                                    // example "a" becomes "A"; if that throws, the text is written
                                    // back unchanged.
                                    et.setText(text.toUpperCase(Locale.getDefault()))
                                } catch (e: Exception) {
                                    et.setText(text)
                                }
                                // setText puts the cursor at the start, so it is moved back to the
                                // end.
                                et.setSelection(et.text!!.length)
                                et.addTextChangedListener(this)  //重新addTextChangedListener

                                // Boxes 0 to 4 pass focus forward; box 5, the sixth, ends input
                                // and sends the six boxes joined in order, so A, B, 1, 2, C, 3
                                // become "AB12C3".
                                if (i < listEditText.size - 1) {  //输入下一个
                                    listEditText[i + 1].requestFocus()
                                } else {  //最后一个
                                    KeyboardUtils.hideSoftInput(view)
                                    //验证码
                                    mPresenter.getDistributorInfo("${findViewById<VerificationCodeEditText>(R.id.et1).text}${findViewById<VerificationCodeEditText>(R.id.et2).text}${findViewById<VerificationCodeEditText>(R.id.et3).text}${findViewById<VerificationCodeEditText>(R.id.et4).text}${findViewById<VerificationCodeEditText>(R.id.et5).text}${findViewById<VerificationCodeEditText>(R.id.et6).text}")
                                }
                            }
                        }
                    }
                    // Stored in the tag so the delete callback can reach this watcher.
                    et.tag = textChangedListener
                    et.addTextChangedListener(textChangedListener)
                }
            }
        }
    }

    //绑定合作商对话框
    private fun showAddDistributorConfirmDialog(distributor: Distributor) {
        // Assigning this to dialog lets bindDistributorResult dismiss the confirm dialog once
        // binding succeeds.
        dialog = showDialog(R.layout.dialog_common, true) { view, alertDialog ->
            with(view) {
                findViewById<TextView>(R.id.tvTitle).text = distributor.merchantName
                findViewById<TextView>(R.id.tvMessage).text = "添加该公司为合作供配商"
                with(findViewById<TextView>(R.id.tvConfirm)) {
                    text = getString(R.string.confirm2)
                    // Confirm only starts the bind; the dialog stays open until
                    // bindDistributorResult dismisses it.
                    addClick(this) {
                        mPresenter.bindDistributor(distributor)
                    }
                }
                with(findViewById<TextView>(R.id.tvCancel)) {
                    // "Wrong code" just closes the dialog; the user can reopen entry from the add
                    // row.
                    text = "填错了"
                    setOnClickListener { alertDialog.dismiss() }
                }
            }
        }
    }

}
