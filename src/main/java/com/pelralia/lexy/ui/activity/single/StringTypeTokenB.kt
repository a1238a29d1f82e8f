/*
 * Kodein type token capturing String, the same type as StringTypeToken.
 */
package com.pelralia.lexy.ui.activity.single

import org.kodein.di.TypeReference

class StringTypeTokenB : TypeReference<String>()
