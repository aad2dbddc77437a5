/*
 * Loads server-side text overrides for the current language and pushes them into ValdaLorRegistry,
 * skipping CN platforms entirely. downloadHotPatchPath fetches version_history.json, and
 * parseVersionMap turns it into version-to-PatchInfo entries. resolveDownloadFileName then picks
 * the "4.1.17" entry, or else "default", and checks it against the single cached file in the
 * hotfix directory. A returned name triggers a download; an empty name makes applyPatch reread the
 * cached file. Each successful path ends in readPatchFile and applyLanguagePatches.
 */
package com.calvero.client.core.service

import android.content.Context
import android.text.TextUtils
import app.valdalor.ValdaLorRegistry
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.cache.FileUtil
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.FileDirHelper
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Md5Utils
import com.calvero.common.utils.NtLog
import platform.ApiUrls
import platform.PlatUtil
import model.PatchInfo
import org.json.JSONObject
import java.io.File

/**
 * 热修复服务
 *
 * 负责从服务端下载补丁文件, 并将其中当前语言的文本映射注入 [ValdaLorRegistry].
 */
class HotfixService {

    /**
     * 拉取补丁版本信息并触发下载.
     *
     * 仅在非 CN 平台请求.
     */
    fun downloadHotPatchPath(context: Context) {
        // On CN platforms nothing is fetched or read, so the registry keeps whatever it already
        // holds.
        if (PlatInfo.isCn) {
            NtLog.info(HOTFIX_TAG, "downloadHotPatchPath is cn")
            return
        }
        NtLog.info(HOTFIX_TAG, "start downloadHotPatchPath")
        // With no target file, the Success data is used directly as the JSON text of the version
        // list.
        NetworkClient.download(
            context,
            ApiUrls.staticBaseUrl + PlatUtil.releaseEnv + ApiUrls.languageVersionPath + "/" + "version_history.json",
            null,
            {
                var jsonStr = ""
                when (it) {
                    is ApiResult.Success -> {
                        NtLog.info(HOTFIX_TAG, "downloadHotPatchPath onDownloadSuccess.")
                        jsonStr = it.data
                        val pathMap = parseVersionMap(jsonStr)
                        val path = resolveDownloadFileName(context, pathMap)
                        applyPatch(context, path)
                    }

                    is ApiResult.Failure -> {
                        NtLog.error(HOTFIX_TAG, "downloadHotPatchPath onDownloadFailed")
                        // A failed version fetch is treated like "nothing new": the empty name
                        // makes applyPatch fall back to the cached patch file, if any.
                        applyPatch(context, "")
                    }
                }
            },
            false
        )
    }

    /** 解析 version_history.json 为版本到补丁信息的映射. */
    private fun parseVersionMap(str: String): Map<String, PatchInfo>? {
        // Empty text, the literal "null" and any parsing exception all give null, which
        // resolveDownloadFileName treats as having no patch.
        if (str.isEmpty() || str == "null") return null
        val map = HashMap<String, PatchInfo>()
        try {
            val jsonObjectAll = JSONObject(str)
            val versionIterator = jsonObjectAll.keys()
            while (versionIterator.hasNext()) {
                val version = versionIterator.next()
                val versionObject = jsonObjectAll.getJSONObject(version)
                val entryKeys = versionObject.keys()
                val patchInfo = PatchInfo()
                while (entryKeys.hasNext()) {
                    val entryKey = entryKeys.next()
                    // Every key except md5 is taken as a language whose value is the file size,
                    // and each one overwrites lang and size, so with several languages only the
                    // last iterated survives. Example: {"default":{"md5":…,"en":1024}} gives lang
                    // "en", size 1024.
                    if ("md5" == entryKey) {
                        val md5 = versionObject.getString("md5")
                        patchInfo.md5 = md5
                    } else {
                        val size = versionObject.getLong(entryKey)
                        patchInfo.lang = entryKey
                        patchInfo.size = size
                    }
                }
                map[version] = patchInfo
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NtLog.error(HOTFIX_TAG, "parse path error:", e.toString())
            return null
        }
        return map
    }

    /** 解析下载文件名: 优先 4.1.17, 其次 default 版本. */
    private fun resolveDownloadFileName(context: Context, pathMap: Map<String, PatchInfo>?): String {
        NtLog.info(HOTFIX_TAG, "start get download file name.")
        if (pathMap == null || pathMap.isEmpty()) {
            NtLog.error(HOTFIX_TAG, "No patch path.")
            return ""
        }
        val localFileInfo = findLocalPatchFile(context)
        // "4.1.17" is tried first; DONE_STATUS from it ends the search without consulting
        // "default", while an empty result (entry missing or without a language) falls through to
        // the default entry.
        val currentVersionFilePath = getPatchFileNameForVersion(pathMap, "4.1.17", localFileInfo)
        if (DONE_STATUS == currentVersionFilePath) {
            return ""
        }
        if (!TextUtils.isEmpty(currentVersionFilePath)) {
            return currentVersionFilePath
        }
        val defFilePath = getPatchFileNameForVersion(pathMap, DEFAULT_VERSION_KEY, localFileInfo)
        if (DONE_STATUS == defFilePath) {
            return ""
        }
        return defFilePath
    }

    /** 在版本映射中查找指定版本的补丁文件名, 并与本地文件比对判断是否需要下载. */
    private fun getPatchFileNameForVersion(pathMap: Map<String, PatchInfo>,
                                           version: String,
                                           localFileInfo: File?): String {
        NtLog.info(HOTFIX_TAG, "getLangVersionFileName:", version)
        if (!pathMap.containsKey(version)) {
            return ""
        }
        val languageName: String?
        val patchInfo = pathMap[version] ?: return ""
        languageName = patchInfo.lang
        if (languageName.isNullOrEmpty()) {
            return ""
        }
        // Version and language are joined, e.g. "default" with "en" gives "default-en.json"; the
        // cached file must match this exact name to be compared further.
        val patchFileName = "$version-$languageName.json"
        if (localFileInfo == null) {
            return patchFileName
        }
        // A cached file under any other name (another version or language) is treated as outdated,
        // so this name is returned for download.
        if (localFileInfo.name != patchFileName) {
            NtLog.warn(HOTFIX_TAG, "has local file,but has new file too.")
            return patchFileName
        }
        val localFileMd5 = Md5Utils.md5OfFile(localFileInfo)
        val newFileMd5 = patchInfo.md5
        NtLog.debug(HOTFIX_TAG, "fileMd5:", newFileMd5)
        NtLog.info(HOTFIX_TAG, "localMd5:", localFileMd5)
        // Without both MD5 values the decision falls back to comparing the cached file's size with
        // PatchInfo.size.
        if (localFileMd5.isNullOrEmpty() || newFileMd5.isNullOrEmpty()) {
            NtLog.warn(HOTFIX_TAG, "local file md5 or file md5 is empty!")
            return checkFileSizeMatch(localFileInfo, patchFileName, patchInfo)
        }
        if (localFileMd5.equals(newFileMd5, true)) {
            NtLog.warn(HOTFIX_TAG, "md5:has the same file.")
            return DONE_STATUS
        }
        return patchFileName
    }

    /** MD5 不可用时用 size 兜底比对. */
    private fun checkFileSizeMatch(localFileInfo: File, patchFileName: String, patchInfo: PatchInfo): String {
        val localFileSize = FileUtil.getFileSize(localFileInfo.absolutePath)
        val newFileSize = patchInfo.size
        // Any size difference returns the name so the file is downloaded again; equal sizes are
        // taken as the same file.
        if (localFileSize != newFileSize) {
            NtLog.error(HOTFIX_TAG, "local file size not equal new file.")
            return patchFileName
        }
        NtLog.warn(HOTFIX_TAG, "has the same file.")
        return DONE_STATUS
    }

    /** 查找并返回 hotfix 目录下已存在的补丁文件. */
    private fun findLocalPatchFile(context: Context): File? {
        val localFiles = FileUtil.listFiles(context, HOTFIX_DIR_NAME)
        val localFileInfo: File?
        if (localFiles != null && localFiles.isNotEmpty()) {
            // Only the first entry that listFiles returns is used, so at most one cached patch is
            // considered; deleteOldPatches trims the directory to that single file after each
            // download.
            localFileInfo = localFiles.get(0)
            NtLog.info(HOTFIX_TAG, "local file name:", localFileInfo.name)
        } else {
            localFileInfo = null
        }
        return localFileInfo
    }

    /** 应用补丁: 已定好文件名则下载, 否则读取本地已有补丁文件. */
    private fun applyPatch(context: Context, fileName: String) {
        // An empty name means either no download is needed or the lookup failed; in both cases the
        // cached file, if present, is applied instead.
        if (fileName.length > 0) {
            downloadPatchFile(context, fileName)
        } else {
            val localFileInfo = findLocalPatchFile(context)
            if (localFileInfo != null) {
                readPatchFile(context, localFileInfo)
            }
        }
    }

    /** 下载指定补丁文件到 hotfix 目录. */
    private fun downloadPatchFile(context: Context, fileName: String) {
        NtLog.info(HOTFIX_TAG, "start download patch,file :", fileName)
        val fileDs = FileDirHelper.getDirectory(context, HOTFIX_DIR_NAME)
        val hotPatchPathFile = File(fileDs, fileName)
        NetworkClient.download(context,
            ApiUrls.staticBaseUrl + PlatUtil.releaseEnv + ApiUrls.versionFileDirPath + fileName,
            hotPatchPathFile,
            {
                when (it) {
                    is ApiResult.Success -> {
                        NtLog.info(HOTFIX_TAG, "downloadHotPatchFile onDownloadSuccess..")
                        // Older files are deleted before reading so that findLocalPatchFile later
                        // finds only this one.
                        deleteOldPatches(context, hotPatchPathFile)
                        readPatchFile(context, hotPatchPathFile)
                    }
                    is ApiResult.Failure -> {
                        NtLog.error(HOTFIX_TAG, "downloadHotPatchFile onDownloadFailed.")
                        // On a failed download the cached file, if it still exists, is read and
                        // applied again.
                        val oursConfigInfo = findLocalPatchFile(context)
                        if (oursConfigInfo != null && oursConfigInfo.exists()) {
                            readPatchFile(context, oursConfigInfo)
                        }
                    }
                }
            })
    }

    /** 读取补丁文件: 非空则应用当前语言的文本映射. */
    private fun readPatchFile(context: Context, configFileInfo: File) {
        NtLog.info(HOTFIX_TAG, "read patch file.")
        val content = FileUtil.readText(configFileInfo)
        if (content.length > 0) {
            applyLanguagePatches(context, content)
        }
    }

    /** 删除旧版本的补丁文件, 仅保留刚下载的文件. */
    private fun deleteOldPatches(context: Context, keepFile: File) {
        val localFiles = FileUtil.listFiles(context, HOTFIX_DIR_NAME)
        if (localFiles != null && localFiles.isNotEmpty()) {
            for (localFile in localFiles) {
                // File equality compares paths, so only an entry listed under the same path as
                // keepFile survives.
                if (localFile != keepFile) {
                    FileUtil.deleteFile(localFile.absolutePath)
                }
            }
        }
    }

    /**
     * 解析当前语言的文本映射并注入 [ValdaLorRegistry].
     */
    private fun applyLanguagePatches(context: Context, configJson: String) {
        try {
            val configJsonObject = JSONObject(configJson)
            val currentLang = LanguageUtil.getSupportedLanguage(context)
            // If the patch has no object for the current language, the method returns and
            // replaceMap is not called.
            val currentLangObjectInfo = JsonUtils.optJsonObject(configJsonObject, currentLang)
                ?: return
            val textMap = HashMap<String, String>(currentLangObjectInfo.length())
            val iterator = currentLangObjectInfo.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val newContent = JsonUtils.optString(currentLangObjectInfo, key)
                // Empty strings are left out. Example: {"en":{"a":"Hi","b":""}} under language en
                // yields only {a=Hi}.
                if (newContent.length > 0) {
                    textMap[key] = newContent
                }
            }
            // Called once with the complete map after all keys are read; a JSON error before this
            // point is swallowed and the registry is not touched.
            ValdaLorRegistry.replaceMap(textMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val HOTFIX_TAG = "[HotfixService]"

        private const val DEFAULT_VERSION_KEY = "default"

        /**
         * Sentinel returned instead of a file name when the cached file matches the server's;
         * resolveDownloadFileName turns it into an empty name before applyPatch sees it.
         */
        private const val DONE_STATUS = "done"

        private const val HOTFIX_DIR_NAME = "hotfix"
    }
}
