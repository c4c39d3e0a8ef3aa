/*
 * Holds the cart amount and posts a CartAmount event on each assignment, even an unchanged value.
 */
package com.zalnoren.datamodule.cache

import com.zalnoren.basemodule.event.CartAmount
import org.greenrobot.eventbus.EventBus

object GlobalCache {

    var cartAmount = 0.00
        set(value) {
            field = value
            EventBus.getDefault().post(CartAmount(value))
        }
}
