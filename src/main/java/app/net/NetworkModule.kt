/*
 * Builds one OkHttp client and one Retrofit ApiService lazily on first use and exposes them
 * through two Kodein modules. httpClientModule binds the same service under four tags; module adds
 * providers for picker strings, colours, and the temperature and gear lists of the cooking
 * screens. The list providers run tempValues, tempLabels and gearLabels on every request, reading
 * the current device, user and temperature unit at that moment.
 */
package app.net

import app.common.download.TokenInterceptor
import app.ui.main.api.ApiService
import androidx.core.content.ContextCompat
import com.pelralia.lexy.R
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.bean.UserInfo
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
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
        // One trust manager object is both installed in the TLS context and passed to OkHttp,
        // which takes the two together.
        val trustManager = CertificateValidator()
        val sslContext = SSLContext.getInstance("TLS")
        // No key managers are given, so the client presents no certificate of its own.
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .addInterceptor(TokenInterceptor())
            .build()
    }

    /**
     * The base URL is read from AppSettings once, when the service is first built; changing the
     * property later does not affect it.
     */
    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(AppSettings.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ApiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * All four tags resolve to the same service instance, so callers asking for different tags
     * share one client and base URL.
     */
    val httpClientModule = Kodein.Module("httpClientModule") {
        bind<ApiService>("normal_service") with singleton { apiService }
        bind<ApiService>("my_service") with singleton { apiService }
        bind<ApiService>("weather_service") with singleton { apiService }
        bind<ApiService>("sms_service") with singleton { apiService }
    }

    /**
     * The services plus what the cooking screens share: picker texts and colours, and the
     * temperature and gear lists. Each temperature list is indexed like the device's temperature
     * slots (0 = no heating). The lists are built on each request from the current device.
     */
    val module = Kodein.Module("netModule") {
        // importOnce lets several modules import the services without a duplicate-binding error.
        importOnce(httpClientModule)
        bind<String>("cancel") with provider { MyApplication.context.getString(R.string.cancel) }
        bind<String>("sure") with provider { MyApplication.context.getString(R.string.sure) }
        bind<Int>("base_color") with provider { ContextCompat.getColor(MyApplication.context, R.color.text_dark) }
        bind<Int>("button_color") with provider { ContextCompat.getColor(MyApplication.context, R.color.btn_bg) }
        bind<ArrayList<String>>("temp_data") with provider { tempLabels(tempValues()) }
        // Holds the same values as temp_data, as plain numbers, so no heating stays "0" instead of
        // "--".
        bind<ArrayList<String>>("temp_data_num") with provider { ArrayList(tempValues().map { it.toString() }) }
        bind<ArrayList<String>>("temp_data_cf3") with provider { tempLabels(arrayListOf(0, 40, 65, 100, 120, 140)) }
        // Values above 100 are dropped; a 98 added for special users stays.
        bind<ArrayList<String>>("temp_data_68") with provider { tempLabels(ArrayList(tempValues().filter { it <= 100 })) }
        bind<ArrayList<String>>("gears_data_501") with provider { gearLabels("L", 10) }
        bind<ArrayList<String>>("gears_data_101") with provider { gearLabels("0", 11) }
        bind<ArrayList<String>>("gears_data_cf3") with provider { gearLabels("0", 11) }
    }

    /** Temperatures of the current device: 0, 37 (not on KAMCP101), 40..140 by 5, 98 and 160 on the wider models. */
    private fun tempValues(): ArrayList<Int> {
        val list = arrayListOf(0)
        if (UserInfo.device.type != "KAMCP101") {
            list.add(37)
        }
        // 8..28 times 5 gives 40, 45 and so on up to 140, 21 values.
        for (i in 8..28) {
            list.add(i * 5)
        }
        if (UserInfo.isSpecialUser()) {
            // With 0 and 37 first, index 14 holds 100, so 98 is placed just before it; 160 goes at
            // the end.
            list.add(14, 98)
            list.add(160)
        }
        return list
    }

    /** "--" for no heating, then each value with the unit, e.g. "100℃". */
    private fun tempLabels(values: List<Int>): ArrayList<String> {
        val unit = app.common.DeviceHelper.getTemperatureUnitText(MyApplication.context)
        return ArrayList(values.map { if (it == 0) "--" else "$it$unit" })
    }

    /** Gear labels from [first] up to [max], then kneading (gear 12) and stewing (gear 13). */
    private fun gearLabels(first: String, max: Int): ArrayList<String> {
        val list = arrayListOf(first)
        // gearLabels("0", 11) gives "0" to "11" at indices 0 to 11, then knead at 12 and stew at
        // 13.
        for (i in 1..max) {
            list.add(i.toString())
        }
        list.add(MyApplication.context.getString(R.string.knead))
        list.add(MyApplication.context.getString(R.string.stew))
        return list
    }
}
