package com.hihonor.mcs.intelligence.visionkit.utils;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for payloads that travel beside a bundle: file descriptors and YUV layouts.
 */
public final class BundleParamsUtil {
    private static final String TAG = "BundleParamsUtil";

    private static final int BUFFER_SIZE = 8192;

    private BundleParamsUtil() {
    }

    /**
     * Reads the whole descriptor and closes it; null when reading fails.
     */
    public static byte[] readFileDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
                ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            VisionLog.error(TAG, "read file descriptor failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the bytes to a private cache file and returns a read-only descriptor of it. The file
     * is unlinked at once, so it lives only as long as the descriptor. Null when writing fails.
     */
    public static ParcelFileDescriptor getParcelFileDescriptor(Context context, byte[] data) {
        if (context == null || data == null) {
            return null;
        }
        File file = null;
        try {
            file = File.createTempFile("vision_", ".bin", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            VisionLog.error(TAG, "write file descriptor failed: " + e.getMessage());
            return null;
        } finally {
            if (file != null && !file.delete()) {
                VisionLog.warn(TAG, "temp file not deleted");
            }
        }
    }

    /**
     * NV21 (V before U in the chroma pairs) to NV12 (U before V); the Y plane is copied as is.
     */
    public static byte[] nv21ToNv12(byte[] nv21) {
        if (nv21 == null) {
            return null;
        }
        byte[] nv12 = nv21.clone();
        int chromaStart = nv21.length * 2 / 3;
        for (int i = chromaStart; i + 1 < nv21.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }
}
