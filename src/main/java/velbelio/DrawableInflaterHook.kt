/*
 * Reflectively fetches the DrawableInflater held by a Resources object and replaces its private
 * class loader, so that a tag named "adaptive-icon" resolves to AdaptiveIconDrawable2 while every
 * other name goes to this class's own loader. Each reflection handle is looked up lazily on first
 * use and then cached in the companion. createDrawableInflater performs the swap and returns the
 * changed inflater, and methodInflateFromXml is exposed for callers to invoke on that object.
 */
package velbelio

import android.content.res.Resources
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Swaps the class loader inside a Resources object's DrawableInflater, so an XML "adaptive-icon"
 * tag inflates as AdaptiveIconDrawable2.
 */
class DrawableInflaterHook {
    companion object {

        /**
         * The loader that loaded this class; the replacement loader delegates to it, and the !!
         * uses assume it is non-null.
         */
        private val classLoader: ClassLoader? = DrawableInflaterHook::class.java.classLoader

        val classDrawableInflater: Class<*> by lazy {
            classLoader!!.loadClass("android.graphics.drawable.DrawableInflater")
        }

        /**
         * The parameter types must match the declared signature exactly, or getDeclaredMethod
         * throws NoSuchMethodException.
         */
        val methodInflateFromXml: Method by lazy {
            classDrawableInflater.getDeclaredMethod(
                "inflateFromXml",
                String::class.java,
                XmlPullParser::class.java,
                AttributeSet::class.java,
                Resources.Theme::class.java
            )
        }

        private val fieldClassLoader: Field by lazy {
            classDrawableInflater.getDeclaredField("mClassLoader")
        }

        private val methodGetDrawableInflater: Method by lazy {
            Resources::class.java.getDeclaredMethod("getDrawableInflater")
        }

        // Maps the "adaptive-icon" tag to AdaptiveIconDrawable2 and loads every other name as usual
        private val adaptiveIconClassLoader = object : ClassLoader() {
            @Throws(ClassNotFoundException::class)
            override fun loadClass(name: String?): Class<*> {
                // For example, "adaptive-icon" becomes the fully qualified name of
                // AdaptiveIconDrawable2, while "vector" is passed through unchanged.
                return classLoader!!.loadClass(if (name == "adaptive-icon") AdaptiveIconDrawable2::class.java.name else name)
            }
        }

        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun createDrawableInflater(res: Resources): Any {
            val drawableInflater = methodGetDrawableInflater.invoke(res)
            // The field is private, so it is made accessible first; the swap mutates the same
            // inflater object that is then returned.
            fieldClassLoader.apply { isAccessible = true }.set(drawableInflater, adaptiveIconClassLoader)
            return drawableInflater
        }

    }
}
