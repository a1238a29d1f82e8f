/*
 * Bundles device type, message type, version, a success flag and a MAC address into one read-only
 * value.
 */
package com.pelralia.lexy.mqtt.model

data class MessageEvent(
        public val deviceType:String,
        public val type:String,
        public val version:String,
        public val result:Boolean,
        public val mac:String)
