/*
 * Reads one shortcuts XML resource into ShortcutItem entries of widgets at construction, in the
 * order they appear. A single pull-parser pass keeps the current shortcut's fields in locals. A
 * shortcut start tag fills them, an intent tag inside it builds the Intent, and the shortcut end
 * tag makes an item if it has an id and an intent and is enabled. The XML, labels and icon all
 * come from the Resources passed in, and each item is tied to the given package and activity.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Process;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts one activity declares in its android.app.shortcuts resource: each &lt;shortcut&gt;
 * with its id, labels, icon and &lt;intent&gt;. Disabled ones are left out.
 */
final class WidgetProviderInfo {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    final List<ShortcutItem> widgets = new ArrayList<>();

    /**
     * Any parse or resource error propagates to the caller; the finally still closes the parser.
     */
    WidgetProviderInfo(Context context, Resources res, String packageName, ComponentName activity, int xmlId)
            throws Exception {
        XmlResourceParser parser = res.getXml(xmlId);
        try {
            // These locals hold one shortcut at a time; each shortcut start tag overwrites all of
            // them, so nothing carries into the next shortcut.
            String id = null;
            CharSequence shortLabel = null;
            CharSequence longLabel = null;
            CharSequence disabledMessage = null;
            int icon = 0;
            boolean enabled = true;
            Intent intent = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "shortcut".equals(parser.getName())) {
                    id = parser.getAttributeValue(ANDROID_NS, "shortcutId");
                    shortLabel = text(res, parser, "shortcutShortLabel");
                    longLabel = text(res, parser, "shortcutLongLabel");
                    disabledMessage = text(res, parser, "shortcutDisabledMessage");
                    icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                    enabled = parser.getAttributeBooleanValue(ANDROID_NS, "enabled", true);
                    intent = null;
                } else if (event == XmlPullParser.START_TAG && "intent".equals(parser.getName()) && id != null) {
                    // The id check ignores intent tags outside a shortcut, since id is null before
                    // the first shortcut and after each one ends. A shortcut with several intents
                    // keeps only the last, because each one replaces intent.
                    intent = new Intent(parser.getAttributeValue(ANDROID_NS, "action"));
                    String targetPackage = parser.getAttributeValue(ANDROID_NS, "targetPackage");
                    String targetClass = parser.getAttributeValue(ANDROID_NS, "targetClass");
                    // The explicit component is set only when both package and class are given;
                    // with just one, the intent stays implicit.
                    if (targetPackage != null && targetClass != null) {
                        intent.setComponent(new ComponentName(targetPackage, targetClass));
                    }
                    String data = parser.getAttributeValue(ANDROID_NS, "data");
                    if (data != null) {
                        intent.setData(android.net.Uri.parse(data));
                    }
                } else if (event == XmlPullParser.END_TAG && "shortcut".equals(parser.getName())) {
                    if (id != null && intent != null && enabled) {
                        widgets.add(new ShortcutItem(packageName, id, shortLabel, longLabel, activity, intent,
                                Process.myUserHandle(), disabledMessage, icon == 0 ? null : res.getDrawable(icon, null)));
                    }
                    id = null;
                }
            }
        } finally {
            parser.close();
        }
    }

    /** A label: a string resource of the package. */
    private static CharSequence text(Resources res, XmlResourceParser parser, String name) {
        // A literal text label has no resource id, so it reads as 0 here and the label is null;
        // only string references give text.
        int resId = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        return resId != 0 ? res.getText(resId) : null;
    }
}
