/*
 * One cache table row and both ways of mapping it. getContentValues turns an entry into the seven
 * column values for a write. The companion serves as the table's Table: it gives the CREATE and
 * DROP statements and reads a row back with fromCursor. The headers are kept as one JSON text
 * column, written and read through a shared Gson with the same map type.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One cached response: the file that holds its body, its times to live and its headers.
 */
class CacheEntry(
        val url: String,
        val path: String,
        val softTtl: Long,
        val ttl: Long,
        val modified: Long,
        val eTag: String?,
        val headers: Map<String, String>) {

    /**
     * The seven values match Columns one for one. A null eTag is stored as SQL NULL.
     */
    fun getContentValues(): ContentValues = ContentValues(7).apply {
        put(UrlColumn, url)
        put(PathColumn, path)
        put(SoftTtlColumn, softTtl)
        put(TtlColumn, ttl)
        put(ModifiedColumn, modified)
        put(ETagColumn, eTag)
        // The header map becomes one JSON object text, e.g. {"Content-Type":"text/html"}.
        put(HeadersColumn, gson.toJson(headers))
    }

    companion object : Table<CacheEntry> {

        val TableName = "CacheEntry"
        val UrlColumn = "url"
        val PathColumn = "path"
        val SoftTtlColumn = "softTtl"
        val TtlColumn = "ttl"
        val ModifiedColumn = "modified"
        val ETagColumn = "eTag"
        val HeadersColumn = "headers"

        /**
         * All columns in table order, for queries that read whole rows for fromCursor.
         */
        val Columns = arrayOf(UrlColumn, PathColumn, SoftTtlColumn, TtlColumn, ModifiedColumn, ETagColumn, HeadersColumn)

        private val gson = Gson()
        /**
         * Gson needs the full generic type to read the JSON back as a map of strings to strings.
         */
        private val headersType = object : TypeToken<Map<String, String>>() {}.type

        /**
         * The URL is the primary key, so the table holds one row per URL. The path is the only
         * other column that must not be null.
         */
        override fun getCreateStatements(): List<String> = listOf("""CREATE TABLE $TableName (
                |   $UrlColumn TEXT PRIMARY KEY,
                |   $PathColumn TEXT NOT NULL,
                |   $SoftTtlColumn INTEGER,
                |   $TtlColumn INTEGER,
                |   $ModifiedColumn INTEGER,
                |   $ETagColumn TEXT,
                |   $HeadersColumn TEXT
                |)""".trimMargin())

        override fun getDropStatements(): List<String> = listOf("DROP TABLE IF EXISTS $TableName")

        /**
         * Each column is looked up by name, so the cursor's column order does not matter, and a
         * missing column throws. A null headers text makes Gson return null, which becomes an
         * empty map.
         */
        override fun fromCursor(cursor: Cursor): CacheEntry = CacheEntry(
                cursor.getString(cursor.getColumnIndexOrThrow(UrlColumn)),
                cursor.getString(cursor.getColumnIndexOrThrow(PathColumn)),
                cursor.getLong(cursor.getColumnIndexOrThrow(SoftTtlColumn)),
                cursor.getLong(cursor.getColumnIndexOrThrow(TtlColumn)),
                cursor.getLong(cursor.getColumnIndexOrThrow(ModifiedColumn)),
                cursor.getString(cursor.getColumnIndexOrThrow(ETagColumn)),
                gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(HeadersColumn)), headersType) ?: emptyMap())
    }
}
