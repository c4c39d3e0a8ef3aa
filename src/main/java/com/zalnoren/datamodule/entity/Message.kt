/*
 * Holds one immutable change notice; its time is kept as a nullable string, not a parsed
 * timestamp.
 */
package com.zalnoren.datamodule.entity

data class Message(
    val id: Long,
    val changeType: String?,
    val changeMessage: String?,
    val changeTime: String?,
    val read: Boolean
)
