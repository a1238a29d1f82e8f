/*
 * Another Kodein type token class that names the Gson type.
 */
package com.pelralia.lexy.ui.activity

import com.google.gson.Gson

import org.kodein.di.TypeReference

class ProvidersDefaultObjectType2:TypeReference<Gson>() {

}
