/*
 * Carries the generic List<Area> type so Gson can parse district JSON.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import com.google.gson.reflect.TypeToken
import com.zalnoren.datamodule.entity.Area

internal class AreaListType : TypeToken<List<Area>>()
