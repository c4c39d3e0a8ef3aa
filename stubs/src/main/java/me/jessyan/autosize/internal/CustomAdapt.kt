/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: the members
 * this app calls, written from its callers.
 */
package me.jessyan.autosize.internal

/** A screen that tells which side, and how many dp of it, its layout was designed for. */
interface CustomAdapt {
    fun isBaseOnWidth(): Boolean
    fun getSizeInDp(): Float
}
