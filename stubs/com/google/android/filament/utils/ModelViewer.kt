// Stand-in for Filament's ModelViewer (filament-utils-android). No GPU: it attaches nothing to the SurfaceView and
// render() draws nothing. loadModelGlb really reads the glTF binary it is given (12-byte header "glTF", version 2,
// then the JSON chunk) and makes the asset's entities from the JSON's nodes; a buffer that is not a glTF binary
// leaves asset null, as the real loader does. transformToUnitCube fits the model's bounds into [-1, 1].
package com.google.android.filament.utils

import android.opengl.Matrix
import android.view.SurfaceView
import com.google.android.filament.Engine
import com.google.android.filament.Scene
import com.google.android.filament.gltfio.FilamentAsset
import org.json.JSONObject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ModelViewer(surfaceView: SurfaceView, val engine: Engine) {
    val scene = Scene()
    var asset: FilamentAsset? = null
        private set

    fun loadModelGlb(buffer: Buffer) {
        asset = null
        val b = (buffer as ByteBuffer).slice().order(ByteOrder.LITTLE_ENDIAN)
        if (b.remaining() < 20 || b.getInt(0) != 0x46546C67 || b.getInt(4) != 2) return
        val total = b.getInt(8)
        val jsonLength = b.getInt(12)
        if (total > b.remaining() || b.getInt(16) != 0x4E4F534A || jsonLength < 0 || 20 + jsonLength > total) return
        val bytes = ByteArray(jsonLength)
        b.position(20); b.get(bytes)
        val gltf = runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull() ?: return
        if (gltf.optJSONObject("asset")?.optString("version") != "2.0") return

        val min = floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        val max = floatArrayOf(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        val accessors = gltf.optJSONArray("accessors")
        val meshes = gltf.optJSONArray("meshes")
        for (m in 0 until (meshes?.length() ?: 0)) {
            val primitives = meshes!!.getJSONObject(m).optJSONArray("primitives") ?: continue
            for (p in 0 until primitives.length()) {
                val position = primitives.getJSONObject(p).optJSONObject("attributes")?.optInt("POSITION", -1) ?: -1
                val accessor = accessors?.optJSONObject(position) ?: continue
                val lo = accessor.optJSONArray("min") ?: continue
                val hi = accessor.optJSONArray("max") ?: continue
                for (i in 0..2) {
                    min[i] = minOf(min[i], lo.getDouble(i).toFloat())
                    max[i] = maxOf(max[i], hi.getDouble(i).toFloat())
                }
            }
        }
        if (min[0] > max[0]) { min.fill(0f); max.fill(0f) }

        val entities = engine.entityManager
        val root = entities.create()
        val nodes = IntArray(gltf.optJSONArray("nodes")?.length() ?: 0) { entities.create() }
        for (e in intArrayOf(root) + nodes) {
            engine.transformManager.create(e)
            scene.addEntity(e)
        }
        asset = FilamentAsset(root, nodes, min, max)
    }

    fun transformToUnitCube() {
        val a = asset ?: return
        val extent = (0..2).maxOf { a.boundsMax[it] - a.boundsMin[it] }
        val scale = if (extent > 0f) 2f / extent else 1f
        val m = FloatArray(16)
        Matrix.setIdentityM(m, 0)
        Matrix.scaleM(m, 0, scale, scale, scale)
        Matrix.translateM(m, 0, -(a.boundsMin[0] + a.boundsMax[0]) / 2, -(a.boundsMin[1] + a.boundsMax[1]) / 2,
            -(a.boundsMin[2] + a.boundsMax[2]) / 2)
        val tm = engine.transformManager
        tm.setTransform(tm.getInstance(a.root), m)
    }

    /** A frame at frameTimeNanos: there is no GPU to draw it on. */
    fun render(frameTimeNanos: Long) {}
}
