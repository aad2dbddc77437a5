/*
 * Holds the process-wide map of repaired strings keyed by resource entry name. It lazily creates
 * one shared ValdaLorResources from the first Resources passed in; later calls ignore their
 * argument.
 */
package app.valdalor

import android.content.res.Resources

object ValdaLorRegistry {
    @Volatile private var repairMap: Map<String, String> = emptyMap()
    private var cachedResources: Resources? = null

    fun getRepairMap(): Map<String, String> = repairMap

    fun setRepairMap(map: Map<String, String>) {
        repairMap = map
    }

    fun replaceMap(newMap: Map<String, String>) {
        repairMap = HashMap(newMap)
    }

    fun getRepairedResources(resources: Resources): Resources =
        cachedResources ?: synchronized(this) {
            cachedResources ?: ValdaLorResources.create(resources).also {
                cachedResources = it
            }
        }
}
