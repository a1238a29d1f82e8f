/*
 * Builds a list of 22 to 25 integers. It starts with 0 and adds 37 unless checkUser matches. Then
 * come 40 to 140 in steps of 5. When isSpecial(UserInfo) holds, 98 and 160 are also added.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.util.TextFormatter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object TemperatureOptionsProvider : Function1<NoArgSimpleBindingKodein<*>, ArrayList<Int>> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<*>): ArrayList<Int> {
        return arrayListOf<Int>().apply {
            add(0)
            if (!TextFormatter.checkUser(UserInfo, "KAMCP101")) add(37)
            (8..28).forEach { add(it * 5) }
            if (TextFormatter.isSpecial(UserInfo)) {
                // The insert goes at index 14, which is always valid because the list then holds
                // at least 22 items. With 37 present, 98 lands just before 100. Without 37, it
                // lands between 100 and 105.
                add(14, 98)
                add(160)
            }
        }
    }
}
