package com.pelrivo.sw.ext

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String property kept in the app's one preferences file under [name]. The file is opened at each
 * read and write, not here, so an activity may declare the property before onCreate.
 */
class Preference(private val context: Context, private val name: String, private val default: String)
    : ReadWriteProperty<Any?, String> {

    companion object {
        const val FILE_NAME = "sw_preferences"
    }

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String =
        prefs.getString(name, default) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        prefs.edit().putString(name, value).apply()
    }
}
