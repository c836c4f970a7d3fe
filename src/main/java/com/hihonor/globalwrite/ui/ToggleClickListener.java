package com.hihonor.globalwrite.ui;

import android.view.View;

import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // For kind 0 the target is a switch and a click flips its checked state. A null switch
        // makes the click do nothing.
        switch (kind) {
            case 0:
                HwSwitch hs = (HwSwitch) target;
                if (hs != null) {
                    hs.setChecked(!hs.isChecked());
                }
                break;
            // Any kind other than 0 expects an InputMenuViewHolder target.
            default:
                InputMenuViewHolder.onMagicPencilSettingsClick((InputMenuViewHolder) target);
                break;
        }
    }
}
