/*
 * Groups region data; cities nest one list level below provinces, and areas two.
 */
package com.zalnoren.datamodule.entity

data class Address(val provinces: List<Province>, val cities: List<List<City>>, val areas: List<List<List<Area>>>)
