// Stand-in for Filament's gltfio FilamentAsset (gltfio-android): the entities made for one glTF model, a root
// entity first and one per glTF node, and the model's bounds read from its POSITION accessors (min/max).
package com.google.android.filament.gltfio

class FilamentAsset internal constructor(
    val root: Int,
    val entities: IntArray,
    internal val boundsMin: FloatArray,
    internal val boundsMax: FloatArray
)
