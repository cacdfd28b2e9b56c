/*
 * Function form of the IS_PRO preference flag, read from a Context.
 */
package app.files

import android.content.Context

fun Context.isPro(): Boolean = isPro
