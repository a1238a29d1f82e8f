/*
 * A second Kodein type token for the ArrayList<Int> type.
 */
package com.pelralia.lexy.ui.activity

import org.kodein.di.TypeReference

class IntegerListTypeRefT : TypeReference<ArrayList<Int>>()
