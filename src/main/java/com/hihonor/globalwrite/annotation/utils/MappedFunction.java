package com.hihonor.globalwrite.annotation.utils;

import android.os.Parcelable;
import android.util.Size;

import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.function.Function;

/**
 * Shared Function whose behaviour is selected by kind.
 */
public final class MappedFunction implements Function {
    /**
     * Kinds 0 and 1 read a Size's width and height. Kinds 2 and 3 return the String itself, with
     * null giving "null". Kind 4 and all other values delegate. Inputs must match each kind's
     * cast.
     */
    public final int kind;

    public MappedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return Integer.valueOf(((Size) obj).getWidth());
            case 1:
                return Integer.valueOf(((Size) obj).getHeight());
            case 2:
                return String.valueOf((String) obj);
            case 3:
                return String.valueOf((String) obj);
            case 4:
                return FaceData.fromParcelable((Parcelable) obj);
            default:
                return HwWidgetCompat.b((Integer) obj);
        }
    }
}
