package model

/**
 * One entry of the hotfix version list: the patch file's md5, its language and its size in bytes.
 */
class PatchInfo {
    var md5: String? = null
    var lang: String? = null
    var size: Long = 0
}
