/*
 * Picker dialogs fetch these by tag, because the two strings share one type and the two colours
 * share another. Each provider reads its resource again through the application instance on every
 * retrieval, so the values follow its current configuration.
 */
package com.pelralia.lexy.di

import androidx.core.content.ContextCompat
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.R
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

/**
 * Texts and colours shared by the picker dialogs: button labels and their colours.
 */
val commonModule = Kodein.Module("common") {
    bind<String>(tag = "cancel") with provider { MyApplication.instance.getString(R.string.cancel) }
    bind<String>(tag = "sure") with provider { MyApplication.instance.getString(R.string.sure) }
    bind<Int>(tag = "button_color") with provider { ContextCompat.getColor(MyApplication.instance, R.color.btn_bg) }
    bind<Int>(tag = "base_color") with provider { ContextCompat.getColor(MyApplication.instance, R.color.base_text_color) }
}
