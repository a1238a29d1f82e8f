/*
 * Another Kodein type token class that names the ArrayList<Int> type.
 */
package com.pelralia.lexy.ui.activity

import org.kodein.di.TypeReference

class ProvidersIntegerListType2 : TypeReference<ArrayList<Int>>() {

}
