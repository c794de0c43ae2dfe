/*
 * Field-less marker event; its type alone is the signal.
 */
package com.pelrivo.sw.event

class FinishActivityEvent
