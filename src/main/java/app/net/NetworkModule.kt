package app.net

import app.common.download.TokenInterceptor
import app.ui.main.api.ApiService
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * Builds the Retrofit services of the app backend. The client and the service are made once and
 * shared by every container that imports [httpClientModule].
 */
object NetworkModule {

    private val okHttpClient: OkHttpClient by lazy {
        val trustManager = CertificateValidator()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .addInterceptor(TokenInterceptor())
            .build()
    }

    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(AppSettings.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ApiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    val httpClientModule = Kodein.Module("httpClientModule") {
        bind<ApiService>("normal_service") with singleton { apiService }
        bind<ApiService>("my_service") with singleton { apiService }
        bind<ApiService>("weather_service") with singleton { apiService }
        bind<ApiService>("sms_service") with singleton { apiService }
    }
}
