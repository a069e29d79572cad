package app.prefs.store

import androidx.datastore.core.DataStore

/**
 * The receiver passed to transform is a MutablePreferences, which the cast in
 * PreferenceDataStore.updateData requires.
 */
suspend fun DataStore<Preferences>.edit(transform: suspend MutablePreferences.() -> Unit): Preferences =
        this.updateData { prefs ->
            prefs.toMutablePreferences().apply { transform() }
        }
