/*
 * Field-less marker event; receiving its type is the whole message.
 */
package com.pelrivo.sw.event

class RefreshNetworkEvent
