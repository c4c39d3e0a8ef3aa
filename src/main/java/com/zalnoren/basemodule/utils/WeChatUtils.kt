/*
 * Launches WeChat mini programs through a single SDK client created once from the application
 * context and app ID; callers pass one of the ID constants, which selects the page to open.
 */
package com.zalnoren.basemodule.utils

import com.zalnoren.basemodule.MyApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatUtils {
    const val CAI_GOU_MINI: String = "gh_970602638940"
    const val GONG_PEI_MINI: String = "gh_e2b3068932d6"
    const val SHOP_MINI: String = "gh_b7ebc5d78be4"

    private const val appId = "YOUR_WECHAT_APP_ID"

    /**
     * Created when the object is first touched, so MyApplication.instance must already be set by
     * then.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(MyApplication.instance, appId)

    fun openMiniProgram(miniProgramId: String) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramId
        // Each known ID gets its own entry page; any other ID leaves path unset.
        when(miniProgramId){
            CAI_GOU_MINI -> {
                req.path = "pages/index/index"                   // 拉起小程序页面的路径
            }
            GONG_PEI_MINI -> {
                req.path = "pages/login/login/login"                   // 拉起小程序页面的路径
            }
            SHOP_MINI -> {
                req.path = "pages/cusCol/cusCol?cusColId=300"                   // 拉起小程序页面的可带参路径
            }
        }


        // Opens the release version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发 版，体验版和 正式 版
        api.sendReq(req)
    }
}
