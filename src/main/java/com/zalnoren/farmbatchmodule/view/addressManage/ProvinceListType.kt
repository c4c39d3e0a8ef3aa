/*
 * Carries the generic List<Province> type so Gson can parse province JSON.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import com.google.gson.reflect.TypeToken
import com.zalnoren.datamodule.entity.Province

internal class ProvinceListType : TypeToken<List<Province>>()
