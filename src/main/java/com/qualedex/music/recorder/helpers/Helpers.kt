/*
 * Plain-argument wrappers around the app.files extensions for shared preferences, the tree URI,
 * the OTG tree URI, the OTG partition and the pro flag. Every function passes its context straight
 * through as the receiver and returns that call's result.
 */
package com.qualedex.music.recorder.helpers

import android.content.Context
import android.content.SharedPreferences
import app.files.getOtgTreeUri
import app.files.getSharedPref
import app.files.getTreeUri
import app.files.isPro
import app.files.setOtgPartition
import app.files.setOtgTreeUri
import app.files.setTreeUri

fun getSharedPref(context: Context): SharedPreferences = context.getSharedPref()

fun getTreeUri(context: Context): String = context.getTreeUri()

fun setTreeUri(context: Context, uri: String) = context.setTreeUri(uri)

fun getOtgTreeUri(context: Context): String = context.getOtgTreeUri()

fun setOtgTreeUri(context: Context, uri: String) = context.setOtgTreeUri(uri)

fun setOtgPartition(context: Context, partition: String) = context.setOtgPartition(partition)

/**
 * Reads the isPro property of the context rather than calling a function.
 */
fun isPro(context: Context): Boolean = context.isPro
