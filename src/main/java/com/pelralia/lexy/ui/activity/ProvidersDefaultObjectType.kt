/*
 * Kodein type token class that names the Gson type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.google.gson.Gson

import org.kodein.di.TypeReference

class ProvidersDefaultObjectType:TypeReference<Gson>() {

}
