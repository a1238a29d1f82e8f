package com.pelralia.lexy.ui.activity

import j.j.b.e

import o.d.a.h0.m_2

/**
 * ctx is ignored. Every call returns a fresh e instance.
 */
object ObjectFactory:(m_2<out Any>) -> e{
    override fun invoke(ctx: m_2<out Any>): e {
        return e()
    }
}
