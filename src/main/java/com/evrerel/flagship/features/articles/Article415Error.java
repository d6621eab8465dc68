package com.evrerel.flagship.features.articles;

import com.lorvalor.android.volley.VolleyError;

/**
 * The server cannot give this article natively (HTTP 415); it is to be opened on the web.
 */
public class Article415Error extends VolleyError {

    public Article415Error(String articleId) {
        super("415: " + articleId);
    }
}
