// Stand-in for Filament's Engine (com.google.android:filament-android), which needs native code and a GPU.
// It keeps only the bookkeeping the app touches: entities, transform components and the lights built on it.
package com.google.android.filament

class Engine private constructor() {
    val entityManager = EntityManager()
    val transformManager = TransformManager()
    internal val lights = HashMap<Int, LightManager.Builder>()

    companion object {
        fun create(): Engine = Engine()
    }
}

/** Hands out entity ids, 1, 2, 3, … (0 is never an entity). */
class EntityManager internal constructor() {
    private var next = 1
    fun create(): Int = next++
}

/** Entities with a transform component get an instance (from 1; 0 = none) holding a 4x4 column-major matrix. */
class TransformManager internal constructor() {
    private val instances = HashMap<Int, Int>()
    internal val transforms = ArrayList<FloatArray>()

    internal fun create(entity: Int) {
        transforms.add(FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) })
        instances[entity] = transforms.size
    }

    fun getInstance(entity: Int): Int = instances[entity] ?: 0

    fun setTransform(instance: Int, localTransform: FloatArray) {
        if (instance in 1..transforms.size) localTransform.copyInto(transforms[instance - 1], 0, 0, 16)
    }
}

/** The entities shown and the background. */
class Scene internal constructor() {
    internal val entities = LinkedHashSet<Int>()
    var skybox: Skybox? = null

    fun addEntity(entity: Int) {
        entities.add(entity)
    }
}
