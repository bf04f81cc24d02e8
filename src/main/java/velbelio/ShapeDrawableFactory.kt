/*
 * Loads a drawable at a given density, setting the API level seen by Resources through ApiCompat
 * according to shapeInfo.preferDensity and whether the device runs Oreo or later. When a pre-Oreo
 * device prefers density and the normal lookup throws NotFoundException, the XML resource is
 * parsed here and inflated through a reflective DrawableInflaterHook method.
 */
package velbelio

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.lang.reflect.InvocationTargetException

class ShapeDrawableFactory {

    companion object {
        @Throws(
            IOException::class,
            IllegalAccessException::class,
            InvocationTargetException::class,
            XmlPullParserException::class
        )
        fun inflateShapeDrawable(
            res: Resources,
            id: Int,
            density: Int,
            shapeInfo: ShapeInfo
        ): Drawable {
            // Four cases: preferDensity before Oreo sets API level 26 and may fall back to manual
            // inflation; no preferDensity on Oreo or later sets 25; the other two combinations
            // load directly with no level change.
            var drawable: Drawable?
            if (shapeInfo.preferDensity && !LauncherUtils.isOreoOrLater) {
                ApiCompat.setApiLevel(res, 26)
                try {
                    drawable = res.getDrawableForDensity(id, density, null)
                } catch (e: Resources.NotFoundException) {
                    val temp = DrawableInflaterHook.createDrawableInflater(res)
                    val parser = res.getXml(id)
                    try {
                        val attrs: AttributeSet = Xml.asAttributeSet(parser)
                        // Skips events until the first start tag or the end of the document, so
                        // the parser sits on the root element before its name is read.
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.START_TAG, XmlPullParser.END_DOCUMENT -> break
                                else -> {
                                    // Do nothing
                                }
                            }
                        }
                        // Reaching END_DOCUMENT means the resource has no root element.
                        if (parser.eventType != XmlPullParser.START_TAG) {
                            throw XmlPullParserException("No start tag found")
                        }
                        // The root tag name is passed along with the parser and attributes;
                        // reflection failures surface as the IllegalAccessException and
                        // InvocationTargetException declared on this method.
                        drawable = DrawableInflaterHook.methodInflateFromXml.invoke(
                            temp,
                            parser.name,
                            parser,
                            attrs,
                            null
                        ) as Drawable
                    } finally {
                        // Closes the parser even when inflation throws.
                        parser.close()
                    }
                }

            } else {
                if (!shapeInfo.preferDensity && LauncherUtils.isOreoOrLater) {
                    ApiCompat.setApiLevel(res, 25)
                }
                drawable = res.getDrawableForDensity(id, density, null)
            }
            // Throws NullPointerException if the lookup produced null.
            return drawable!!
        }
    }
}
