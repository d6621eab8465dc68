/*
 * Keeps read article URLs as a Gson-encoded JSON list in shared preferences, appending a URL only
 * when it is new and saving with asynchronous apply, then posts the URL to a LiveData.
 */
package com.evrerel.flagship.features.articles.mypost

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrerel.android.commons.config.Constants
import java.lang.reflect.Type

val stringListType: Type = object : TypeToken<List<String>>() {}.type

fun writeReadArticle(prefs: SharedPreferences, readArticleUrl: String, mutableLiveData: MutableLiveData<Any>) {
    val editor = prefs.edit()
    if(editor == null) {
        return
    }
    val currentArticleReadStatusString = prefs.getString(Constants.PREF_KEY_ARTICLE_READ_STATUS_SET, null)
    val gson = Gson()
    val articleReadStatusList: MutableList<String>? = if(currentArticleReadStatusString == null) {
        ArrayList<String>()
    } else {
        gson.fromJson(currentArticleReadStatusString, stringListType)
    }
    // A repeated URL skips the write, as does a stored JSON null, which decodes to null.
    if(articleReadStatusList != null && !articleReadStatusList.contains(readArticleUrl)) {
        articleReadStatusList.add(readArticleUrl)
        val articleReadStatusStringToStore = gson.toJson(articleReadStatusList)
        editor.putString(Constants.PREF_KEY_ARTICLE_READ_STATUS_SET, articleReadStatusStringToStore)
        editor.apply()
    }
    // Set even when nothing was stored; setValue must run on the main thread.
    mutableLiveData.value = readArticleUrl
}
