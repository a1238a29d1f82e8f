package com.pelralia.lexy.ui.activity

import o.d.a.b0

/**
 * Second ArrayList<Int> type subclass on the Providers side. The body is empty.
 */
class ProvidersIntegerListType2 : b0<ArrayList<Int>>() {

}
