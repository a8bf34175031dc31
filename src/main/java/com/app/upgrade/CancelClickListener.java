/*
 * Forwards a cancel-button click to the cancelListener its UpgradeView holds at click time; a null
 * listener makes the click do nothing.
 */
package com.app.upgrade;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener{
	private UpgradeView upgradeView;
	
	CancelClickListener(UpgradeView upgradeView){
		this.upgradeView = upgradeView;
	}

	@Override
	public final void onClick(View v) {
		if(upgradeView.cancelListener != null){
			upgradeView.cancelListener.onAction();
		}
	}
}
