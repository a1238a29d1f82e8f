/*
 * Downloads a URL into a file and reports start, progress, failure and completion to one
 * DownloadListener. The constructor builds an OkHttp client: ProgressInterceptor wraps each
 * response body so reading it produces progress, TokenInterceptor adds a token header, and TLS
 * uses CertificateValidator. download() cancels any running download, streams the body on
 * background schedulers and writes it to disk with ResponseToFileMapper. It delivers the file or
 * error on the main thread. Progress reaches the listener separately, as the mapper reads the
 * wrapped body.
 */
package app.common.download

import android.annotation.SuppressLint
import app.common.PrefProperty
import app.net.CertificateValidator
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import kotlin.properties.Delegates
import io.reactivex.functions.Function
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class FileDownloader(private val downloadListener: DownloadListener)
{
    /**
     * Used for both the connect and the read timeout.
     */
    private val timeoutSeconds = 15L

    /**
     * Assigned once in init; reading it earlier would throw IllegalStateException.
     */
    private var retrofit: Retrofit by Delegates.notNull()

    /**
     * Subscription of the latest download, kept so the next download() call can cancel it.
     */
    private var disposable: Disposable? = null

    private var token by PrefProperty("token", "")


    init
    {
        val builder = OkHttpClient.Builder()
        // Interceptors run in the order added, so ProgressInterceptor wraps the response after
        // TokenInterceptor has added the header and the request has run.
        builder.addInterceptor(ProgressInterceptor(downloadListener))
        builder.addInterceptor(TokenInterceptor())
        builder.retryOnConnectionFailure(true)
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS)

        // If the SSLContext setup throws, this stays null and the !! below throws
        // NullPointerException out of the constructor.
        var sslSocketFactory: SSLSocketFactory? = null
        try
        {
            val sslContext = SSLContext.getInstance("TLS")
            val trustManager = arrayOf<TrustManager>(
                CertificateValidator()
            )
            sslContext.init(null, trustManager, SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        }
        catch (e: Exception)
        {
        }
        // OkHttp needs an X509TrustManager next to the factory; a new CertificateValidator
        // supplies it.
        builder.sslSocketFactory(sslSocketFactory!!, CertificateValidator())
        val client = builder.build()

        // Retrofit requires a base URL, but the @Url parameter of downloadFile carries an absolute
        // URL that replaces it.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://www.baseurl.com")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        this.retrofit = retrofit

    }

    /**
     * -若文件过大,自行IO操作,封装进Observable异步线程中
     */
    @SuppressLint("CheckResult")
    fun download(url: String, destDir: String, fileName: String)
    {
        // Disposing the previous subscription stops its callbacks, so only the newest download
        // reports to the shared listener.
        if (disposable != null && !disposable!!.isDisposed)
        {
            disposable!!.dispose()
        }
        // Called synchronously on the caller's thread before the request is made.
        downloadListener.onStartDownload()
        val downloadService = retrofit.create(DownloadService::class.java)
        downloadService.downloadFile(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(ResponseToFileMapper(destDir, fileName))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<File>
                {
                    override fun onSubscribe(disposable: Disposable)
                    {
                        this@FileDownloader.disposable = disposable
                    }

                    override fun onNext(file: File)
                    {
                        // The Observable emits one body, so this runs once with the written file.
                        downloadListener.onFinishDownload(file)
                    }

                    override fun onError(e: Throwable)
                    {
                        // Network errors and IOExceptions thrown while writing the file both end
                        // up here.
                        downloadListener.onFail(e)
                    }

                    override fun onComplete()
                    {

                    }
                })
    }


    /**
     * Copies the response stream to destDir/fileName, creating missing directories and replacing
     * any existing file.
     */
    internal class ResponseToFileMapper(private val destDir: String,
                                        private val fileName: String)
        : Function<ResponseBody, File>
    {

        @Throws(IOException::class)
        override fun apply(o: ResponseBody): File
        {
            val inputStream = o.byteStream()
            // Reads in 2048-byte chunks; each read goes through ProgressSource and may report
            // progress.
            val buffer = ByteArray(2048)
            var fos: FileOutputStream? = null
            var file: File? = null
            try
            {
                val dir = File(destDir)
                if (!dir.exists())
                {
                    dir.mkdirs()
                }
                file = File(dir, fileName)
                if (file.exists())
                {
                    file.delete()
                }
                fos = FileOutputStream(file)
                var length = inputStream.read(buffer)
                // read returns -1 at end of stream.
                while (length != -1)
                {
                    fos.write(buffer, 0, length)
                    length = inputStream.read(buffer)
                }
                fos.flush()
            }
            finally
            {
                try
                {
                    inputStream.close()
                }
                catch (e: IOException)
                {
                    e.printStackTrace()
                }

                try
                {
                    if (fos != null) fos.close()
                }
                catch (e: IOException)
                {
                    e.printStackTrace()
                }
            }
            // Reached only when no exception escaped the try, so file has been assigned.
            return file!!
        }
    }
}
