/*
 * Stores directed pairs of string keys as rows in a SQLite table. The companion object implements
 * Table: it supplies the SQL to create and drop the table, and it rebuilds a Reference from a
 * Cursor. getContentValues goes the other way and turns an instance into column values for an
 * insert.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.Cursor

class Reference(
        val from: String,
        val to: String) {

    /**
     * Fills the caller's ContentValues when one is given and overwrites only these two keys, so
     * any other entries stay. Otherwise it allocates a new one sized for two entries.
     */
    internal fun getContentValues(contentValues: ContentValues? = null): ContentValues {
        return contentValues?.apply {
                    put(FromColumn, from)
                    put(ToColumn, to)
                }
                ?: ContentValues(2).apply {
                    put(FromColumn, from)
                    put(ToColumn, to)
                }
    }

    companion object : Table<Reference> {

        override fun getCreateStatements(): List<String> {
            // The composite primary key on both columns means the same from/to pair can be stored
            // only once.
            return listOf("""CREATE TABLE $TableName (
                    |   $FromColumn TEXT NOT NULL,
                
                    |   $ToColumn TEXT NOT NULL,
                    |   PRIMARY KEY ($FromColumn, $ToColumn)
                    )""".trimMargin())
        }

        override fun getDropStatements(): List<String> = listOf("DROP TABLE IF EXISTS $TableName")

        val TableName = "Saved"
        val FromColumn = "fromKey"
        val ToColumn = "toKey"

        val IsRead = "isRead"

        /**
         * SQLite's implicit row identifier column name.
         */
        val RowId = "rowid"

        val Columns = arrayOf(FromColumn, ToColumn)

        /**
         * Matches columns by name rather than by position, so the cursor may list them in any
         * order or include extra ones. Throws IllegalArgumentException if either column is absent
         * or holds NULL.
         */
        override fun fromCursor(cursor: Cursor): Reference {
            var from: String? = null
            var to: String? = null

            var c = 0
            while(c < cursor.columnCount){
                if (cursor.getColumnName(c) == FromColumn) {
                    from = cursor.getString(c)
                } else if (cursor.getColumnName(c) == ToColumn) {
                    to = cursor.getString(c)
                }
                c++
            }

            return Reference(from ?: throw IllegalArgumentException("'from' value is null"),
                    to ?: throw (IllegalArgumentException("'to' value is null")))
        }
    }
}
