package platform

/**
 * In-memory string values; they are not persisted.
 */
object SdkSettings {
    /**
     * Shared by all threads without synchronization; each starts as an empty string.
     */
    var accessToken: String = ""
    var cpUid: String = ""
    var uid: String = ""
    var gameUid: String = ""
}
