package com.pelralia.lexy.ui.activity

import j.j.b.e

import o.d.a.b0

/**
 * Type subclass for e used on the Providers side. The body is empty.
 */
class ProvidersDefaultObjectType:b0<e>() {

}
