/*
 * Holds one PTS transaction's id, bottle, stations, operator, status, times and materiel as
 * immutable values.
 */
package com.pelrivo.sw.bean

/**
 * The generated equals and hashCode use only these constructor fields and ignore any
 * SearchAttribute state.
 */
data class PTSBean(
    val ptsTransactionId: Long,
    val bottleName: String,
    val fromStationName: String,
    val arrivalStationName: String,
    val transactionStatus: String,
    val sendOperatorName: String,
    val arrivalTime: String,
    val dispatchTime: String,
    val materiel: String
) : SearchAttribute()
