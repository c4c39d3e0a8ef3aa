/*
 * Extension functions that start another Activity, chosen by reified class or by action string,
 * optionally with extras, then apply the anim_right_enter/anim_left_exit pair; finishWithAnim
 * finishes with the mirrored pair. Each helper calls overridePendingTransition right after
 * startActivity or finish, because the platform applies it to the transition just requested.
 */
package com.zalnoren.basemodule.extend

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.zalnoren.basemodule.R

/**
 * Reified T lets callers write startActivity<Target>() without passing a Class, which is why the
 * function must be inline.
 */
inline fun <reified T: Activity> Activity.startActivity(bundle: Bundle? = null){
    val intent = Intent()
    intent.setClass(this, T::class.java)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

fun Activity.startActivity(action: String, bundle: Bundle? = null){
    val intent = Intent(action)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

inline fun <reified T: Activity> Activity.startActivityForResult(requestCode: Int, bundle: Bundle? = null){
    val intent = Intent()
    intent.setClass(this, T::class.java)
    bundle?.let { intent.putExtras(it) }
    startActivityForResult(intent, requestCode)
    overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

fun Activity.startActivityForResult(action: String, requestCode: Int, bundle: Bundle? = null){
    val intent = Intent(action)
    bundle?.let { intent.putExtras(it) }
    startActivityForResult(intent, requestCode)
    overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
}

/**
 * The enter and exit animations are swapped relative to the start helpers, reversing the
 * transition.
 */
fun Activity.finishWithAnim(){
    finish()
    overridePendingTransition(R.anim.anim_left_enter, R.anim.anim_right_exit)
}
