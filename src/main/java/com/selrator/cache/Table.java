package com.selrator.cache;

import android.database.Cursor;

import java.util.List;

/**
 * A table of the cache database: how to create and drop it, and how to read a row of it.
 */
public interface Table<T> {

    List<String> getCreateStatements();

    List<String> getDropStatements();

    T fromCursor(Cursor cursor);
}
