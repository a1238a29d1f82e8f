package com.pelralia.lexy.ui.activity

import j.j.b.e

import o.d.a.b0

/**
 * Empty subclass whose type argument is e. The body adds nothing.
 */
class DefaultObjectType : b0<e>() {

}
