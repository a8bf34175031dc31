/*
 * Copies each checked change of the no-remind checkbox into its UpgradeView's noRemind flag, which
 * isNoRemind then reports to callers.
 */
package com.app.upgrade;

import android.widget.CompoundButton;

/**
 * 不再提醒选项的监听
 *
 */
final class NoRemindListener implements CompoundButton.OnCheckedChangeListener{
	
	private UpgradeView upgradeView;
	
	NoRemindListener(UpgradeView upgradeView){
		this.upgradeView = upgradeView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		upgradeView.noRemind = isChecked;
	}
}
