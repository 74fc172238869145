/*
 * Wraps a HairstyleTransfer object behind a process-wide singleton and offers callback-based calls
 * for face landmarks, hairstyle conversion and pose conversion. Each call first runs
 * initHairstyleTransfer on a background thread. It then calls the matching HairstyleTransfer
 * method with the app's AssetManager and hands the outcome to a completion lambda on the main
 * thread. Landmark and pose calls run on Dispatchers.Default coroutines, while hairstyle
 * conversion is queued on a single-thread priority executor. Every path reports failure or an
 * empty result as null.
 */
package com.zenvavio.cam.WrapHair

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zenvavio.cam.HairstyleTransfer
import java.io.IOException
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so callers go through getInstance and share one converter and one
 * HairstyleTransfer.
 */
class HairstyleConverter private constructor(private val context: Context) {
    /**
     * Created lazily by initHairstyleTransfer and kept for the converter's lifetime.
     */
    private var hairstyleTransfer: HairstyleTransfer? = null

    // 使用主线程Handler进行结果回调
    private val handler = Handler(Looper.getMainLooper())
    /**
     * With one core thread and one maximum thread, tasks run strictly one at a time. A task
     * submitted while the thread is idle starts at once; only tasks arriving while it is busy wait
     * in the queue.
     */
    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1,  // 核心线程数
        1,  // 最大线程数（确保串行）
        0, TimeUnit.MILLISECONDS,  // 空闲线程存活时间
        PriorityBlockingQueue(11, Comparator { first, second ->
            (first as PriorityRunnable).priority.compareTo((second as PriorityRunnable).priority)
        }) // 优先级队列
    )

    /**
     * Builds the HairstyleTransfer on first use but calls InitHairstyleTransfer on every call and
     * returns its result. The elvis fallback yields false if the field is still null.
     */
    private fun initHairstyleTransfer(): Boolean {
        if (hairstyleTransfer == null) {
            hairstyleTransfer = HairstyleTransfer()
        }
        return hairstyleTransfer?.InitHairstyleTransfer() ?: false
    }

    /**
     * Same flow as getFaceLandmarks but calls getFaceMemshLandMarks; a null list and an empty list
     * both become a null callback.
     */
    fun getFaceMeshLandmarks(selectedImage: Bitmap, completion: (List<PointF>?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            if (initHairstyleTransfer()) {
                val landMarks = hairstyleTransfer?.getFaceMemshLandMarks(context.assets, selectedImage)

                withContext(Dispatchers.Main) {
                    if (landMarks != null && landMarks.isNotEmpty()) {
                        Log.d("LivePortrait", "获取特征点成功")
                        completion(landMarks)
                    } else {
                        Log.d("LivePortrait", "获取特征点失败")
                        completion(null)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.d("LivePortrait", "发型迁移初始化失败")
                    completion(null)
                }
            }
        }
    }

    /**
     * Runs landmark extraction off the main thread, then delivers either a non-empty list or null
     * on the main thread.
     */
    fun getFaceLandmarks(selectedImage: Bitmap, completion: (List<PointF>?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            if (initHairstyleTransfer()) {
                val landMarks = hairstyleTransfer?.getFaceLandMarks(context.assets, selectedImage)

                withContext(Dispatchers.Main) {
                    if (landMarks != null && landMarks.isNotEmpty()) {
                        Log.d("LivePortrait", "获取特征点成功")
                        completion(landMarks)
                    } else {
                        Log.d("LivePortrait", "获取特征点失败")
                        completion(null)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.d("LivePortrait", "发型迁移初始化失败")
                    completion(null)
                }
            }
        }
    }

    /**
     * Queues a hairstyle transfer on the serial executor with priority 1. Results come back
     * through handler on the main looper rather than through a coroutine.
     */
    fun convertHairstyle(
        selectedImage: Bitmap,
        hairstyleImage: Bitmap,
        completion: (List<Bitmap>?) -> Unit
    ) {
        executor.execute(object : PriorityRunnable(1) {
            override fun run() {
                // Holds the executor's only thread for 15 seconds before any work, so every task
                // queued behind this one waits at least that long.
                Thread.sleep(15000)
                if (initHairstyleTransfer()) {
                    // 定义结果列表（ArrayList允许传递）
                    val results = ArrayList<Bitmap>()
                    // startHairstyleTransfer fills results in place, so a true return with nothing
                    // added still ends up as null below.
                    val result = hairstyleTransfer?.startHairstyleTransfer(
                        context.assets,
                        selectedImage,
                        hairstyleImage,
                        results
                    ) ?: false
                    // 传递到主线程处理结果
                    handler.post {
                        // A false return and an empty list both give completion(null); only true
                        // plus at least one bitmap passes the list on.
                        if (result) {
                            if (results.isEmpty()) {
                                Log.d("LivePortrait", "转换失败")
                                completion(null)
                            } else {
                                Log.d("LivePortrait", "转换成功，结果数量：" + results.size)
                                completion(results)
                            }
                        } else {
                            Log.d("LivePortrait", "初始化失败")
                            completion(null)
                        }
                    }
                } else {
                    handler.post {
                        Log.d("LivePortrait", "处理失败情况")
                        completion(null)
                    }
                }
            }
        })
    }

    /**
     * selectedIndex is passed unchanged to startPoseConvert, and the output follows the same
     * true-and-non-empty rule as convertHairstyle.
     */
    fun convertPose(selectedImage: Bitmap, selectedIndex: Int, completion: (List<Bitmap>?) -> Unit) {
        // 1. 在后台线程执行耗时操作
        CoroutineScope(Dispatchers.Default).launch {
            if (initHairstyleTransfer()) {
                // 定义结果列表（ArrayList允许传递）
                val results = ArrayList<Bitmap>()
                val result = hairstyleTransfer?.startPoseConvert(
                    context.assets,
                    selectedImage,
                    results,
                    selectedIndex
                ) ?: false

                // 2. 传递到主线程处理结果
                withContext(Dispatchers.Main) {
                    if (result) {
                        if (results.isEmpty()) {
                            Log.d("LivePortrait", "转换失败")
                            completion(null)
                        } else {
                            Log.d("LivePortrait", "转换成功，结果数量：" + results.size)
                            completion(results)
                        }
                    } else {
                        Log.d("LivePortrait", "初始化失败")
                        completion(null)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.d("LivePortrait", "初始化失败")
                    completion(null)
                }
            }
        }
    }
    /**
     * 从assets目录加载Bitmap
     * @param fileName assets中的文件名
     * @return 成功返回Bitmap，失败返回null
     */
    fun loadBitmapFromAssets(context: Context, fileName: String): Bitmap? {
        // Opens the asset through the context argument, not the stored one, and use closes the
        // stream even if decoding throws. An IOException returns null, and decodeStream also
        // returns null for bytes it cannot decode.
        return try {
            context.assets.open(fileName).use { inputStream -> BitmapFactory.decodeStream(inputStream) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        // 线程安全的单例实现
        @Volatile
        private var instance: HairstyleConverter? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two racing threads from building two
         * instances. Only the first caller's context is kept; later ones are ignored.
         */
        fun getInstance(context: Context): HairstyleConverter {
            return instance ?: synchronized(this) {
                instance ?: HairstyleConverter(context).also { instance = it }
            }
        }
    }

    /**
     * Every task given to executor must extend this class, because the queue comparator casts both
     * compared tasks to it.
     */
    abstract class PriorityRunnable(val priority: Int) : Runnable
}
