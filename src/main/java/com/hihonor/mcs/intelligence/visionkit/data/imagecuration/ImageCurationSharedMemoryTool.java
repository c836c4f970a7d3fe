package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * JSON text in shared memory: UTF-8 bytes from the start of the memory, ended by the first zero
 * byte or the end of the memory.
 */
public final class ImageCurationSharedMemoryTool {
    private ImageCurationSharedMemoryTool() {
    }

    /**
     * BufferOverflowException when the text does not fit.
     */
    public static void writeToMemo(String text, SharedMemory memory) throws ErrnoException {
        SharedMemoryUtil.writeToMemo(text.getBytes(StandardCharsets.UTF_8), memory);
    }

    public static String readMemo(SharedMemory memory) throws ErrnoException {
        ByteBuffer buffer = memory.mapReadOnly();
        try {
            int length = 0;
            while (length < buffer.limit() && buffer.get(length) != 0) {
                length++;
            }
            byte[] bytes = new byte[length];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } finally {
            SharedMemory.unmap(buffer);
        }
    }

    public static void releaseMemory(SharedMemory memory) {
        SharedMemoryUtil.releaseMemory(memory);
    }
}
