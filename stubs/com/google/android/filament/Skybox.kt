// Stand-in for Filament's Skybox (filament-android): a background colour (RGBA) and nothing to draw it with.
package com.google.android.filament

class Skybox private constructor(internal val color: FloatArray) {
    class Builder {
        private val color = floatArrayOf(0f, 0f, 0f, 1f)
        fun color(r: Float, g: Float, b: Float, a: Float) = apply { color[0] = r; color[1] = g; color[2] = b; color[3] = a }
        fun build(engine: Engine): Skybox = Skybox(color.copyOf())
    }
}
