/*
 * Shared action-string constants, so every caller that names one of these targets uses the same
 * value.
 */
package com.zalnoren.basemodule.router

object Router {
    const val LoginAction = "com.zalnoren.app.action.login"
    const val MainAction = "com.zalnoren.app.action.main"
    const val AlertAction = "com.zalnoren.app.action.alertActivity"

    const val FarmBatchAction = "com.zalnoren.app.action.farmBatch"
}
