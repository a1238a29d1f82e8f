/*
 * Kodein type token that keeps the Gson type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.google.gson.Gson
import org.kodein.di.TypeReference

class EntityTypeRef : TypeReference<Gson>()
