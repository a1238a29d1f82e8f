package com.pelralia.lexy.ui.activity

import o.d.a.b0

/**
 * ArrayList<Int> type subclass used on the Providers side. The body is empty.
 */
class ProvidersIntegerListType : b0<ArrayList<Int>>() {

}
