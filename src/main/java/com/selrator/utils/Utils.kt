/*
 * Holds app-wide helpers for releasing Rx subscriptions, wiping local app data on the first
 * launch, showing and hiding the soft keyboard, and casting with a descriptive exception.
 */
@file:JvmName("Utils")

package com.selrator.utils

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import java.io.File

import rx.Subscription

fun unsubscribe(vararg subs: Subscription?) {
    for (subscription in subs) {
        // A null subscription yields null here, which is not false, so both nulls and
        // subscriptions already released are skipped.
        if (subscription?.isUnsubscribed == false) {
            subscription.unsubscribe()
        }
    }
}

fun clearAppDataIfThisIsAFirstRun(context: Context) {
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    // A missing flag reads as false, so the wipe runs once and then the flag is set to true to
    // block later runs.
    if (!sharedPreferences.getBoolean("isFirstLaunch", false)) {
        clearApplicationData(context)

        sharedPreferences.edit().let {
            it.putBoolean("isFirstLaunch", true)
            // commit writes synchronously, so the flag is saved before this function returns.
            it.commit()
        }
    }
}

fun clearApplicationData(context: Context) {
    val cacheDirectory = context.cacheDir
    // The parent of the cache directory is the app's data directory, and every entry in it except
    // "lib" is deleted recursively.
    val applicationDirectory = File(cacheDirectory.parent)
    if (applicationDirectory.exists()) {
        val fileNames = applicationDirectory.list()
        for (fileName in fileNames) {
            if (fileName != "lib") {
                val deleted = deleteDir(File(applicationDirectory, fileName))
                Log.i("TAG", "******* DELETED FILE /data/data/APP_PACKAGE/" + fileName + " - " + deleted + " *******")
            } else {
                Log.i("TAG", "******* LIB FILE /data/data/APP_PACKAGE/" + fileName + " *******")
            }
        }
    }
}

fun deleteDir(dir: File?): Boolean {
    if (dir == null) {
        return false
    }
    // Children are deleted first because File.delete fails on a non-empty directory. The first
    // failure stops the walk and returns false, leaving the remaining entries in place.
    if (dir.isDirectory) {
        val children = dir.list()
        for (child in children) {
            if (!deleteDir(File(dir, child))) {
                return false
            }
        }
    }
    return dir.delete()
}

fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val view = activity.currentFocus
    // Nothing happens when no view in the activity has focus.
    view?.let {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun openSoftKeyboard(context: Context, editText: EditText) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
}

inline fun <reified T> Any?.castOrThrow(): T {
    if (this == null) {
        throw NullPointerException("Can not cast null to " + T::class.java.simpleName)
    } else if (this is T) {
        return this
    }
    throw ClassCastException(this.javaClass.toString() + " must implement " + T::class.java.simpleName)
}

/**
 * This form takes an explicit Class for callers that cannot use the reified version, and it checks
 * with Class.isInstance.
 */
fun <T> Any?.castOrThrow(cls: Class<T>): T {
    if (this == null) {
        throw NullPointerException("Can not cast null to " + cls.simpleName)
    } else if (cls.isInstance(this)) {
        @Suppress("UNCHECKED_CAST")
        return this as T
    }
    throw ClassCastException(this.javaClass.toString() + " must implement " + cls.simpleName)
}
