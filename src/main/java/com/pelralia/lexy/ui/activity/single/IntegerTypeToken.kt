/*
 * Kodein type token capturing Int, for use as a binding or lookup type.
 */
package com.pelralia.lexy.ui.activity.single

import org.kodein.di.TypeReference

class IntegerTypeToken : TypeReference<Int>()
