package com.hihonor.globalwrite.annotation.utils;

import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.ImageComposerUtil;

import java.util.function.ToIntFunction;

/**
 * Shared ToIntFunction whose behaviour is selected by kind.
 */
public final class ToIntAdapter implements ToIntFunction {
    /**
     * Kind 0 unboxes the Integer; any other kind passes it to ImageComposerUtil.unbox. The input must
     * be an Integer, and null fails on unboxing in kind 0.
     */
    public final int kind;

    public ToIntAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object obj) {
        Integer num = (Integer) obj;
        switch (kind) {
            case 0:
                return num.intValue();
            default:
                return ImageComposerUtil.unbox(num);
        }
    }
}
