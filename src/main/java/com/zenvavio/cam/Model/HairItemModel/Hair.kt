/*
 * Hair is one hairstyle record: an id, an author, a width, an info text and four download URLs. It
 * implements Parcelable by hand so it can travel in a Parcel. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them, and CREATOR hands that constructor to
 * Android.
 */
package com.zenvavio.cam.Model.HairItemModel

import android.os.Parcel
import android.os.Parcelable

data class Hair(
    val id:Int,
    val author:String,
    val width:Int,
    val iteminfo:String,
    val download_url:String,
    val download_url0:String,
    val download_url1:String,
    val download_url2:String,
):Parcelable{
    /**
     * Each readString is asserted non-null with !!, so a null string slot throws here. The read
     * order must match writeToParcel exactly.
     */
    constructor(parcel:Parcel):this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )
    override fun describeContents()=0
    override fun writeToParcel(parcel:Parcel,flags:Int){
        parcel.writeInt(id)
        parcel.writeString(author)
        parcel.writeInt(width)
        parcel.writeString(iteminfo)
        parcel.writeString(download_url)
        parcel.writeString(download_url0)
        parcel.writeString(download_url1)
        parcel.writeString(download_url2)
    }

    companion object{
        @JvmField
        val CREATOR=object:Parcelable.Creator<Hair>{
            override fun createFromParcel(parcel:Parcel)=Hair(parcel)
            override fun newArray(size:Int)=arrayOfNulls<Hair>(size)
        }
    }
}
