/*
 * Maps a list index to the content type of the item stored there.
 */
package com.zenvavio.cam.Utils.help

public class OuterItemsContentTypeWrapper<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
