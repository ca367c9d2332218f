package stubserver

/**
 * Test side: one of the replacement server's preferences set to another value before the app asks
 * for them (another card provider, say).
 */
fun StubServer.setPreference(name: String, value: String) = prefs.addProperty(name, value)
