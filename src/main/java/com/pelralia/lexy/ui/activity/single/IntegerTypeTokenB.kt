package com.pelralia.lexy.ui.activity.single

import o.d.a.b0

/**
 * Subclass of b0 fixed to Int. It adds no members.
 */
class IntegerTypeTokenB : b0<Int>()
