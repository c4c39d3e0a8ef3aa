/*
 * Pairs the view callback that receives one page of messages with presenter calls that load a page
 * and mark all messages read.
 */
package com.zalnoren.farmbatchmodule.view.message

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Message

object MessageContract {
    interface View : IBaseView {
        fun showMessageList(data: List<Message>?)
    }

    interface Presenter : IBasePresenter<View> {
        //获取消息列表
        fun getMessageList(page: Int)
        fun readAllMessage()
    }
}
