package com.pelralia.lexy.ui.activity

import o.d.a.b0

/**
 * Type token for ArrayList of Int, keeping the element type for lookup.
 */
class IntegerListTypeRef : b0<ArrayList<Int>>()
