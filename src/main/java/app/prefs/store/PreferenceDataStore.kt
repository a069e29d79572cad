/*
 * Wraps another DataStore so each Preferences a transform returns is frozen before the wrapped
 * store keeps it, while reads pass straight through to its data flow.
 */
package app.prefs.store

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow

class PreferenceDataStore(
        private val delegate: DataStore<Preferences>
) : DataStore<Preferences> {
    /**
     * Every transform must return a MutablePreferences, which edit does; any other Preferences
     * makes the cast throw ClassCastException inside the update.
     */
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
            delegate.updateData { current ->
                transform(current).also { next ->
                    // Freeze the result before the delegate stores it
                    (next as MutablePreferences).freeze()
                }
            }

    override val data: Flow<Preferences>
        get() = delegate.data
}
