/*
 * Builds the cache database schema from the CacheEntry and Reference table objects. A version
 * change drops all tables and recreates them empty, which discards every cached row.
 */
package com.selrator.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper (context: Context, name: String, version: Int) :
        SQLiteOpenHelper(context, name, null, version) {

    /**
     * Each table's create statements run in list order, so CacheEntry exists before Reference.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.let {
            for (table in tables) {
                for (s in table.createStatements) {
                    db.execSQL(s)
                }
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.let {
            for (i in tables.indices.reversed()) {
                val table = tables[i]
                for (s in table.dropStatements) {
                    db.execSQL(s)
                }
            }
            onCreate(db)
        }
    }

    /** Table creation order. Removal will be the opposite order. */
    private val tables: List<Table<*>> = listOf(CacheEntry, Reference)
}
