/*
 * Kodein type token that keeps the ArrayList<Int> type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import org.kodein.di.TypeReference

class IntegerListType : TypeReference<ArrayList<Int>>() {

}
