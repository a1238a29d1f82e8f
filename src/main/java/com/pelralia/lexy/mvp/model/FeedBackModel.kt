/*
 * Sends a feedback entry. It packs its four fields and a fixed brand of "1" into a string map for
 * submitFeedback, then returns the composed reply Observable.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable

class FeedBackModel : UploadModel() {

    fun feedBack(type : String, content: String,imageName : String,contact : String): Observable<CodeBean> {
        val map = HashMap<String,String>()
        map["type"] = type
        map["content"] = content
        map["imageName"] = imageName
        map["contact"] = contact
        map["brand"] = 1.toString()
        return normalService.submitFeedback(map).compose(SchedulerTransformer())
    }
}
