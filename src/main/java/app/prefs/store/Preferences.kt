/*
 * Holds named values in a map that MutablePreferences can change through set until freeze is
 * called. The edit helper copies the current value into a fresh MutablePreferences, runs the
 * caller's block on that copy and hands it to updateData as the new value.
 */
package app.prefs.store

import androidx.datastore.core.DataStore

suspend fun DataStore<Preferences>.edit(transform: suspend MutablePreferences.() -> Unit): Preferences =
        this.updateData { prefs ->
            prefs.toMutablePreferences().apply { transform() }
        }

/**
 * Named values, read-only.
 */
open class Preferences(values: Map<String, Any?> = emptyMap()) {
    /**
     * toMutableMap copies the argument, so later changes to the caller's map don't show here.
     */
    protected val values = values.toMutableMap()

    operator fun get(key: String): Any? = values[key]

    /** An unfrozen copy. */
    fun toMutablePreferences() = MutablePreferences(values)
}

/**
 * A Preferences that can be set until it is frozen.
 */
class MutablePreferences(values: Map<String, Any?> = emptyMap()) : Preferences(values) {
    private var frozen = false

    operator fun set(key: String, value: Any?) {
        // After freeze, every set throws IllegalStateException, and nothing resets the flag.
        check(!frozen) { "Preferences are frozen" }
        values[key] = value
    }

    fun freeze() {
        frozen = true
    }
}
