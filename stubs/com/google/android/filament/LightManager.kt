// Stand-in for Filament's LightManager (filament-android): a builder that records the light's settings on the
// engine for the given entity. Nothing is lit: there is no renderer.
package com.google.android.filament

class LightManager {
    enum class Type { SUN, DIRECTIONAL, POINT, FOCUSED_SPOT, SPOT }

    class Builder(val type: Type) {
        internal val color = floatArrayOf(1f, 1f, 1f)
        internal var intensity = 100_000f
        internal val direction = floatArrayOf(0f, -1f, 0f)

        fun color(r: Float, g: Float, b: Float) = apply { color[0] = r; color[1] = g; color[2] = b }
        fun intensity(intensity: Float) = apply { this.intensity = intensity }
        fun direction(x: Float, y: Float, z: Float) = apply { direction[0] = x; direction[1] = y; direction[2] = z }
        fun build(engine: Engine, entity: Int) {
            engine.lights[entity] = this
        }
    }
}
