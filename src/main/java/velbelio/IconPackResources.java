/*
 * Reads an icon pack through the other package's resources. getIconCategories parses the pack's
 * xml resource named drawable into categories of IconResources. Each IconResource loads its
 * drawable from that package by name only when asked. The constructor throws if the package can't
 * be opened, and IconPackLoader turns that into null.
 */
package velbelio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed icon pack: its icons, by category, as its xml/drawable resource lists them
 * (&lt;category title="..."/&gt; then the &lt;item drawable="name"/&gt;s under it).
 */
public final class IconPackResources {
    private final String packageName;
    private final Resources resources;

    IconPackResources(Context context, String packageName) throws Exception {
        this.packageName = packageName;
        // Throws NameNotFoundException when the package is not installed; flag 0 gives access to
        // its resources without loading its code.
        this.resources = context.createPackageContext(packageName, 0).getResources();
    }

    public String getPackageName() {
        return packageName;
    }

    /** The pack's categories in its order; icons listed before any category go to one without a title. */
    public List<IconCategory> getIconCategories() {
        List<IconCategory> categories = new ArrayList<>();
        int xml = resources.getIdentifier("drawable", "xml", packageName);
        // A pack without this xml gives an empty list rather than an error.
        if (xml == 0) {
            return categories;
        }
        // Holds the last category tag seen, so items join categories by their order in the
        // document, not by nesting.
        IconCategory category = null;
        try (XmlResourceParser parser = resources.getXml(xml)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("category".equals(parser.getName())) {
                    // A category without a title attribute gets a null title; a category whose
                    // items are all skipped still appears, empty.
                    category = new IconCategory(parser.getAttributeValue(null, "title"));
                    categories.add(category);
                } else if ("item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "drawable");
                    // An item naming no drawable of the pack is left out.
                    if (name == null || resources.getIdentifier(name, "drawable", packageName) == 0) {
                        continue;
                    }
                    if (category == null) {
                        category = new IconCategory(null);
                        categories.add(category);
                    }
                    category.icons.add(new IconResource(this, name));
                }
            }
        } catch (Exception e) {
            // A parse error keeps the categories read up to that point instead of discarding them.
            Logger2.error(e);
        }
        return categories;
    }

    public static final class IconCategory {
        public final String title;
        public final List<IconResource> icons = new ArrayList<>();

        IconCategory(String title) {
            this.title = title;
        }
    }

    /** One icon of a pack, by its drawable's name. */
    public static final class IconResource {
        public final IconPackResources iconPack;
        public final String resourceName;

        IconResource(IconPackResources iconPack, String resourceName) {
            this.iconPack = iconPack;
            this.resourceName = resourceName;
        }

        public Drawable getDrawable() {
            Resources res = iconPack.resources;
            // The id is looked up again on every call, with no caching here.
            return res.getDrawable(res.getIdentifier(resourceName, "drawable", iconPack.packageName), null);
        }
    }
}
