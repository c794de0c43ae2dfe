/*
 * Event carrying a list of people alongside a list of Boolean checked flags.
 */
package com.pelrivo.sw.event

import com.pelrivo.sw.bean.PersonnelBean

data class ParticipantEvent(
    val personnels: ArrayList<PersonnelBean>,
    val itemChecked: ArrayList<Boolean>
)
