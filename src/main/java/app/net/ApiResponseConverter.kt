/*
 * Response converter that rejects unsuccessful API results with ApiException before parsing the
 * body into the declared type.
 */
package app.net

import com.pelralia.lexy.mvp.model.bean.ApiResult
import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.StringReader

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Converter

class ApiResponseConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {


    private fun checkResult(jsonData: String) {
        //通过jsonData创建实体类数据
        val result = gson.fromJson(jsonData, ApiResult::class.java)
        // Example: success false with code 102 is posted on the default EventBus and then thrown,
        // while code 500 is only thrown.
        if (!result.success) {
            if (result.code==102){
                EventBus.getDefault().post(ApiException("失败",result.code))
                throw ApiException("失败", result.code)
            }
            throw ApiException("失败", result.code)
        }
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        return value.use {
            // The body can be read only once, so the text is kept and parsed twice: first as
            // ApiResult, then by the adapter.
            val jsonData: String = it.string()
            checkResult(jsonData)
            adapter.read(gson.newJsonReader(StringReader(jsonData)))
        }
    }

}
