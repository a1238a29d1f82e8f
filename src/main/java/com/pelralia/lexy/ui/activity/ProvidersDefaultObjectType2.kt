package com.pelralia.lexy.ui.activity

import j.j.b.e

import o.d.a.b0

/**
 * Second type subclass for e on the Providers side. The body is empty.
 */
class ProvidersDefaultObjectType2:b0<e>() {

}
