// Stand-in for the notepad's receiver of exported annotations (another app on the device, not
// served by any registry): records each intent it is started with.
package com.hihonor.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers com.hihonor.collectcenter.ACTION_EXPORT_DATA; keeps the intents it receives (fromApp,
 * exportContent...) in {@link #RECEIVED}, then closes.
 */
public class ExportDataActivity extends Activity {
    public static final List<Intent> RECEIVED = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RECEIVED.add(getIntent());
        finish();
    }
}
