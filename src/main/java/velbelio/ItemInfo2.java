package velbelio;

import android.content.ComponentName;

/**
 * An item that is being added from a picker (a widget or a shortcut config activity): the
 * component that makes it, and the item's place once dropped.
 */
public class ItemInfo2 extends ItemInfo {
    public ComponentName component;

    @Override
    public ComponentName getTargetComponent() {
        return component;
    }
}
