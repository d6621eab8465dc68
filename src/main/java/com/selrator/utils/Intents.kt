/*
 * Opens a non-blank URL in whichever activity handles ACTION_VIEW, and does nothing for null or
 * blank input or when no activity can handle it.
 */
@file:JvmName("Intents")

package com.selrator.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openWeb(url: String?) {
    if (url.isNullOrBlank() == false) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
