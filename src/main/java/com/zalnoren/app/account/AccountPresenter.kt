/*
 * Binds the account view contract to the shared presenter base without adding behavior.
 */
package com.zalnoren.app.account

import com.zalnoren.basemodule.base.BasePresenter

class AccountPresenter : BasePresenter<AccountContract.View>(), AccountContract.Presenter {}
