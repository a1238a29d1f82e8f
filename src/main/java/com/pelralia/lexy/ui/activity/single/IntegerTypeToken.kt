package com.pelralia.lexy.ui.activity.single

import o.d.a.b0

/**
 * Subclass of b0 with the type argument fixed to Int. It adds no members.
 */
class IntegerTypeToken : b0<Int>()
