package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Label ids of the label engine and the older ids callers know them by: 10001 text (1310),
 * 10002 QR code (1336), 10003 barcode (1337); 10006 picture has no older id and stays as is.
 */
public final class InfoExtractConstants {
    /**
     * ids the label engine gives
     */
    public static final List<Integer> NEW_LABEL_ID_LIST = Collections.unmodifiableList(
            Arrays.asList(10001, 10002, 10003, 10006));

    /**
     * engine id to the older id
     */
    public static final Map<Integer, Integer> NEW_TO_OLD_LABEL_MAP;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(10001, 1310);
        map.put(10002, 1336);
        map.put(10003, 1337);
        NEW_TO_OLD_LABEL_MAP = Collections.unmodifiableMap(map);
    }

    private InfoExtractConstants() {
    }
}
