/*
 * Retrofit converter factory that writes request bodies as JSON with Gson and hands response
 * bodies to ApiResponseConverter, which checks the API result before parsing. Both converters get
 * a Gson adapter for the declared type from the same gson instance. Custom Gson settings passed to
 * create therefore apply in both directions.
 */
package app.net

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.properties.Delegates

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ApiConverterFactory : Converter.Factory {

    companion object {
        /**
         * Defaults to a plain Gson, so create() and the public constructor give the same setup.
         */
        fun create(gson: Gson = Gson()) = ApiConverterFactory(gson)
    }

    constructor() {
        this.gson = Gson()
    }

    private constructor(gson: Gson?) {
        if (gson == null) {
            throw NullPointerException("gon==null")
        }
        this.gson = gson
    }

    /**
     * Reading gson before it is assigned throws IllegalStateException; both constructors
     * assign it.
     */
    var gson: Gson by Delegates.notNull()
        private set


    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        // Every request body is sent with the media type application/json; charset=UTF-8, whatever
        // the declared type.
        return Converter<Any, RequestBody> { value -> adapter.toJson(value).toRequestBody("application/json; charset=UTF-8".toMediaType()) }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return ApiResponseConverter(gson, adapter)
    }

}
