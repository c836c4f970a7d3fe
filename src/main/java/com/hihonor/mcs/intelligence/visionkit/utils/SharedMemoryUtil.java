package com.hihonor.mcs.intelligence.visionkit.utils;

import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.nio.ByteBuffer;

/**
 * Moves large byte payloads through SharedMemory instead of the binder buffer. The memory is
 * freed by its owner's close or, at the latest, when it becomes unreachable.
 */
public final class SharedMemoryUtil {
    /**
     * bundle key naming the entry that holds shared memory
     */
    public static final String KEY_SHARE_MEMORY = "shareMemoryKey";

    private static final String TAG = "SharedMemoryUtil";

    private SharedMemoryUtil() {
    }

    /**
     * Puts the bytes under key as SharedMemory, or as a plain byte array when shared memory can't
     * be had.
     */
    public static void putBytesToBundle(Bundle bundle, String key, byte[] bytes) {
        if (bundle == null || bytes == null) {
            return;
        }
        if (bytes.length == 0) {
            bundle.putByteArray(key, bytes);
            return;
        }
        SharedMemory memory = null;
        try {
            memory = SharedMemory.create(key, Math.max(bytes.length, 1));
            writeToMemo(bytes, memory);
            bundle.putParcelable(key, memory);
        } catch (ErrnoException e) {
            VisionLog.warn(TAG, "shared memory unavailable, bytes sent inline: " + e.getMessage());
            if (memory != null) {
                releaseMemory(memory);
            }
            bundle.putByteArray(key, bytes);
        }
    }

    /**
     * Like putBytesToBundle, and names the key under KEY_SHARE_MEMORY for the receiver.
     */
    public static void putBytesToBundleWithShareMemoryKey(Bundle bundle, String key, byte[] bytes) {
        putBytesToBundle(bundle, key, bytes);
        if (bundle != null && bytes != null) {
            bundle.putString(KEY_SHARE_MEMORY, key);
        }
    }

    /**
     * Bytes put by putBytesToBundle, whichever way they travelled; null when absent or unreadable.
     */
    public static byte[] getBytesFromBundle(Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (!(value instanceof SharedMemory)) {
            return null;
        }
        try {
            ByteBuffer buffer = ((SharedMemory) value).mapReadOnly();
            try {
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                return bytes;
            } finally {
                SharedMemory.unmap(buffer);
            }
        } catch (ErrnoException e) {
            VisionLog.error(TAG, "read shared memory failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies data to the start of the memory; BufferOverflowException when it does not fit.
     */
    public static void writeToMemo(byte[] data, SharedMemory memory) throws ErrnoException {
        ByteBuffer buffer = memory.mapReadWrite();
        try {
            buffer.put(data);
        } finally {
            SharedMemory.unmap(buffer);
        }
    }

    public static void releaseMemory(SharedMemory memory) {
        if (memory != null) {
            memory.close();
        }
    }
}
