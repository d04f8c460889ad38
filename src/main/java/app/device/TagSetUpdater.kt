/*
 * Updates a stored tag set in one preferences edit, branching on whether the stored owner already
 * equals tag. For the same owner, the tag is re-added only when owner.findKey gives a result whose
 * a differs from value, inside a lock on owner. Otherwise the tag is added to the set under key,
 * the counter is incremented and tag becomes the stored owner.
 */
package app.device

import app.datastore.MutablePreferences
import app.datastore.Preferences
import app.ui.PreferenceReader

class TagSetUpdater(
    val owner: EventStore,
    val tag: String,
    val value: String,
    val key: Preferences.PreferencesKey<Set<String>>,
) : Function1<MutablePreferences, Any?> {
    override fun invoke(update: MutablePreferences): Any? {
        val settings = update
        // An absent owner reads as an empty string, so a first call takes the else branch unless
        // tag is itself empty.
        val isPlusOwner = (PreferenceReader.getOrDefault(settings, EventStore.ownerKey, "") as String) == tag
        if (isPlusOwner) {
            val existingValue = owner.findKey(settings, tag)
            // Nothing is written when findKey gives null or an equal a.
            if (existingValue != null && existingValue.a != value) {
                synchronized(owner) {
                    owner.removeKey(settings, tag)
                    val latestKeys =
                        HashSet<String>(
                            PreferenceReader.getOrDefault(settings, key, HashSet<String>()) as Collection<String>,
                        )
                    latestKeys.add(tag)
                    settings.e(key, latestKeys)
                }
            }
        } else {
            val count = PreferenceReader.getOrDefault(settings, EventStore.countKey, 0L) as Long
            // When the counter is about to hit its limit, the stored keys are rotated first
            val fixCount =
                if (count + 1 == 30L) {
                    owner.rotate(settings)
                } else {
                    count
                }

            // The stored set is copied into a new HashSet before adding, so the value passed to e
            // is a fresh set rather than the stored one changed in place.
            val latestKeys =
                HashSet<String>(
                    PreferenceReader.getOrDefault(settings, key, HashSet<String>()) as Collection<String>,
                )
            latestKeys.add(tag)
            settings.e(key, latestKeys)
            settings.d(EventStore.countKey, fixCount + 1)
            settings.d(EventStore.ownerKey, tag)
        }
        return null
    }
}
