/*
 * A second Kodein type token for the Gson type.
 */
package com.pelralia.lexy.ui.activity

import com.google.gson.Gson
import org.kodein.di.TypeReference

class EntityTypeRefC : TypeReference<Gson>()
