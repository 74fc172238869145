/*
 * Turns a key function on items into a key function on indices over a fixed list.
 */
package com.zenvavio.cam.Utils.help

/**
 * [ItemKeyFunction] 类用于根据索引和列表动态生成键
 */
class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws.
        return key(items[index]) // 获取对应索引的项，调用原始的 key 函数生成键
    }
}
