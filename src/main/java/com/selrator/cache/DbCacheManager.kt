/*
 * Stores Volley cache entries as files in an images directory, with an SQLite table mapping each
 * URL to its file path, TTLs, server date, ETag and headers, and a second table linking keys to
 * other keys. put copies entry data into a file named after the URL hash and upserts the row in
 * one transaction. get reads the row back and rebuilds a Cache.Entry; for images it hands over a
 * file path instead of the bytes. markRefreshNeeded flags a URL in memory so the next get misses
 * once. cleanUp deletes expired rows that no reference points at, then deletes files that no row
 * names.
 */
package com.selrator.cache

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorvalor.android.volley.Cache
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * A CacheManager that uses an SQLite database to store the cache.
 */
class DbCacheManager @JvmOverloads constructor(private val context: Context,
                     private val imagesDir: File,
                     private val dbHelper: SQLiteOpenHelper = DbHelper(context, Name, Version)) : CacheManager, Cache {

    /**
     * A set of urls that has expired and the cache entry for them should not be used anymore.
     */
    private val ignoredCacheValues: MutableSet<String> =
            Collections.synchronizedSet(HashSet<String>())

    override fun clear() {
    }

    override fun initialize() {
    }

    override fun invalidate(key: String?, fullExpire: Boolean) {
    }

    override fun get(key: String?): Cache.Entry? {
        if (key == null) return null
        // remove returns true only if the key was flagged, so a URL marked by markRefreshNeeded
        // misses once and later calls read the stored row again.
        if (ignoredCacheValues.remove(key)) return null
        val cacheEntry = getCacheEntry(key) ?: return null
        val file = File(cacheEntry.path)
        // A row whose file is gone or is now a directory is treated as a cache miss rather than an
        // error.
        if (!file.exists() || file.isDirectory) return null
        val entry = Cache.Entry()
        entry.softTtl = cacheEntry.softTtl
        entry.ttl = cacheEntry.ttl
        entry.serverDate = cacheEntry.modified
        entry.etag = cacheEntry.eTag
        // The headers are copied, so adding the location header below leaves the stored
        // CacheEntry's map unchanged.
        val headers = HashMap<String, String>(cacheEntry.headers)
        // For example, "image/png; charset=x" becomes "image/png", which takes the image branch;
        // the Volley-Location header added there is what put later checks to find the bytes on
        // disk.
        val contentType = extractContentType(headers)
        val data =
                if (isImage(contentType)) {
                    headers.put(VolleyLocationHeader, file.path)
                    file.path.toByteArray()
                } else {
                    // Bodies that are not images are read fully into memory.
                    FileInputStream(file).use { it.readBytes() }
                }
        entry.data = data
        entry.responseHeaders = headers
        return entry
    }

    override fun put(key: String?, entry: Cache.Entry?) {
        if (key == null || entry == null || entry.data == null) {
            return
        }
        val url = key
        // The same URL always maps to the same file, so a new put overwrites the earlier data.
        val file = makeFile(url)
        // The transaction is handled by hand here because the early return on a failed copy must
        // end it without marking it successful.
        db.beginTransaction()
        try {
            // handle image data
            val dataInput =
                    if (entry.responseHeaders.containsKey(VolleyLocationHeader)) {
                        val loc = String(entry.data)
                        val dataFile = File(loc)
                        if (file != dataFile) FileInputStream(dataFile) else null
                    } else {
                        ByteArrayInputStream(entry.data)
                    }
            // Returning from inside try skips setTransactionSuccessful, so the finally block ends
            // the transaction without committing.
            try {
                dataInput?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                }
            } catch (e: Exception) {
                // a failed copy leaves the db entry untouched
                return
            }

            // New data is stored, so any pending refresh flag for this URL no longer applies.
            ignoredCacheValues.remove(url)

            // write db entry
            db.insertWithOnConflict(CacheEntry.TableName, null,
                    CacheEntry(
                            url, file.absolutePath, entry.softTtl, entry.ttl, entry.serverDate,
                            entry.etag, entry.responseHeaders).getContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE)
            // The commit happens only after both the file copy and the row upsert;
            // CONFLICT_REPLACE makes a repeated put for a URL overwrite its row.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun remove(key: String?) {
    }

    override fun hasCache(key: String?): Boolean {
        if (key == null) return false
        // A row counts only if its ttl is later than the current time in milliseconds; the refresh
        // flags and softTtl are not checked here.
        return transaction {
            val cursor = db.query(CacheEntry.TableName,
                    arrayOf(CacheEntry.UrlColumn),
                    "${CacheEntry.UrlColumn} = ? AND ${CacheEntry.TtlColumn} > ${System.currentTimeMillis()}",
                    arrayOf(key),
                    null, null, null, "1")
            cursor.use {
                // moveToFirst is true exactly when one row matched the limit-1 query.
                cursor.moveToFirst()
            }
        }
    }

    override fun addReferences(fromKey: String, toKeys: List<String>) {
        transaction {
            for (toKey in toKeys) {
                // With CONFLICT_IGNORE, an insert that breaks a table constraint is skipped
                // instead of failing the whole batch.
                db.insertWithOnConflict(Reference.TableName, null,
                        Reference(fromKey, toKey).getContentValues(),
                        SQLiteDatabase.CONFLICT_IGNORE)
            }
        }
    }

    override fun removeReference(fromKey: String, toKey: String) {
        transaction {
            db.delete(Reference.TableName,
                    "${Reference.FromColumn} = ? AND ${Reference.ToColumn} = ?",
                    arrayOf(fromKey, toKey))
        }
    }

    override fun removeReferences(fromKey: String) {
        transaction {
            db.delete(Reference.TableName,
                    "${Reference.FromColumn} = ?",
                    arrayOf(fromKey))
        }
    }

    override fun getReferences(fromKey: String): MutableList<String> {
        return transaction {
            val ret = ArrayList<String>()
            // References come back in the order of Reference.RowId, and only their to-keys are
            // returned.
            db.query(Reference.TableName,
                    Reference.Columns,
                    "${Reference.FromColumn} = ?", arrayOf(fromKey),
                    null, null, Reference.RowId).use {
                while (it.moveToNext()) {
                    val ref = Reference.fromCursor(it)
                    ret.add(ref.to)
                }
            }
            ret
        }
    }

    override fun markRefreshNeeded(url: String) {
        // Only get consults this flag; hasCache and read ignore it.
        ignoredCacheValues.add(url)
    }

    @Throws(IOException::class)
    override fun read(url: String): Reader? {
        var contentReader: Reader? = null
        // contentReader stays null when no row matches. The stored path is opened without checking
        // ttl, and the caller must close the reader.
        transaction {
            db.query(CacheEntry.TableName,
                    CacheEntry.Columns,
                    "${CacheEntry.UrlColumn}=?",
                    arrayOf(url),
                    null, null, null, "1").use {
                if (it.moveToFirst()) {
                    val entry = CacheEntry.fromCursor(it)
                    contentReader = InputStreamReader(FileInputStream(entry.path), "UTF-8")
                }
            }
        }
        return contentReader
    }

    override fun cleanUp() {
        // A row is deleted once its ttl has passed, unless some reference row names its URL;
        // referenced entries are kept even after they expire.
        transaction {
            // delete all non-referenced cache entries past their ttl
            db.execSQL("""
                    |DELETE FROM ${CacheEntry.TableName}
                    |   WHERE
                    |       ${CacheEntry.TtlColumn} < ${System.currentTimeMillis()}
                    |       AND ${CacheEntry.UrlColumn} NOT IN (
                    |		    SELECT DISTINCT ${Reference.ToColumn} FROM ${Reference.TableName}
                    |	    )
                    |""".trimMargin())
        }
        // delete all non-referenced cache files
        imagesDirectory.listFiles()?.forEach { file ->
            transaction {
                // Each file gets its own transaction and is deleted when no row stores its exact
                // path, which includes files whose rows the step above just dropped.
                // sqlEscapeString quotes the path for this inline SQL.
                db.query(CacheEntry.TableName,
                        CacheEntry.Columns,
                        "${CacheEntry.PathColumn}=${DatabaseUtils.sqlEscapeString(file.path)}",
                        null, null, null, null, null).use {
                    if (it.count == 0) {
                        file.delete()
                    }
                    it.close()
                }
            }
        }
    }

    /**
     * Get [SQLiteDatabase] to use.
     * This method should be wrapped in [transaction].
     *
     * @return [SQLiteDatabase]
     */
    private val db: SQLiteDatabase get() = dbHelper.writableDatabase

    /**
     * The directory is recreated on each access, so makeFile and cleanUp still work after it has
     * been removed.
     */
    private val imagesDirectory: File get() {
        if (!imagesDir.exists()) {
            imagesDir.mkdirs()
        }
        return imagesDir
    }

    /**
     * Wraps an SQLite transaction.
     */
    private inline fun <R> transaction(action: SQLiteDatabase.() -> R): R {
        db.beginTransaction()
        try {
            // If action throws, setTransactionSuccessful is never reached, so endTransaction rolls
            // back.
            val ret = db.action()
            db.setTransactionSuccessful()
            return ret
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Return the [CacheEntry], if present, from the db.
     * @param key Key of the entry.
     */
    private fun getCacheEntry(key: String): CacheEntry? {
        return transaction {
            db.query(CacheEntry.TableName, CacheEntry.Columns,
                    "${CacheEntry.UrlColumn} = ?",
                    arrayOf(key), null, null, null, "1")
                    .use {
                        if (it.moveToFirst()) {
                            CacheEntry.fromCursor(it)
                        } else {
                            null
                        }
                    }
        }
    }

    /**
     * Given the cache url, return a File that identifies the cache file to use.
     */
    fun makeFile(url: String): File {
        // The file name is url.hashCode() in base 36; for example, "a" has hash 97, which is
        // 2*36+25 and so gives "2p". A negative hash gives a leading "-".
        return File(imagesDirectory, Integer.toString(url.hashCode(), 36))
    }

    companion object {
        /**
         * These are plain static fields for Java callers. The default DbHelper argument reads them
         * when the manager is built, so raising Version beforehand triggers onUpgrade.
         */
        @JvmField
        var Name = "ContentDb"
        @JvmField
        var Version = 3
        private var ContentTypeHdr = "Content-Type"
        private var VolleyLocationHeader = "Volley-Location"

        /**
         * Given a map of headers, return the content-type header.
         *
         * @param headers Map of headers from a server response.
         * @return Content-type; null if not present
         */
        private fun extractContentType(headers: Map<String, String>): String? {
            // Only the text before the first ';' is kept, for example "text/html; charset=utf-8"
            // becomes "text/html"; the header key match is case-sensitive.
            return headers.get(ContentTypeHdr)?.split(";")?.get(0)
        }

        /**
         * Returns true if the given content-type represents an image.
         */
        private fun isImage(contentType: String?): Boolean = contentType?.toLowerCase()?.startsWith("image/") ?: false
    }
}
