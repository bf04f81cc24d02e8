/*
 * Captures a workspace, a pending item, its timing and a reference item. When run, it marks an add
 * as in progress on the workspace, then asks the launcher to add the pending item at the
 * workspace's current target cell, using the reference item's span.
 */
package com.welrovan.android;

import velbelio.ItemInfo;
import velbelio.ItemInfo2;

final class Workspace$5 implements Runnable {
	final Workspace workspace;
	final ItemInfo2 itemInfo2;
	final long startDelay;
	final long duration;
	final ItemInfo itemInfo;
	Workspace$5( Workspace workspace, ItemInfo2 itemInfo2, long startDelay, long duration, ItemInfo itemInfo ) {
		this.workspace = workspace;
		this.itemInfo2 = itemInfo2;
		this.startDelay = startDelay;
		this.duration = duration;
		this.itemInfo = itemInfo;
	}

	@Override
	public final void run() {
		Workspace owner = workspace;
		// The flag is set before the launcher call, so the workspace already counts the add as in
		// progress while the item is added.
		workspace.addInProgress = true;
		owner.launcher.addPendingItem( itemInfo2, startDelay, duration, workspace.targetCell, itemInfo.spanX, itemInfo.spanY );
	}
}
