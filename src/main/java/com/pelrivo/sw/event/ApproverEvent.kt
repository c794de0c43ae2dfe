/*
 * Event object carrying one PersonnelBean chosen as the approver.
 */
package com.pelrivo.sw.event

import com.pelrivo.sw.bean.PersonnelBean

data class ApproverEvent(
    val personnel: PersonnelBean
)
