/*
 * Base for set commands: subclasses inherit cmd "set" and are Serializable.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

open class BaseSetBean(val cmd: String = "set") : Serializable
