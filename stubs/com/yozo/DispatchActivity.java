// Stand-in for the office app's export entry (another app on the device, not served by any
// registry): records each intent it is started with.
package com.yozo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the intents it receives (exportType, exportContent...) in {@link #RECEIVED}, then closes.
 */
public class DispatchActivity extends Activity {
    public static final List<Intent> RECEIVED = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RECEIVED.add(getIntent());
        finish();
    }
}
