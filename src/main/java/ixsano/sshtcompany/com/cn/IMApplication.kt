/*
 * Sets up app-wide services once, when the process starts: the app's utility and location helpers,
 * the Fresco image pipeline with a capped bitmap memory cache, a large-image viewer that loads
 * through Fresco, the file downloader, the image picker and Umeng analytics.
 */
package ixsano.sshtcompany.com.cn

import android.app.Application

import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.fresco.FrescoImageLoader
import com.imnjh.imagepicker.PickerConfig
import com.imnjh.imagepicker.SImagePicker
import com.liulishuo.filedownloader.FileDownloader
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.ctx
import org.jetbrains.anko.opaque

import ixsano.sshtcompany.com.cn.imagepicker.PickerImageLoader
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.LocationUtils

class IMApplication:Application(),AnkoLogger {

    override fun onCreate() {
        super.onCreate()
        AppUtils.init(this)
        LocationUtils.start()

        val config = ImagePipelineConfig.newBuilder(this)
        config.setDownsampleEnabled(true)//设置下采样
        //设置内存缓存的参数
        val maxMemory = Runtime.getRuntime().maxMemory().toInt()//获取当前JVM的最大内存
        config.setBitmapMemoryCacheParamsSupplier(object : Supplier<MemoryCacheParams> {
            override fun get(): MemoryCacheParams {
                // Arguments are cache bytes, cache entries, eviction-queue bytes, eviction-queue
                // entries and largest entry; with a 256 MB heap each byte limit is 268435456 / 3 =
                // 89478485 bytes, and the count and entry-size limits are unbounded.
                return MemoryCacheParams(maxMemory / 3, Integer.MAX_VALUE, maxMemory / 3, Integer.MAX_VALUE, Integer.MAX_VALUE)
            }
        })
        Fresco.initialize(this, config.build())

        BigImageViewer.initialize(FrescoImageLoader.with(this))
        FileDownloader.init(ctx)
        // Anko's opaque sets full alpha, so the picker toolbar color becomes 0xFFEA4C87.
        SImagePicker.init(PickerConfig.Builder().setAppContext(this)
                .setImageLoader(PickerImageLoader())
                .setToolbaseColor(0xEA4C87.opaque)
                .build())

        // Starts Umeng analytics in its normal scenario, tagged with the channel id from Config.
        MobclickAgent.startWithConfigure(MobclickAgent.UMAnalyticsConfig(this, "UMENG_APPKEY_PLACEHOLDER", Config.UMENG_CHANNEL_ID, MobclickAgent.EScenarioType.E_UM_NORMAL))
    }
}
