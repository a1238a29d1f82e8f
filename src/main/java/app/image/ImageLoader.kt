package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.util.UiUtils

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**
 * Glide图片加载工具类
 */

object ImageLoader {

    /**
    glide加载图片工具类,加载图片
    @param url 加载url地址，path为空时使用
    @param view 加载到的控件
    @param width 指定宽高
    @param height 指定宽高
    @param type 0-默认,1-圆形，2-圆角，3-正方型
    @param placeholder 占位小图
    @param callback 回调
     */
    fun loadImage(context: Context,
                  url: String = "",
                  view: ImageView,
                  width: Int = 0, height: Int = 0,
                  callback: ImageCallback? = null, type: Int = 0,
                  placeholder: Int = R.drawable.food,
                  error: Int = R.drawable.food,path: String="",radius:Int=5,thumbnail:Boolean=false,listener: SizeReadyListener?=null) {
        val options: BaseRequestOptions<RequestOptions> = RequestOptions()
        // -1 means no placeholder; the local-file overload passes -1.
        if (placeholder != -1) {
            //设置占位小图 设置当图片正在加载时显示的图片
            options.placeholder(placeholder)
        }
        if (error != -1) {
            //若想要在加载图片失败的时候显示一张特定的图片 可使用
            options.error(error)
        }
        //设置图片类型
        when (type) {
            // Any type outside 1 to 3 applies no transformation.
            3 -> {
                options.transform(CenterCrop())
            }
            2 -> {
                // Glide's RoundedCorners takes no radius 0, which means square corners (the product tiles).
                if (radius > 0) options.transform(RoundedCorners(UiUtils.dp2px(context, radius)))
            }
            1 -> {
                options.transform(CircleCrop())
            }
        }
        //如果设置了大小
        if (width != 0 && height != 0){
            options.override(width,height)
        }

        var requestBuilder: RequestBuilder<Drawable>
        var requestBuilder_thumbnail: RequestBuilder<Bitmap>?=null
        // With thumbnail true a second request decodes the same source as a Bitmap only to report
        // its size to listener.
        if (thumbnail){
            // 以Bitmap加载，用于获取图片的宽高
            requestBuilder_thumbnail = if (path.isBlank()){
                val glideUrl = GlideUrl(url, LazyHeaders.Builder().addHeader("accessKey","YOUR_ACCESS_KEY")
                    .addHeader("token",UserInfo.token)
                    .build())
                Glide.with(context).asBitmap().load(glideUrl)
            }else{
                Glide.with(context).asBitmap().load(File(path))
            }
        }

        // A non-blank path means a local file and url is ignored; otherwise url is loaded with the
        // accessKey and token headers.
        requestBuilder = if (path.isBlank()){
            val glideUrl = GlideUrl(url, LazyHeaders.Builder().addHeader("accessKey","YOUR_ACCESS_KEY")
                .addHeader("token",UserInfo.token)
                .build())
            Glide.with(context).load(glideUrl)
        }else{
            Glide.with(context).load(File(path))
        }
        // The callback covers only the main Drawable request, not the size request.
        if (callback!=null){
            requestBuilder.listener(ImageRequestListener(callback))
        }

        if (!thumbnail){
            requestBuilder.apply(options).into(view)
        }else{
            // The same options apply to both requests, so the reported size comes after override
            // and transforms.
            requestBuilder_thumbnail?.apply(options)?.into(BitmapSizeTarget(listener))
            requestBuilder.apply(options).into(view)
        }
    }


    /**
    glide加载本地图片
    @param view 加载到的控件
    @param type 0-默认,1-圆形，2-圆角，3-正方型
    @param path 图片路径
    @param radius 圆角半径
    @param callback 回调
     */
    fun loadImage(context: Context,
                  view: ImageView,
                  width: Int = 0, height: Int = 0,
                  type: Int = 0,
                  placeholder: Int = R.drawable.food,
                  error: Int = R.drawable.food,path: String="",radius:Int,
                  callback: ImageCallback? = null) {
        // width, height and error are accepted but not forwarded, so the defaults are used.
        loadImage(context = context,url = "",view = view,callback = callback,type = type,placeholder = -1,path = path,radius = radius)
    }

    /**
     * Loads a local image file with the loadImage defaults.
     * @param imageType 0-默认,1-圆形，2-圆角，3-正方型
     * @param imageStr / data the file path (the two names are one parameter)
     * @param imageResourceId / errorRes placeholder and error image (0 for none)
     */
    fun loadImageWithDefaults(context: Context, view: ImageView,
                              width: Int = 0, height: Int = 0,
                              imageType: Int = 0, imageStr: String = "", data: String = imageStr,
                              imageResourceId: Int = R.drawable.food, errorRes: Int = imageResourceId) {
        loadImage(context = context, view = view, width = width, height = height, type = imageType,
            placeholder = errorRes, error = errorRes, path = data)
    }
}
