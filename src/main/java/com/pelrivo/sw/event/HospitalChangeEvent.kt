/*
 * Event object carrying a hospital's short name as a String.
 */
package com.pelrivo.sw.event

data class HospitalChangeEvent(
    val shortName: String
)
