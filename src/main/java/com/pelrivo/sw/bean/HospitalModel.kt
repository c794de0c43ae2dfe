/*
 * Mutable holder for an optional hospital, null by default, and a sortLetters string that defaults
 * to empty.
 */
package com.pelrivo.sw.bean

data class HospitalModel(var hospitalBean: HospitalBean? = null, var sortLetters: String = "")
