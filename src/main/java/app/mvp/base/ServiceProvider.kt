/*
 * Kodein container that pulls in the network module's bindings and exposes four ApiService
 * instances, each looked up by its tag.
 */
package app.mvp.base

import app.ui.main.api.ApiService
import app.net.NetworkModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * 代表一个服务提供者，通过[Kodein]注入各个服务实例
 */
open class ServiceProvider : KodeinAware {
    override val kodein = Kodein {
        importOnce(NetworkModule.httpClientModule)
    }

    /**
     * Each delegate resolves on first read, so a tag missing from the imported module fails at
     * that read, not at construction.
     */
    val normalService: ApiService                        by instance<ApiService>("normal_service")
    val myService: ApiService                            by instance<ApiService>("my_service")
    val weatherService: ApiService                        by instance<ApiService>("weather_service")
    val smsService: ApiService                        by instance<ApiService>("sms_service")
}
