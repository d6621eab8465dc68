package com.selrator.cache;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * The content cache: the responses of the request queue, with references that keep entries (e.g.
 * the articles of a section) from being cleaned up.
 */
public interface CacheManager {

    boolean hasCache(String key);

    void addReferences(String fromKey, List<String> toKeys);

    void removeReference(String fromKey, String toKey);

    void removeReferences(String fromKey);

    List<String> getReferences(String fromKey);

    void markRefreshNeeded(String url);

    Reader read(String url) throws IOException;

    void cleanUp();
}
