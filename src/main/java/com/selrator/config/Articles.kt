/*
 * Holds the article endpoint URL under its current key and a deprecated key.
 */
package com.selrator.config

class Articles {
    var articleUrl: String? = null
        private set

    @Deprecated("Key name correction. Define and use 'articleUrl' key instead.")
    var articleRequestUrl: String? = null
        private set
}
