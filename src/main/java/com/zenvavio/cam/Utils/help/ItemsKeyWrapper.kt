/*
 * Maps a list index to the key of the item there.
 */
package com.zenvavio.cam.Utils.help

public class ItemsKeyWrapper<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
