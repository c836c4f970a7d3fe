package com.hihonor.globalwrite.ui;

import android.widget.CompoundButton;

import app.accessibility.PreferenceStore;
import app.accessibility.WriteReporter;

final class AutomaticSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final InputMenuViewHolder owner;

    AutomaticSwitchListener(InputMenuViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Reports 1 for on and 2 for off. The choice is stored before the owner reacts, so the
        // saved preference already matches.
        if (isChecked) {
            WriteReporter.reportToolbarSettingsAutoMinimize(owner.context, 1);
            PreferenceStore.getInstance().putBooleanPref("MENU_AUTOMATIC_SWITCH", true);
            InputMenuViewHolder.collapseToSmall(owner);
        } else {
            WriteReporter.reportToolbarSettingsAutoMinimize(owner.context, 2);
            PreferenceStore.getInstance().putBooleanPref("MENU_AUTOMATIC_SWITCH", false);
            InputMenuViewHolder.expandToBig(owner);
        }
        // The settings dialog closes after either change.
        owner.hideSettingDialog();
    }
}
