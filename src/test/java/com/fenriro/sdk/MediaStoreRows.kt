package com.fenriro.sdk

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Robolectric

/**
 * The device's media store for the tests (and the sound files it holds): rows that a test puts in a table (content URI), each query answered with
 * the columns it asks for, and an item's file opened through its URI. Selections are not applied.
 */
class MediaStoreRows : ContentProvider() {

    companion object {
        private val tables = mutableMapOf<Uri, MutableList<Map<String, Any?>>>()
        private val items = mutableMapOf<Uri, Pair<File, String>>()

        fun install() {
            tables.clear()
            items.clear()
            Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY)
        }

        /** Adds a row with [id] to [tables] and returns the item's URI in the first. */
        fun add(id: Long, file: File, mimeType: String, vararg tables: Uri, columns: Map<String, Any?>): Uri {
            val row = columns + mapOf(MediaStore.MediaColumns._ID to id, MediaStore.MediaColumns.MIME_TYPE to mimeType)
            tables.forEach { this.tables.getOrPut(it) { mutableListOf() }.add(row) }
            return ContentUris.withAppendedId(tables.first(), id).also { items[it] = file to mimeType }
        }

        /** A mono 8 kHz 16-bit PCM WAV file of [seconds] of a 440 Hz tone. */
        fun toneWav(seconds: Int): ByteArray {
            val samples = 8_000 * seconds
            return ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
                putShort(1).putShort(1).putInt(8_000).putInt(16_000).putShort(2).putShort(16)
                put("data".toByteArray()).putInt(samples * 2)
                for (i in 0 until samples) putShort((8_000 * Math.sin(2 * Math.PI * 440 * i / 8_000)).toInt().toShort())
            }.array()
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val rows = tables[uri].orEmpty()
        val columns = projection ?: rows.flatMap { it.keys }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun getType(uri: Uri): String? = items[uri]?.second

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = items[uri]?.first?.let { file ->
        // Closed through the JVM's own file stream: Robolectric's close of a descriptor reaches into java.io, which
        // this build's JVM does not open to it.
        object : ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            override fun close() = FileInputStream(fileDescriptor).close()
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
