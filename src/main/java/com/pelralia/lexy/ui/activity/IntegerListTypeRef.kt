/*
 * Kodein type token that keeps ArrayList<Int>, including its element type, at runtime.
 */
package com.pelralia.lexy.ui.activity

import org.kodein.di.TypeReference

class IntegerListTypeRef : TypeReference<ArrayList<Int>>()
