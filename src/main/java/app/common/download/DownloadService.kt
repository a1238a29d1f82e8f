/*
 * Retrofit endpoint that GETs an absolute URL and, through @Streaming, returns the body unbuffered
 * inside an RxJava Observable.
 */
package app.common.download

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService
{
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
}
