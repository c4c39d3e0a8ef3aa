/*
 * Fragment versions of the Activity start helpers: they build the same Intent from a reified class
 * or an action, attach optional extras, and start through the Fragment so results come back to it.
 * The same animation pair is then applied on the host Activity.
 */
package com.zalnoren.basemodule.extend

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zalnoren.basemodule.R

inline fun <reified T: Activity> Fragment.startActivity(bundle: Bundle? = null){
    val intent = Intent()
    // context!! throws if the Fragment is not attached, so call this only while attached.
    intent.setClass(context!!, T::class.java)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    // The activity?. call silently skips the animation when the Fragment has no host Activity.
    activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

fun Fragment.startActivity(action: String, bundle: Bundle? = null){
    val intent = Intent(action)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

inline fun <reified T: Activity> Fragment.startActivityForResult(requestCode: Int, bundle: Bundle? = null){
    val intent = Intent()
    intent.setClass(context!!, T::class.java)
    bundle?.let { intent.putExtras(it) }
    startActivityForResult(intent, requestCode)
    activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

fun Fragment.startActivityForResult(action: String, requestCode: Int, bundle: Bundle? = null){
    val intent = Intent(action)
    bundle?.let { intent.putExtras(it) }
    startActivityForResult(intent, requestCode)
    activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}
