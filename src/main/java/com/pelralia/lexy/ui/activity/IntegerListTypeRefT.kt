package com.pelralia.lexy.ui.activity

import o.d.a.b0

/**
 * Type token for ArrayList of Int; duplicate token for a separate binding.
 */
class IntegerListTypeRefT : b0<ArrayList<Int>>()
