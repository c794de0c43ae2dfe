/*
 * Immutable record of four display strings for one plan, keyed by maintPlanId.
 */
package com.pelrivo.sw.bean

data class NewMaintPlanBean(

        val projectName: String,
        val maintPlanId: String,
        val cycleDetail: String,
        val typeName: String
)
