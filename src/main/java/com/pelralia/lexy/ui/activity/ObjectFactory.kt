/*
 * Kodein binding function that returns a new default Gson instance on each call.
 */
package com.pelralia.lexy.ui.activity

import com.google.gson.Gson

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ObjectFactory:(NoArgSimpleBindingKodein<out Any>) -> Gson{
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): Gson {
        return Gson()
    }
}
