/*
 * Builds views during layout inflation by reflection, then passes each built view and its
 * attributes to a TextAttributeScanner that resets its text from repaired resources. Bare tag
 * names are tried under each built-in package prefix in order, while dotted names are loaded as
 * given. Constructors are cached by class name in a map shared by all factory instances. Any
 * failure yields null, so the inflater falls back to creating the view itself.
 */
package app.valdalor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.calvero.common.utils.Logger

import java.lang.reflect.Constructor
import java.util.HashMap

class RepairingViewFactory : LayoutInflater.Factory2 {
    private val packagePrefixes = arrayOf(
        "android.widget.",
        "android.view.",
        "android.webkit."
    )

    private var textScanner = TextAttributeScanner();

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        var view = createBuiltinView(name, context, attrs)
        if (view == null) {
            view = createView(name, context, attrs)
        }

        view?.let {
            textScanner.scan(it, attrs)
        }
        return view
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Returns null, so only the parent-aware overload above creates views.
        return null;
    }

    private fun createBuiltinView(name: String, context: Context, attrs: AttributeSet): View? {
        // A dot means a fully qualified class name, so no prefix is tried; for example "Button"
        // becomes "android.widget.Button" on the first attempt.
        if (-1 != name.indexOf('.')) return null
        for (prefix in packagePrefixes) {
            val v = createView(prefix + name, context, attrs)
            if (v != null) return v
        }
        return null
    }

    private fun createView(name: String, context: Context, attrs: AttributeSet): View? {
        val constructor = findConstructor(context, name)
        return try {
            constructor?.newInstance(context, attrs)
        } catch (t: Throwable) {
            Logger.error("createView:", t.message)
            null
        }
    }

    private fun findConstructor(context: Context, name: String): Constructor<out View>? {
        // Failed lookups are not cached, so a missing class is looked up again on every inflation.
        var constructor = constructorCache[name]
        if (constructor == null) {
            try {
                constructor = context.classLoader.loadClass(name).asSubclass(
                    View::class.java
                ).getConstructor(*constructorSignature)
                constructorCache[name] = constructor
            } catch (t: Throwable) {
            }
        }

        return constructor
    }

    companion object {
        private val constructorSignature = arrayOf(
            Context::class.java,
            AttributeSet::class.java)

        private val constructorCache = HashMap<String, Constructor<out View>>()
    }
}
