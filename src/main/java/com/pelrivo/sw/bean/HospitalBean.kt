/*
 * Immutable record of one hospital: its id, name, initial, logo, address and the city it belongs
 * to.
 */
package com.pelrivo.sw.bean

data class HospitalBean(

        val hospitalId: String,
        val hospitalName: String,
        val nameInitial: String,
        val hospitalLogo: String,
        val hospitalAddress: String,
        val cityId: String,
        val cityName: String
)
