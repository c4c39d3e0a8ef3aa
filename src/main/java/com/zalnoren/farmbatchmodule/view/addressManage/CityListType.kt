/*
 * Carries the generic List<City> type so Gson can parse city JSON.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import com.google.gson.reflect.TypeToken
import com.zalnoren.datamodule.entity.City

internal class CityListType : TypeToken<List<City>>()
