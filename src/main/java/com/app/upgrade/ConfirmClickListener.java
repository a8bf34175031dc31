/*
 * Forwards a confirm-button click to the confirmListener its UpgradeView holds at click time; a
 * null listener makes the click do nothing.
 */
package com.app.upgrade;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener{
	private UpgradeView upgradeView;
	
	ConfirmClickListener(UpgradeView upgradeView){
		this.upgradeView = upgradeView;
	}

	@Override
	public final void onClick(View v) {
		if(upgradeView.confirmListener != null){
			upgradeView.confirmListener.onAction();
		}
	}
}
