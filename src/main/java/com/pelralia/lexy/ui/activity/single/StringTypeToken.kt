package com.pelralia.lexy.ui.activity.single

import o.d.a.b0

/**
 * Subclass of b0 fixed to String. It adds no members.
 */
class StringTypeToken : b0<String>()
