/*
 * HairItemModel wraps a single Hair and parcels it by handing both writing and reading to Hair.
 * Its parcel layout is therefore identical to Hair's, and the two must stay in step.
 */
package com.zenvavio.cam.Model.HairItemModel

import android.os.Parcel
import android.os.Parcelable

data class HairItemModel(
    val hair:Hair
):Parcelable{
    constructor(parcel:Parcel):this(
        Hair.CREATOR.createFromParcel(parcel)
    )
    override fun describeContents()=0

    override fun writeToParcel(parcel:Parcel,flags:Int){
        // No fields of its own are written, so Hair.CREATOR in the constructor reads back exactly
        // these bytes.
        hair.writeToParcel(parcel,flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HairItemModel> {
            override fun createFromParcel(parcel:Parcel) = HairItemModel(parcel)
            override fun newArray(size:Int) = arrayOfNulls<HairItemModel>(size)
        }
    }
}
