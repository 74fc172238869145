/*
 * Maps a list index to the key of its item, never returning null.
 */
package com.zenvavio.cam.Utils.help

public class OuterItemsKeyWrapper<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
