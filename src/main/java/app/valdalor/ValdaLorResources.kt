/*
 * Wraps an existing Resources so that string and text lookups first check the registry's repair
 * map by the id's entry name, and fall back to the wrapped instance when there is no match. The
 * map is read on every call, so a replaced map takes effect without recreating this object. Array
 * lookups always go straight to the base.
 */
package app.valdalor

import android.content.res.Resources

import com.calvero.common.utils.Logger

class ValdaLorResources private constructor(private val base: Resources) : Resources(base.assets, base.displayMetrics, base.configuration) {

    private fun findOverrideText(id: Int): CharSequence? {
        val repairMap = ValdaLorRegistry.getRepairMap()
        // With no overrides, this skips the entry-name lookup, which throws for unknown ids.
        if(repairMap.isEmpty()) return null;

        return try {
            // Entry names carry no resource type, so a string and a layout that share a name map
            // to the same key.
            val entryName = base.getResourceEntryName(id)

            if (!entryName.isNullOrEmpty()) {
                repairMap[entryName.toString()]
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.error(TAG, "获取服务器资源失败: $id", e)
            return null;
        }
    }

    override fun getString(id: Int): String {
        val override = findOverrideText(id)

        if (override != null) {
            return override.toString()
        }

        return base.getString(id)
    }

    override fun getText(id: Int): CharSequence {
        val override = findOverrideText(id)

        return override ?: base.getText(id)
    }

    override fun getString(id: Int, vararg formatArgs: Any): String {
        val override = findOverrideText(id);
        if (override != null) {
            return try {
                // 如果有格式化占位符（如 %s, %d），同样应用逻辑
                if (formatArgs.isNotEmpty()) {
                    // Override texts are treated as format strings, so "Hi %s" with 3 gives "Hi
                    // 3"; a malformed pattern falls back to the raw text in the catch below.
                    String.format(override.toString(), *formatArgs)
                } else {
                    override.toString()
                }
            } catch (e: Exception) {
                Logger.error(TAG, "格式化失败: $override", e);
                override.toString() // 保底返回原始字符串
            }
        }

        return base.getString(id, *formatArgs)
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        val override = findOverrideText(id);
        return override ?: base.getText(id, def) ?: def
    }

    override fun getStringArray(id: Int): Array<String> {
        return base.getStringArray(id)
    }

    override fun getTextArray(id: Int): Array<CharSequence> {
        return base.getTextArray(id)
    }

    companion object {
        private const val TAG = "[ValdaLorProxyResources]"
        private const val EMPTY = ""

        fun create(base: Resources): ValdaLorResources {
            return ValdaLorResources(base)
        }
    }
}
