package com.qualavan.castreader.ui.screens.import_feature

import android.net.Uri
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor

/** A content Uri for a file, as a document picker hands it back: it answers its display name and its bytes. */
fun pickable(file: File): Uri {
    val uri = Uri.parse("content://picked/${file.name}")
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver).apply {
        setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.DISPLAY_NAME) 0 else -1
            override fun getString(columnIndex: Int) = file.name
            override fun close() {}
        })
        registerInputStreamSupplier(uri) { file.inputStream() }
    }
    return uri
}

/** A one-chapter EPUB: container, package file with its title, and one XHTML page. */
fun writeEpub(file: File, title: String, paragraph: String) = ZipOutputStream(file.outputStream()).use { zip ->
    fun put(name: String, text: String) {
        zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
    }
    put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/book.opf"/></rootfiles></container>""")
    put("OEBPS/book.opf", """<package xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata><dc:title>$title</dc:title></metadata>""" +
        """<manifest><item id="c1" href="c1.xhtml"/></manifest><spine><itemref idref="c1"/></spine></package>""")
    put("OEBPS/c1.xhtml", "<html><body><h1>$title</h1><p>$paragraph</p></body></html>")
}

/** A photo of a page: its lines in a large plain font, black on white. */
fun writePage(file: File, vararg lines: String) {
    val image = BufferedImage(800, 80 + 80 * lines.size, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply {
        color = Color.WHITE
        fillRect(0, 0, image.width, image.height)
        color = Color.BLACK
        font = Font(Font.SANS_SERIF, Font.PLAIN, 48)
        lines.forEachIndexed { i, line -> drawString(line, 40, 90 + 80 * i) }
        dispose()
    }
    ImageIO.write(image, "png", file)
}
