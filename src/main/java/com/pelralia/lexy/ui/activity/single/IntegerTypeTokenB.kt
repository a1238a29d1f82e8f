/*
 * Kodein type token capturing Int, the same type as IntegerTypeToken.
 */
package com.pelralia.lexy.ui.activity.single

import org.kodein.di.TypeReference

class IntegerTypeTokenB : TypeReference<Int>()
