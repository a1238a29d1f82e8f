/*
 * Fetches an UpdateBean for a version string through the inherited myService, composed with the
 * shared scheduler transformer.
 */
package com.pelralia.lexy.mvp.model.bean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformers
import io.reactivex.Observable

class UpdateModel : ServiceProvider() {
    fun updateVersion(version: String): Observable<UpdateBean> {
        return myService.getAppVersion(version, 1.toString()).compose(SchedulerTransformers.createTransformer())
    }
}
