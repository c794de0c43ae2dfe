/*
 * Field-less marker event with no data; only its type matters.
 */
package com.pelrivo.sw.event

class UserRefreshEvent
