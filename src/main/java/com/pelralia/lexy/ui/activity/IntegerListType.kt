package com.pelralia.lexy.ui.activity

import o.d.a.b0

/**
 * Empty subclass carrying ArrayList<Int> as the type argument. The body adds nothing.
 */
class IntegerListType : b0<ArrayList<Int>>() {

}
