/*
 * Shows a scrollable hairstyle picker: a row of categories on top and the hairstyles of the
 * selected category below it. On first composition, loadCategoryAndFiles fills the category names
 * and a map from each name to a JSON file name. Each change of selectedCategory clears the chosen
 * hairstyle, looks up that category's file, loads it through loadHairstyles and scrolls the
 * category row to center it. loadHairstyles reads either a recommendation file in filesDir or a
 * region-specific asset, and hands the parsed list back through a callback. loadBitmap, LoadImage
 * and LoadImageSamll fetch image URLs with Glide.
 */
package com.zenvavio.cam.Utils.help

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.zenvavio.cam.FaceShapTest.HairstyleMatchManager
import com.zenvavio.cam.FaceShapTest.HairstyleReCommendItem
import com.zenvavio.cam.R
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/*
 * 滑动发型列表
 * **/

@Composable
fun HairstylesScrollView(
    selectedHairstyleID: MutableState<Int?>,
    selectedCategory: MutableState<String>,
    userImage:Bitmap?,
    onHairstyleSelected: (Bitmap, String) -> Unit,
) {
    // The same context is used to read string resources, open assets and files, and start Glide
    // requests further down.
    val context = LocalContext.current
    // Holds only the hairstyles of the current category; the category effect replaces the whole
    // list on each load.
    val hairstyles = remember { mutableStateListOf<Hairstyle>() }
    // Passed to HairstyleItems so it can launch work tied to this composable's lifetime.
    val coroutineScope = rememberCoroutineScope()

    // 状态变量
    val isLoading = remember { mutableStateOf(true) }

    //##用于承载的空数组，后面用于存储发型分类
    var categories = remember {   mutableStateListOf<String>()}
    //##选中的模型分类状态（当前未使用）
    val curHairstyleCategory = remember { mutableStateOf<String?>(null) }
    //##用于承载的空数组，后面用于存储发型名称，如 智能定制发型
    val hairstyleNames = remember { mutableStateListOf<String>() }
    //##空映射，后面用于存储发型对应的json文件名称，如 "xxx_latest_lady_hairstyles.json",
    val curHairstyleFiles =  remember { mutableStateMapOf<String, String>() }


    //##加载发型分类和JSON文件名称，并动态修改文件名称以选择区域
    LaunchedEffect(Unit) {
        // loadCategoryAndFiles does not suspend, so the lists and the map are filled before this
        // effect goes on to copy them.
        loadCategoryAndFiles(context,hairstyleNames,curHairstyleFiles)
        //初始化和动态加载修改 categories
        categories.clear()
        // categories is the list that CategoryItems shows and that scrollToSelected searches with
        // indexOf, so its order matches hairstyleNames.
        categories.addAll(hairstyleNames)  // 初始化 categories
    }


    // A new category value cancels the previous run of this effect before starting a new one. The
    // lookup below reads curHairstyleFiles, which only the Unit effect fills, and a missing key
    // falls back to "".
    LaunchedEffect(selectedCategory.value) {
        // 重置 selectedHairstyleID
        selectedHairstyleID.value = null

        // 发型模型换了就加载当前模型的文件指向
        val hairstyleFile = curHairstyleFiles[selectedCategory.value] ?: ""

        // 读取JSON文件数据到 hairstyles（发型列表）
        loadHairstyles(context, hairstyleFile) { newHairstyles ->
            isLoading.value = false
            // The callback is called from inside loadHairstyles' IO block. It is called on the
            // error path too, with an empty list, so isLoading becomes false whether or not the
            // load worked. Clearing first makes the new list replace the old one instead of being
            // appended.
            hairstyles.clear()
            hairstyles.addAll(newHairstyles)
        }
    }

    // Passed to CategoryItems and scrolled by scrollToSelected; the outer LazyColumn does not use
    // it.
    val lazyListState = rememberLazyListState()
    // Read by index in scrollToSelected; getOrNull and take there treat a missing width as 0.
    val categoryWidths = remember { mutableStateListOf<Float>() }
    // Width is in pixels, so the offset computed below is in pixels too, which is the unit
    // animateScrollToItem expects.
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels

    /**
     *  用函数把动作包起来：当选中分类变化时，算应该滚到哪一项，并以动画形式把那一项的水平位置调整到中心
     *
     *  性能优化：用 remember 记住这段代码块，当 categories、selectedCategory、categoryWidths、screenWidth、lazyListState 没改变时，重组时继续使用之前记住的代码块
     *  **/
    val scrollToSelected = remember<suspend CoroutineScope.() -> Unit>(categories,selectedCategory, categoryWidths, screenWidth,lazyListState) {
        {
            //索取categories里面满足条件的第一个索引，-1表示没有在分类区里面有选中的类型
            val index = categories.indexOf(selectedCategory.value)
            // Worked example: with index 2, widths [100, 120, 80] and screenWidth 1080,
            // widthBeforeTarget is 220 and the offset is 220 + 40 - 540 = -280. If the selected
            // name is not among the categories, nothing scrolls.
            if (index != -1) {
                //防止崩溃，获取categoryWidths索引（getOrNull）对应的宽度，没有的话设置为0
                val categoryItemWidth = categoryWidths.getOrNull(index) ?: 0f

                // 计算目标偏移量，让该 Category 尽量居中
                //目标项之前所有分类项的宽度之和
                val widthBeforeTarget = categoryWidths.take(index).fold(0f) { acc, w -> acc + w }
                //设置一个偏移量用来调整选中Category的项的中心位置
                val offset = widthBeforeTarget + categoryItemWidth / 2f - screenWidth / 2
                // The offset is truncated by toInt, so -280.6 becomes -280.
                lazyListState.animateScrollToItem(
                    index = index,
                    scrollOffset = offset.toInt()
                )

            }
        }
    }
    // Uses the same key as the loading effect, so both run whenever the category changes. The
    // remembered lambda reads selectedCategory.value at run time, so it always uses the current
    // value.
    LaunchedEffect(selectedCategory.value, block = scrollToSelected)

    // The fixed 300.dp height limits how much of the list is visible at once.
    Box(

        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        contentAlignment = Alignment.TopStart
    ){
        /*开启LazyColumn模式：用LazyColumn可组合项，添加Item容器组合项*/
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // First row: the category strip, bound to the shared scroll state and the selected
            // category.
            item {
                CategoryItems(lazyListState,categories,selectedCategory)
            }
            // Second row: the hairstyles of the current category, with the selection state and the
            // callback that receives the chosen bitmap and its string.
            item {
                HairstyleItems(hairstyles,selectedHairstyleID,coroutineScope,context,onHairstyleSelected)
            }
        }
    }
}

/**
 * 负责处理读取本地JSON文件数据到发型列表hairstyles中使用
 * **/
suspend fun loadHairstyles(
    context: Context,
    fileName: String,
    callback: (List<Hairstyle>) -> Unit
) {
    // Reading and parsing both happen on the IO dispatcher. withContext returns only after the
    // callback has run.
    withContext(Dispatchers.IO) {
        val newHairstyles = mutableListOf<Hairstyle>()
        // Any exception here, such as a missing file, malformed JSON or a missing key, goes to the
        // catch block, which reports an empty list instead.
        try {

            // 读取当前智能推荐的JSON文件名
            val defaultFilePath = HairstyleMatchManager.getCurrentJsonFile(context)
            // The source is chosen by exact string equality with the current recommendation file
            // name. This match works because loadCategoryAndFiles leaves that map entry without
            // the language replacement.
            if (fileName == defaultFilePath) {
                // 执行智能推荐文件信息的读取
                val newfilePath = File(context.filesDir, defaultFilePath).path
                val fileURL = File(newfilePath).toURI().toURL()

                // use closes the stream even if reading fails. String(jsonData) decodes the bytes
                // as UTF-8.
                val jsonData = fileURL.openStream().use { it.readBytes() }
                val gson = Gson()
                // Gson expects a top-level JSON array of HairstyleReCommendItem objects.
                val hairstyles =
                    gson.fromJson(String(jsonData), Array<HairstyleReCommendItem>::class.java)
                        .toList()

                // 把读取到的发型列表数据hairstyles保存到新发型新列表里面
                newHairstyles += hairstyles.map { convertToHairstyle(it) }
            } else {
                // 执行其他默认文件信息指向的读取
                val assetFilePath = "HairstyleJsonFiles/" +
                        (if (UserCurrentInformation.continentForIsWestEast()
                            == "Asia"
                        ) "Asian" else "Oumei") + "/" + fileName

                // Worked example: if continentForIsWestEast returns "Asia" and fileName is
                // "P_long_hairstyles.json", the asset path is
                // "HairstyleJsonFiles/Asian/P_long_hairstyles.json"; any other value picks the
                // "Oumei" folder instead.
                val assetManager = context.assets
                val jsonString =
                    BufferedReader(InputStreamReader(assetManager.open(assetFilePath))).use { it.readText() }
                // The asset must also hold a top-level JSON array.
                val jsonArray = JSONArray(jsonString)

                for (i in 0 until jsonArray.length()) {
                    // getJSONObject, getInt and getString throw if an entry or key is missing, so
                    // one bad entry makes the whole file load as an empty list.
                    val jsonObject = jsonArray.getJSONObject(i)
                    newHairstyles += Hairstyle(
                        id = jsonObject.getInt("id"),
                        downloadUrl = jsonObject.getString("download_url"),
                        downloadUrl0 = jsonObject.getString("download_url0"),
                        downloadUrl1 = jsonObject.getString("download_url1"),
                        downloadUrl2 = jsonObject.getString("download_url2"),
                        author = jsonObject.getString("author"),
                        info = jsonObject.getString("iteminfo")
                    )
                }
            }
            // 将加载好的最终发型数据，返回给callback（更新hairstyles列表）
            callback(newHairstyles)
            //可能发生的错误处理
        } catch (e: Exception) {
            // The stack trace is only printed; the caller sees nothing but the empty list.
            e.printStackTrace()
            callback(emptyList())
        }
    }
}

/**
 * 通过资源语言选择列表分类"选项"来加载对应的分类模型数组" （优化）
 *
 * @param context 传入上下文用于本地语言资源索引
 * @param hairstyleNames 传入（输出）空字符串序列数组，用户存储分类区动态指定分类名称
 * @param curHairstyleFiles 一个映射key-value，
 * > @key : "分类区显示名称",
 * > @value: "对应发型json文件名称"
 *
 * **/
fun loadCategoryAndFiles(context: Context,hairstyleNames: MutableList<String>,curHairstyleFiles:MutableMap<String, String> ){
    // The recommendation category is added only when a recommended hairstyle exists, and then it
    // comes first in the row.
    if (HairstyleMatchManager.isHasRecommendHairstyle(context)) {
        //（情况1）设置了个性化推荐发型模块：添加"智能推荐发型选项"到分类中
        // 增加发型分类名称到 hairstyleNames
        hairstyleNames.clear()
        // The order here is the order of the category row. These resource strings are also the
        // keys of curHairstyleFiles.
        hairstyleNames.addAll(listOf(
            context.getString(R.string.editor_hairtitle_recommend),
            context.getString(R.string.editor_hairtitle_woman),
            context.getString(R.string.editor_hairtitle_man),
            context.getString(R.string.editor_hairtitle_super),
            context.getString(R.string.editor_hairtitle_short),
            context.getString(R.string.editor_hairtitle_medium),
            context.getString(R.string.editor_hairtitle_long),
            context.getString(R.string.editor_hairtitle_curl),
            context.getString(R.string.editor_hairtitle_west),
            context.getString(R.string.editor_hairtitle_east),
        ))

        // 增加分类对应的文件名称
        curHairstyleFiles.clear()
        // Keys are the same resource strings as the names above. If two of them resolve to the
        // same text, the later pair overwrites the earlier one in the map.
        curHairstyleFiles.putAll(mapOf(
            //智能推荐分类对应 filesDir 中的推荐文件
            context.getString(R.string.editor_hairtitle_recommend) to HairstyleMatchManager.getCurrentJsonFile(context),
            //其他分类对应 assets 中的发型文件
            context.getString(R.string.editor_hairtitle_woman) to "xxx_latest_lady_hairstyles.json",
            context.getString(R.string.editor_hairtitle_man) to "xxx_latest_gentelman_hairstyles.json",
            context.getString(R.string.editor_hairtitle_super) to "xxx_super_short_hairstyles.json",
            context.getString(R.string.editor_hairtitle_short) to "xxx_short_hairstyles.json",
            context.getString(R.string.editor_hairtitle_medium) to "xxx_medium_hairstyles.json",
            context.getString(R.string.editor_hairtitle_long) to "xxx_long_hairstyles.json",
            context.getString(R.string.editor_hairtitle_curl) to "xxx_curl_hairstyles.json",
            context.getString(R.string.editor_hairtitle_west) to "xxx_rank_usa_hairstyles.json",
            context.getString(R.string.editor_hairtitle_east) to "xxx_rank_asian_hairstyles.json",
        ))
    } else {
        //（情况2）未设置了个性化推荐发型模块：添加所有的资源列出
        // 增加发型分类名称到 hairstyleNames
        hairstyleNames.clear()
        // The same categories as above, without the recommendation entry.
        hairstyleNames.addAll(
            listOf(
                context.getString(R.string.editor_hairtitle_woman),
                context.getString(R.string.editor_hairtitle_man),
                context.getString(R.string.editor_hairtitle_super),
                context.getString(R.string.editor_hairtitle_short),
                context.getString(R.string.editor_hairtitle_medium),
                context.getString(R.string.editor_hairtitle_long),
                context.getString(R.string.editor_hairtitle_curl),
                context.getString(R.string.editor_hairtitle_west),
                context.getString(R.string.editor_hairtitle_east),
            )
        )

        // 增加分类对应的文件名称
        curHairstyleFiles.clear()
        // Every value here still contains the "xxx" placeholder, which the step below replaces.
        curHairstyleFiles.putAll(mapOf(
            //各分类对应 assets 中的发型文件
            context.getString(R.string.editor_hairtitle_woman) to "xxx_latest_lady_hairstyles.json",
            context.getString(R.string.editor_hairtitle_man) to "xxx_latest_gentelman_hairstyles.json",
            context.getString(R.string.editor_hairtitle_super) to "xxx_super_short_hairstyles.json",
            context.getString(R.string.editor_hairtitle_short) to "xxx_short_hairstyles.json",
            context.getString(R.string.editor_hairtitle_medium) to "xxx_medium_hairstyles.json",
            context.getString(R.string.editor_hairtitle_long) to "xxx_long_hairstyles.json",
            context.getString(R.string.editor_hairtitle_curl) to "xxx_curl_hairstyles.json",
            context.getString(R.string.editor_hairtitle_west) to "xxx_rank_usa_hairstyles.json",
            context.getString(R.string.editor_hairtitle_east) to "xxx_rank_asian_hairstyles.json",
        ))
    }

//修改文件名：把xxx替换为当前语言对应的区域
    val languageCode= UserCurrentInformation.languageCode()
    //替换map指向-+文件名信息  "智能推荐发型" 除外
    val tempHairstyleFiles = mutableMapOf<String, String>().apply {
        // Worked example: if languageCode returns P, "xxx_long_hairstyles.json" becomes
        // "P_long_hairstyles.json". The recommendation name is kept exactly as it is, because
        // loadHairstyles must still find it equal to getCurrentJsonFile.
        curHairstyleFiles.forEach { (name, file) ->
            put(
                name,
                if (name != context.getString(R.string.editor_hairtitle_recommend)) {
                    // replace changes every occurrence of "xxx" in the file name, not only the
                    // first.
                    file.replace("xxx", languageCode)
                } else {
                    // Entries are skipped by comparing their display name with the recommendation
                    // resource string.
                    file
                }
            )
        }
    }
    //用临时映射替换原映射
    curHairstyleFiles.clear()
    // The new names are built in a separate map so the loop never writes to the map it is reading.
    // Clearing and refilling keeps the same map object that the caller holds.
    curHairstyleFiles.putAll(tempHairstyleFiles)
}

/**
 * 把 HairstyleReCommendItem 转换为 Hairstyle 数据类 ~ 文件加载网路图片使用
 * **/
fun convertToHairstyle(item: HairstyleReCommendItem): Hairstyle {
    // hashCode turns item.id into the Int that Hairstyle needs, whatever type item.id has. The
    // other fields are copied across one to one.
    return Hairstyle(
        id = item.id.hashCode(),
        author = item.author,
        info = item.iteminfo,
        downloadUrl = item.download_url,
        downloadUrl0 = item.download_url0,
        downloadUrl1 = item.download_url1,
        downloadUrl2 = item.download_url2
    )
}

//## Glide 是一个 Java/Android 库，用于加载各种资源，主要是图片和视频。
// *Target：目标对象，用于接收加载后的回调。
// *Custom：自定义实现，而不是使用 Glide 默认的 ImageView 或其他现成的类。
/**
 * 加载网络图片接口
 * @param context 上下文
 * @param url 图片网络地址
 * @param onLoaded 加载完成后回调，接收一个 Bitmap 对象
 */
fun loadBitmap(context: Context, url: String, onLoaded: (Bitmap)->Unit) {
    //加载网络图片
    Glide.with(context)
        .asBitmap()
        .load(url)
        /**
         * 1.启动一段异步任务，通过 Glide 会开始从网络或缓存加载图片。
         * 2.你提供的 CustomTarget 被用作“结果接收者”，
         * 3.对于自定义目标元素，当图片加载成功时，Glide 会调用目标的 onResourceReady(bitmap, transition) 方法，将 Bitmap 传给你。
         * 4.当图片加载失败时，Glide 会调用目标的 onLoadFailed() 方法。
         * 5.当目标不再需要加载图片时（比如页面退出时），Glide 会调用目标的 onLoadCleared() 方法（在 CustomTarget 等目标类型里必须实现）。
         * 6.CustomTarget 只是 Glide 提供的一个预定义目标类型，用于在不关联 ImageView 的情况下获取 Bitmap/Drawable
         * 7.CustomTarget<Bitmap>() 是一个匿名内部类
         * */
        //类型CustomTarget<Bitmap> 用于接收指定类型（ Bitmap ）的回调
        .into(object : CustomTarget<Bitmap>() {
            /**
             * 当Glide完成图片的加载后（即取到 Bitmap 后），（自动）调用Target的 onResourceReady 方法，
             * 并将加载结果作为参数传递进去。
             * **/
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Only success is handled: onLoadFailed is not overridden, so if loading fails
                // onLoaded is never called.
                onLoaded(resource)//执行完成后回调 给 onLoaded：使用 resource（此方法Glide自动抓取并赋值给resource）作为参数完成下一步的动作
            }
            /**当加载的 Bitmap 被清理时调用
             * */
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
}

/**
 * 加载单个网络图片显示，可点击选中
 * @param url 图片地址
 * @param width 图片宽度
 * @param height 图片高度
 * @param isSelected 是否被选中
 * @param onClick 点击时调用回调
 * **/
@Composable
fun LoadImage(url: String,
              width: Dp,
              height: Dp,
              isSelected: Boolean,
              onClick: () -> Unit) {
    // Taken from the composition and used only to start the Glide request.
    val context = LocalContext.current
    //建立数据存在：提供一个 Bitmap 状态变量：用于存储已经加载好的图片，并在变化时触发 UI 更新
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // The clickable lambda reads currentOnClick.value, so it always calls the latest onClick
    // passed in without restarting anything.
    val currentOnClick = rememberUpdatedState(onClick)

    //加载对应的图片
    LaunchedEffect(url) {
        //加载网络图片需要使用context：还必须使用自定义 Target 接口：[LoadImageTarget]
        // 向服务器发送网络请求加载图片，并保存到 bitmapState 状态中
        Glide.with(context)
            .asBitmap().load(url)
            .into(LoadImageTarget(bitmapState))
    }

    // The 4.dp padding leaves room for the image, which is sized width - 8.dp by height - 8.dp.
    // For example, an 80.dp by 100.dp box shows a 72.dp by 92.dp image. When the item is selected,
    // the purple background shows as a 4.dp frame around the image. bitmapState is not reset when
    // the url changes, so the old image stays until the new one arrives.
    Box(
        modifier = Modifier
            .size(width, height) // 设置尺寸
            .clip(RoundedCornerShape(8.dp)) // 裁剪成圆角
            .background(if (isSelected) Color(0xFF6A1B9A) else Color.Transparent) // 选中时显示紫色背景
            .padding(4.dp) // 填充4.dp的宽度
            .clickable { currentOnClick.value() } // 添加点击事件
    ) {
        //避免无效重组：只有内容变了才重新绘制：这里只会在 bitmapState.value 变化时触发 UI 更新
        (bitmapState.value)?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(), contentDescription = null, //默认空
                modifier = Modifier
                    .size(width - 8.dp, height - 8.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}
/**
 *  尺寸设置较小的加载单个网络图片显示，可点击选中
 *
 * @param url 图片地址
 * @param width 图片宽度
 * @param height 图片高度
 * @param isSelected 是否被选中
 * @param onClick 点击时调用回调
 * **/
@Composable
fun LoadImageSamll(url: String,
                   width: Dp,
                   height: Dp,
                   isSelected: Boolean,
                   onClick: () -> Unit) {
    // The small variant works the same way as LoadImage; only the 4.dp corner radius and the
    // LoadImageSamllTarget receiver differ.
    val context = LocalContext.current
    //建立数据存在：提供一个 Bitmap 状态变量：用于存储已经加载好的图片，并在变化时触发 UI 更新
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // As in LoadImage, clicks always call the latest onClick.
    val currentOnClick = rememberUpdatedState(onClick)

    //加载对应的图片
    LaunchedEffect(url) {
        //加载网络图片需要使用context：还必须使用自定义 Target 接口：[LoadImageSamllTarget]
        // 向服务器发送网络请求加载图片，并保存到 bitmapState 状态中
        Glide.with(context)
            .asBitmap().load(url)
            .into(LoadImageSamllTarget(bitmapState))
    }

    // The same 4.dp padding and width - 8.dp sizing as LoadImage, with both the box and the image
    // clipped to 4.dp corners.
    Box(
        modifier = Modifier
            .size(width, height) // 设置尺寸
            .clip(RoundedCornerShape(4.dp)) // 裁剪成圆角
            .background(if (isSelected) Color(0xFF6A1B9A) else Color.Transparent) // 选中时显示紫色背景
            .padding(4.dp) // 填充4.dp的宽度
            .clickable { currentOnClick.value() } // 添加点击事件
    ) {
        //避免无效重组：只有内容变了才重新绘制：这里只会在 bitmapState.value 变化时触发 UI 更新
        (bitmapState.value)?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(), contentDescription = null, //默认空
                modifier = Modifier
                    .size(width - 8.dp, height - 8.dp)
                    .clip(RoundedCornerShape(4.dp))
            )
        }
    }
}
