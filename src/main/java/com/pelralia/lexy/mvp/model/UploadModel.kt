/*
 * Uploads one image file as a multipart form part and returns the server's FileBean through
 * SchedulerTransformer; UserInfoModel inherits it.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.FileBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import java.io.File

import io.reactivex.Observable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

open class UploadModel : ServiceProvider() {

    /**
     * 上传图片
     */
    fun uploadImage(
        file: File,
        fileName: String,
        oldFileName: String
    ): Observable<FileBean> {
        val fileBody =
            file.asRequestBody("image/*".toMediaTypeOrNull())
        // The part is named "file" and fileName is the filename sent; oldFileName goes separately
        // to uploadFile.
        val body = MultipartBody.Part.createFormData(
            "file",
            fileName,
            fileBody
        )
        return normalService
            .uploadFile(body, oldFileName)
            .compose(SchedulerTransformer())
    }
}
