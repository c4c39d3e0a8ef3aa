/*
 * Stores user-related data in SharedPreferences through SPUtils. The user record goes into the
 * global store as Gson JSON. The search history and the two commit strings go into a per-user
 * store. Readers that parse JSON catch any exception, so callers get null or an empty list instead
 * of a crash.
 */
package com.zalnoren.datamodule.utils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.entity.UserInfo

object SpUtils {
    /**
     * The per-user store is chosen once, when this object is first used, from the login name
     * ("account") held in the global store; a later change of account does not switch it.
     */
    private val sp = SPUtils.getInstance(CommonUtils.globalSp.getString("account"))
    fun setUserInfo(userInfo: UserInfo) {
        // The record sits in the global store, so it is shared across accounts rather than kept
        // per user.
        CommonUtils.globalSp.put("userInfo", GsonUtils.toJson(userInfo))
    }

    fun getUserInfo(): UserInfo? {
        return try {
            // Returns null when reading or parsing throws.
            GsonUtils.fromJson(
                CommonUtils.globalSp.getString("userInfo", ""),
                UserInfo::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    fun setSearchHistory(searchHistory: List<String>) {
        // The list is kept as a JSON array string because SharedPreferences holds no lists.
        sp.put("searchHistory", GsonUtils.toJson(searchHistory))
    }

    fun getSearchHistory(): List<String> {
        return try {
            GsonUtils.fromJson(
                sp.getString("searchHistory"),
                object : TypeToken<List<String>>() {}.type
            )
        } catch (e: Exception) {
                listOf()
        }
    }

    fun setDistributorCommitData(distributorCommitData: String) {
        // Commit data is stored as a raw string, with no JSON encoding, unlike the history and the
        // user record.
        sp.put("distributorCommitData", distributorCommitData)
    }

    fun getDistributorCommitData(): String {
        return sp.getString("distributorCommitData")
    }

    fun setBuyerCommitData(buyerCommitData: String) {
        sp.put("buyerCommitData", buyerCommitData)
    }

    fun getBuyerCommitData(): String {
        return sp.getString("buyerCommitData")
    }
}
