package com.evrerel.flagship.features.pagebuilder

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.evrerel.android.commons.config.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The read articles as the story cells know them: the stored list, once loaded, plus every URL
 * posted to the read-status LiveData since.
 */
private val readArticles: MutableSet<String> = HashSet()

private val readStatusUpdates: MutableLiveData<Any> = object : MutableLiveData<Any>() {
    override fun setValue(value: Any?) {
        if (value is String) {
            synchronized(readArticles) { readArticles.add(value) }
        }
        super.setValue(value)
    }
}

/**
 * Posts the URL of each article read; section fronts observe it to mark their stories.
 */
fun getReadStatusUpdateMutableLiveData(): MutableLiveData<Any> = readStatusUpdates

/**
 * Loads the read article URLs stored under [Constants.PREF_KEY_ARTICLE_READ_STATUS_SET].
 */
fun getAllReadArticles(prefs: SharedPreferences): Set<String> {
    val stored = prefs.getString(Constants.PREF_KEY_ARTICLE_READ_STATUS_SET, null)
    val urls: List<String>? = if (stored == null) null
        else Gson().fromJson(stored, object : TypeToken<List<String>>() {}.type)
    synchronized(readArticles) {
        urls?.let { readArticles.addAll(it) }
        return HashSet(readArticles)
    }
}

fun isArticleRead(url: String?): Boolean = url != null && synchronized(readArticles) { readArticles.contains(url) }
