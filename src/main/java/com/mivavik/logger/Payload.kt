/*
 * Holds an optional tag and error for logging; the setters return the same instance for chaining.
 */
package com.mivavik.logger

open class Payload {

    companion object {
        const val TAG: String = "Logger"

        @JvmStatic
        @JvmOverloads
        fun extra(tag: String? = null, e: Throwable? = null): Payload {
            // A null tag overwrites the default "Logger" tag.
            return Payload()
                .withError(e)
                .withTag(tag)
        }
    }

    var tag: String? = TAG
    var error: Throwable? = null

    fun withTag(tag: String?): Payload {
        this.tag = tag
        return this
    }

    fun withError(e: Throwable?): Payload {
        this.error = e
        return this
    }

}
