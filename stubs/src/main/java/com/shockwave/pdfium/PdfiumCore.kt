/*
 * Stand-in for pdfium-android (com.shockwave.pdfium), whose served package carries only Android's
 * native renderer: a renderer is not rebuilt here. It reads the page count and page sizes from the
 * PDF itself; the rendered bitmap is left blank.
 */
package com.shockwave.pdfium

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import java.io.FileInputStream

class PdfDocument internal constructor(internal val pageSizes: List<Pair<Int, Int>>)

class PdfiumCore(context: Context?) {

    fun newDocument(fd: ParcelFileDescriptor): PdfDocument {
        val text = FileInputStream(fd.fileDescriptor).use { it.readBytes() }.toString(Charsets.ISO_8859_1)
        fun box(s: String) = Regex("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]").find(s)
            ?.groupValues?.drop(1)?.map { it.toDouble() }?.let { (x0, y0, x1, y1) -> (x1 - x0).toInt() to (y1 - y0).toInt() }
        val inherited = Regex("/Type\\s*/Pages\\b[\\s\\S]*?endobj").find(text)?.value?.let(::box) ?: (612 to 792)
        // Only pages written as plain objects are counted here; pages kept inside compressed
        // object streams are missed, though pdfium reads them.
        val pages = Regex("obj\\s*<<([\\s\\S]*?)>>\\s*endobj").findAll(text).map { it.groupValues[1] }
            .filter { Regex("/Type\\s*/Page(?![s\\w])").containsMatchIn(it) }
            .map { box(it) ?: inherited }.toList()
        return PdfDocument(pages)
    }

    fun getPageCount(document: PdfDocument) = document.pageSizes.size

    fun openPage(document: PdfDocument, pageIndex: Int): Long = pageIndex.toLong()

    fun getPageWidthPoint(document: PdfDocument, pageIndex: Int) = document.pageSizes[pageIndex].first

    fun getPageHeightPoint(document: PdfDocument, pageIndex: Int) = document.pageSizes[pageIndex].second

    /** Draws nothing: the bitmap stays as it is. */
    fun renderPageBitmap(document: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, sizeX: Int, sizeY: Int) {
    }

    fun closeDocument(document: PdfDocument) {
    }
}
