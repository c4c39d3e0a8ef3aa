package com.zalnoren.datamodule.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

//常用进货入参
@Entity
data class RegularPurchase(
    //唯一id
    val unique: String,
    //商品所在仓库id
    val merId: Long,
    //商品数量
    var amount: Double,
    //常用进货记录的id
    @Id var id: Long = 0
)
