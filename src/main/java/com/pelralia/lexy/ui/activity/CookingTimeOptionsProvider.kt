/*
 * Builds a new list on each call: 0, then 37 unless checkUser passes, then 40..140 in steps of
 * five, plus extras that depend on user flags.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.bean.UserInfo

import com.pelralia.lexy.util.TextFormatter

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CookingTimeOptionsProvider:(NoArgSimpleBindingKodein<out Any>) -> ArrayList<Int>{
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(0)
        if(!TextFormatter.checkUser(UserInfo, "KAMCP101"))
            list.add(37)
        for(i in 8..28)
            list.add(i*5)
        if(TextFormatter.isSpecial(UserInfo)) {
            // Index 14 puts 98 before 100 when 37 is present, or before 105 otherwise; if both
            // flags are set, 98 is inserted twice.
            list.add(14, 98)
            list.add(160)
        }
        if(TextFormatter.is501(UserInfo)) {
            list.add(14, 98)
        }
        return list
    }
}
