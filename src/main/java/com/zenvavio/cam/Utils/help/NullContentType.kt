/*
 * Content-type function that ignores its item and always returns null.
 */
package com.zenvavio.cam.Utils.help

public object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
