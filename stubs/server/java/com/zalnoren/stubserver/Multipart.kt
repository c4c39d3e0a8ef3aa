/*
 * multipart/form-data reading for the stand-in server's upload endpoint (see StubServer).
 */
package com.zalnoren.stubserver

object Multipart {
    /** The file parts of a multipart body: file name, content type and bytes. */
    fun files(body: ByteArray, contentType: String): List<Triple<String, String, ByteArray>> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyList()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val type = Regex("Content-Type:\\s*(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "application/octet-stream"
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Triple(String(name.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), type, content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}
