/*
 * Narrows Volley's cache so that it stores and returns this package's Entry type. The default put
 * accepts any Volley entry and converts it through Entry.of, so every put reaches the typed
 * overload that implementations provide.
 */
package com.lorvalor.android.volley;

/**
 * The response cache, with the fork's own Entry; entries that Volley hands in are copied into one.
 */
public interface Cache extends com.android.volley.Cache {

    class Entry extends com.android.volley.Cache.Entry {

        public static Entry of(com.android.volley.Cache.Entry entry) {
            // Null and entries already of this type pass through unchanged. Any other entry gets a
            // field-by-field copy that shares the same data array and header collections.
            if (entry == null || entry instanceof Entry) {
                return (Entry) entry;
            }
            Entry copy = new Entry();
            copy.data = entry.data;
            copy.etag = entry.etag;
            copy.serverDate = entry.serverDate;
            copy.lastModified = entry.lastModified;
            copy.ttl = entry.ttl;
            copy.softTtl = entry.softTtl;
            copy.responseHeaders = entry.responseHeaders;
            copy.allResponseHeaders = entry.allResponseHeaders;
            return copy;
        }
    }

    @Override
    Entry get(String key);

    void put(String key, Entry entry);

    @Override
    default void put(String key, com.android.volley.Cache.Entry entry) {
        put(key, Entry.of(entry));
    }
}
