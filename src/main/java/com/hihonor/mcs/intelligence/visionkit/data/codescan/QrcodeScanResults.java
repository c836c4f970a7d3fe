/*
 * Holds the codes of one frame in a list that starts empty rather than null; the setter replaces
 * that list with the passed reference.
 */
package com.hihonor.mcs.intelligence.visionkit.data.codescan;

import java.util.ArrayList;

/**
 * Verified codes of one camera frame.
 */
public class QrcodeScanResults {
    private ArrayList<ScanCodeInfo> scanCodeInfoArrayList = new ArrayList<>();

    public ArrayList<ScanCodeInfo> getScanCodeInfoArrayList() {
        return scanCodeInfoArrayList;
    }

    public void setScanCodeInfoArrayList(ArrayList<ScanCodeInfo> scanCodeInfoArrayList) {
        this.scanCodeInfoArrayList = scanCodeInfoArrayList;
    }
}
