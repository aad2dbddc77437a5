/*
 * Finds text and hint attributes that hold compiled resource references on inflated views, then
 * sets those values again from the repaired Resources. Each such view is kept as a binding in a
 * list. A TextBinding pairs one view with its attribute and resource-id pairs, and its apply
 * method looks up each id on the registry's shared Resources.
 */
package app.valdalor

import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class TextAttributeScanner {
    class ResourceAttribute(
        var attrName: String,
        var resId: Int
    )

    class TextBinding(
        var view: View,
        private var pairs: List<ResourceAttribute>
    ) {
        fun apply() {
            val repairResources = ValdaLorRegistry.getRepairedResources(view.resources)
            for (pair in pairs) {
                when (pair.attrName) {
                    "text" -> (view as? TextView)?.text = repairResources.getString(pair.resId)
                    "hint" -> (view as? TextView)?.hint = repairResources.getString(pair.resId)
                }
            }
        }
    }

    private var bindings = mutableListOf<TextBinding>()

    fun scan(view: View, attrs: AttributeSet) {
        val pairs = mutableListOf<ResourceAttribute>()

        for (i in 0 until attrs.attributeCount) {
            val attrName = attrs.getAttributeName(i)

            if (supportedAttributes.contains(attrName)) {
                val attrValue = attrs.getAttributeValue(i)
                // Compiled resource references appear as "@<id>"
                if (attrValue.startsWith("@")) {
                    // Drops the @ and parses the rest as the numeric resource id; id 0 names no
                    // resource and is skipped.
                    val id = attrValue.substring(1).toInt()
                    if (id != 0) {
                        pairs.add(ResourceAttribute(attrName, id))
                    }
                }
            }
        }

        // A TextView with no referenced text still gets a binding, and applying that binding sets
        // nothing.
        if (view is TextView || pairs.isNotEmpty()) {
            val binding = TextBinding(view, pairs)
            binding.apply()
            bindings.add(binding)
        }
    }

    companion object {
        private val supportedAttributes = mutableListOf<String>().apply {
            add("text")
            add("hint")
        }
    }
}
