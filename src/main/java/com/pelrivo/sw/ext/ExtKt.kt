/*
 * Adds Context and StringBuffer extensions: a one-call toast, and appending several strings in one
 * chainable call.
 */
package com.pelrivo.sw.ext

import android.content.Context
import android.widget.Toast

fun Context.toast(message: String, length: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, length).show()

fun StringBuffer.appendAll(vararg strs: String): StringBuffer {
    for (str in strs) {
        append(str)
    }
    return this
}
