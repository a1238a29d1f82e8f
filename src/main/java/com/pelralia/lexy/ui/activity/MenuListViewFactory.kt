/*
 * Kodein binding function that builds a new MenuListView on the providers' activity each time it
 * is called.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class MenuListViewFactory(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> MenuListView {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): MenuListView {
        return MenuListView(providers.activity)
    }
}
