// Stand-in for com.github.piasy.biv.loader.fresco.FrescoImageLoader (BigImageViewer's Fresco loader, not served by any registry).
package com.github.piasy.biv.loader.fresco

import android.content.Context
import android.net.Uri
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.github.piasy.biv.loader.ImageLoader
import com.github.piasy.biv.metadata.ImageInfoExtractor
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Loads images for BigImageView through Fresco's pipeline: a file already on disk (a local file or
 * Fresco's disk cache) is a cache hit; otherwise the encoded image is fetched and written to a file.
 * Fresco must be initialized first.
 */
class FrescoImageLoader private constructor(context: Context) : ImageLoader {

    private val appContext: Context = context.applicationContext ?: context
    private val sources = ConcurrentHashMap<Int, DataSource<CloseableReference<PooledByteBuffer>>>()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "biv-fresco").apply { isDaemon = true } }

    override fun loadImage(requestId: Int, uri: Uri, callback: ImageLoader.Callback) {
        val request = ImageRequest.fromUri(uri) ?: throw IllegalArgumentException("no image uri")
        val cached = cachedFile(request, uri)
        if (cached != null) {
            callback.onCacheHit(ImageInfoExtractor.getImageType(cached), cached)
            callback.onSuccess(cached)
            return
        }

        callback.onStart()
        callback.onProgress(0)
        cancel(requestId)
        val source = Fresco.getImagePipeline().fetchEncodedImage(request, true)
        sources[requestId] = source
        source.subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                if (!dataSource.isFinished) return
                val ref = dataSource.result
                try {
                    val file = write(ref?.get() ?: throw IOException("no image data for $uri"), uri)
                    callback.onFinish()
                    callback.onCacheMiss(ImageInfoExtractor.getImageType(file), file)
                    callback.onSuccess(file)
                } catch (e: IOException) {
                    callback.onFinish()
                    callback.onFail(e)
                } finally {
                    CloseableReference.closeSafely(ref)
                    sources.remove(requestId, dataSource)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                sources.remove(requestId, dataSource)
                val cause = dataSource.failureCause
                callback.onFinish()
                callback.onFail(cause as? Exception ?: Exception("failed to load $uri", cause))
            }

            override fun onProgressUpdate(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                callback.onProgress((dataSource.progress * 100).toInt())
            }
        }, executor)
    }

    override fun prefetch(uri: Uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), false)
    }

    override fun cancel(requestId: Int) {
        sources.remove(requestId)?.close()
    }

    override fun cancelAll() {
        for (id in sources.keys.toList()) cancel(id)
    }

    /** The image as a file already on disk, or null. */
    private fun cachedFile(request: ImageRequest, uri: Uri): File? {
        if (UriUtil.isLocalFileUri(uri)) {
            return request.sourceFile.takeIf { it.isFile }
        }
        val key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null)
        val resource = ImagePipelineFactory.getInstance().mainFileCache.getResource(key) as? FileBinaryResource
        resource?.file?.takeIf { it.isFile }?.let { return it }
        // A network image this loader wrote before.
        if (UriUtil.isNetworkUri(uri)) {
            return fileFor(uri).takeIf { it.isFile && it.length() > 0 }
        }
        return null
    }

    private fun write(buffer: PooledByteBuffer, uri: Uri): File {
        val file = fileFor(uri)
        file.parentFile?.mkdirs()
        val temp = File(file.path + ".tmp")
        PooledByteBufferInputStream(buffer).use { input -> temp.outputStream().use { input.copyTo(it) } }
        if (!temp.renameTo(file)) {
            temp.delete()
            throw IOException("cannot write $file")
        }
        return file
    }

    private fun fileFor(uri: Uri): File {
        val digest = MessageDigest.getInstance("SHA-1").digest(uri.toString().toByteArray())
        return File(File(appContext.cacheDir, "biv-fresco"), digest.joinToString("") { "%02x".format(it) })
    }

    companion object {
        @JvmStatic
        fun with(context: Context): FrescoImageLoader = FrescoImageLoader(context)
    }
}
