// Stand-in for Kodein-DI's Android module (org.kodein.di.android, kodein-di-framework-android-core; not
// served by any registry): a module that binds the Application instance (the app binds Context itself).
package org.kodein.di.android

import android.app.Application
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

fun androidModule(app: Application): Kodein.Module = Kodein.Module(name = "androidModule") {
    // Only the Application is bound here, while Kodein's own androidModule also binds Android
    // system services.
    bind<Application>() with instance(app)
}
