/*
 * Tests PreferenceDataStore over an in-memory DataStore holding one name entry: an edit must leave
 * a MutablePreferences that refuses writes, and an update returning plain Preferences must throw
 * ClassCastException and keep the old value.
 */
package app.prefs.store

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class PreferenceDataStoreTest {
    /** The caller's DataStore, kept in memory. */
    private class MemoryDataStore(var value: Preferences) : DataStore<Preferences> {
        override val data get() = flowOf(value)
        /**
         * Assigns value only after transform returns, so a throwing transform leaves the old value
         * in place.
         */
        override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) =
                transform(value).also { value = it }
    }

    private val delegate = MemoryDataStore(Preferences(mapOf("name" to "old")))
    private val store = PreferenceDataStore(delegate)

    @Test
    fun editStoresFrozenValue() = runBlocking {
        store.edit { this["name"] = "new" }
        assertEquals("new", store.data.first()["name"])
        assertThrows(IllegalStateException::class.java) { (delegate.value as MutablePreferences)["name"] = "x" }
        // Makes runBlocking return Unit, since JUnit needs a void method and assertThrows returns
        // the exception.
        Unit
    }

    @Test
    fun plainPreferencesFailWithoutWriting() {
        val before = delegate.value
        assertThrows(ClassCastException::class.java) { runBlocking { store.updateData { Preferences() } } }
        assertSame(before, delegate.value)
    }
}
