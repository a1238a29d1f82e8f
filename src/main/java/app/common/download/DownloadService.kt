package app.common.download

import k.a.l_2
import m.j0
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService
{
    // Streaming keeps the body unbuffered so large files are read as they arrive.
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): l_2<j0>
}
