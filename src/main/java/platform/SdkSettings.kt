package platform

/**
 * In-memory string values; they are not persisted.
 */
object SdkSettings {
    /**
     * Shared by all threads without synchronization; each starts as an empty string.
     */
    var userId: String = ""
    var authToken: String = ""
    var deviceCode: String = ""
    var gameUid: String = ""
}
