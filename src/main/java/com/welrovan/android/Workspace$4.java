/*
 * When run, asks the workspace's launcher to leave drag mode after 500 ms, with no callback.
 */
package com.welrovan.android;

final class Workspace$4 implements Runnable {
	final Workspace workspace;
	Workspace$4( Workspace workspace ) {
		this.workspace = workspace;
	}

	@Override
	public final void run() {
		workspace.launcher.exitDragModeDelayed( true, 500, null );
	}
}
