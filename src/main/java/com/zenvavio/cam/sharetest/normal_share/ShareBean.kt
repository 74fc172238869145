package com.zenvavio.cam.sharetest.normal_share

import android.graphics.Bitmap

/** What to share: a picture. */
class ShareBean {
    var shareBitmap: Bitmap? = null
}
