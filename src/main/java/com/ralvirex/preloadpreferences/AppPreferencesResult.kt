package com.ralvirex.preloadpreferences

/**
 * The GetAppPreferences answer as the processor reads it: payload.content.preferences, each a
 * name and a value (for a blob preference, the URL of the blob).
 */
class AppPreferencesResult(val payload: Payload? = null) {
    class Payload(val content: Content? = null)
    class Content(val preferences: List<Preference>? = null)
    class Preference(val name: String? = null, val value: Any? = null)
}
