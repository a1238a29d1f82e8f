package com.pelralia.lexy.ui.activity

import j.j.b.e
import o.d.a.h0.m_2

/**
 * Stateless factory returning a new e on every call.
 */
object ObjectFactory : Function1<m_2<*>, e> {

    override fun invoke(ctx: m_2<*>): e {
        return e()
    }
}
