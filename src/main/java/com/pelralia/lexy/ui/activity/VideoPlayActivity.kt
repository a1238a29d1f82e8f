/*
 * Plays a remote video through a Jzvd player, streaming it via an HttpProxyCacheServer kept on the
 * application object so one cache proxy is shared across screens. onCreate builds the stream URL
 * from the intent and the user token, wraps it in the proxy URL, sets up the player, loads a
 * thumbnail frame with Glide and starts playback. Back presses go to Jzvd first, and onPause
 * releases every player.
 */
package com.pelralia.lexy.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd
import com.pelralia.lexy.R
import app.image.RotateTransformation
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.common.StatusBarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import kotlinx.android.synthetic.main.activity_video_play.*

class VideoPlayActivity : AppCompatActivity() {

    private var title = ""
    private var url = ""

    override fun onBackPressed() {
        // Jzvd returns true when it consumed the back press itself, for example to leave
        // fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        StatusBarUtils.setTransparent(this)
        intent?.apply {
            title = getStringExtra("title") ?: ""
            // The token is joined with "&", so the content extra is expected to already carry a
            // query string.
            url = getStringExtra("content") + "&token=" + UserInfo.token
        }
        val application = applicationContext as MyApplication
        var proxy = application.appComponent
        // The proxy is created on first use and stored on the application, so later launches reuse
        // the same cache server.
        if (proxy == null) {
            proxy = HttpProxyCacheServer(application)
            application.appComponent = proxy
        }
        val playUrl = proxy.getProxyUrl(url)
        videoView.setUp(JZDataSource(playUrl, title), 0, JZMediaSystem::class.java)
        val iv = videoView.tinyBackImageView
        val options = RequestOptions
            .frameOf(1000)
        options.transform(RotateTransformation(this))
        // The thumbnail loads the direct URL, not the proxy URL that the player uses.
        Glide.with(this)
            .load(url)
            .apply(options)
            .into(iv)
        videoView.startVideo()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }
}
