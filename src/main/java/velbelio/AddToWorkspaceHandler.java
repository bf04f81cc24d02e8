/*
 * Adds a deep shortcut to the workspace as an accessibility action. performAction accepts only the
 * add-to-workspace action on a view whose parent is a DeepShortcutView. It finds a free workspace
 * cell, then builds a runnable that saves the shortcut to the database, binds it, closes the
 * shortcuts container and announces the result. The runnable runs after the workspace is shown, or
 * at once when showWorkspace returns false.
 */
package velbelio;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welrovan.android.Launcher;
import com.welrovan.android.LauncherModel;
import com.welrovan.android.R;
import com.welrovan.android.ShortcutInfo;
import com.welrovan.android.shortcuts.DeepShortcutView;

import java.util.ArrayList;

public final class AddToWorkspaceHandler extends LauncherAccessibilityDelegate {

    public AddToWorkspaceHandler(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected final void addAccessibilityActions(View view, AccessibilityNodeInfo info) {
        info.addAction(actions.get(R.id.action_add_to_workspace));
    }

    @Override
    public final boolean performAction(View view, ItemInfo itemInfo, int action) {
        // Any other action id is declined by returning false.
        if (action != R.id.action_add_to_workspace) {
            return false;
        }
        // Only a view inside a DeepShortcutView has a shortcut to add; the final ShortcutInfo is
        // read from that parent.
        if (!(view.getParent() instanceof DeepShortcutView)) {
            return false;
        }
        final ShortcutInfo shortcutInfo = ((DeepShortcutView) view.getParent()).getFinalInfo();
        final int[] cell = new int[2];
        // The returned container id and the two entries of cell are the values the runnable later
        // passes to addItemToDatabase as container and x, y.
        final long containerId = this.findSpaceOnWorkspace(itemInfo, cell);
        Runnable runnable = new Runnable() {

            @Override
            public final void run() {
                Launcher launcher = AddToWorkspaceHandler.this.launcher;
                ShortcutInfo info = shortcutInfo;
                long rowId = containerId;
                LauncherModel.addItemToDatabase(launcher, info, -100, rowId, cell[0], cell[1]);
                ArrayList list = new ArrayList();
                list.add(shortcutInfo);
                AddToWorkspaceHandler.this.launcher.bindItems(list, 0, list.size(), true);
                AddToWorkspaceHandler.this.launcher.closeShortcutsContainer(true);
                AddToWorkspaceHandler.this.announceConfirmation(R.string.item_added_to_workspace);
            }
        };

        // When showWorkspace returns false the runnable is run here directly, so the item is added
        // on either path.
        if (!this.launcher.showWorkspace(true, runnable)) {
            runnable.run();
        }
        return true;
    }

}
