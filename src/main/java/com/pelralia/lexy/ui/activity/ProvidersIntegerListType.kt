/*
 * Kodein type token class that names the ArrayList<Int> type for bindings.
 */
package com.pelralia.lexy.ui.activity

import org.kodein.di.TypeReference

class ProvidersIntegerListType : TypeReference<ArrayList<Int>>() {

}
