package com.hihonor.globalwrite.annotation.view.handwriting;

import android.graphics.Color;
import android.util.Log;

import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;
import com.hihonor.globalwrite.ui.palette.palette.PaletteUtils;
import geometry.Point2;
import paint.PaintInfo;
import paint.StrokeData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * SaveStrokesTask.
 *
 */
@SuppressWarnings("IllegalCatch")
public final class SaveStrokesTask implements Callable {
    private static final String TAG = "DealFileThreadForEnt";
    private ArrayList<Stroke> list;  // used to accept all strokes to save file.
    private GraffitiPresentor mPresenter;
    private File mConfigFile;
    private int mStartIndex; // the start index of strokeslist of save file

    /**
     * constructor.
     *
     * @param presentor presentor
     * @param file file
     * @param newList new list
     * @param startIndex start index
     */
    public SaveStrokesTask(GraffitiPresentor presentor, File file,
        ArrayList<Stroke> newList, int startIndex) {
        this.mPresenter = presentor;
        this.mConfigFile = file;
        this.list = newList;
        this.mStartIndex = startIndex;
    }

    /**
     * Writes one stroke: a 28-byte header, then 28 bytes per point (five floats and a long).
     * Writes nothing when the stroke has no paint info.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static void writeStroke(Stroke strokes, DataOutputStream out) throws IOException {
        PaintInfo pl = strokes.getPath().getPaintInfo();
        int stroketimeStampInterval = 0;
        if (pl == null) {
            return;
        }
        out.writeByte(0);
        out.writeByte(1);
        int argbInt = pl.color;
        if (pl.colorIndex == -1) {
            // The nearest preset is stored back into the paint info, so it is only looked up once
            // per paint.
            pl.colorIndex = PaletteUtils.nearestPresetColor(argbInt);
        }
        out.writeInt(pl.colorIndex); // preset color
        out.writeFloat(strokes.getPath().getPaintInfo().size); // size
        out.writeShort(0);
        out.writeFloat(0.0f);
        out.writeInt(Color.alpha(argbInt)); // alpha
        out.writeInt(stroketimeStampInterval);
        out.writeInt(argbInt); // color in ARGB format
        StrokeData stroke = strokes.getPath();
        // The loop runs over a copy of the point list, so later changes to stroke.points do not
        // affect what is written.
        ArrayList<Point2> points = new ArrayList<Point2>(stroke.points);
        float flag = -1;
        for (Point2 point : points) {
            out.writeFloat(point.x);
            out.writeFloat(point.y);
            if (point.pressure == flag) {
                // no pressure recorded: derive it from the point size
                out.writeFloat(point.size / pl.size);
            } else {
                out.writeFloat(point.pressure);  // pressure
            }
            out.writeFloat(0.0f);
            // A point timestamp of -1 falls back to the stroke's paint timestamp.
            if (point.timestamp == -1) {
                out.writeLong(pl.getTimestamp());   // timeStamp
            } else {
                out.writeLong(point.timestamp);   // timeStamp
            }
            out.writeFloat(0.0f);
        }
    }

    /**
     * Writes the strokes from mStartIndex on as a 64-byte header, an offset table and the stroke
     * records. Returns Boolean true only when all bytes were handed to the file stream.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public Object call() {
        DataOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        boolean executionSuccess = false;
        try {
            ArrayList<Stroke> listCh = new ArrayList<>();
            // mStartIndex must not be negative. If it is at or past the end, no strokes are kept
            // and an empty table is written.
            for (int i = mStartIndex, len = list.size(); i < len; i++) {
                final Stroke st = list.get(i);
                if (st != null && st.isDrawable() && st.getPath().getPaintInfo() != null) {
                    listCh.add(st);
                }
            }
            // The table sizes and offsets below count only the kept strokes.
            list = listCh;

            // Opening the stream truncates the file, so an exception after this line leaves the
            // file empty or partly written.
            fileOutputStream = new FileOutputStream(mConfigFile);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            out = new DataOutputStream(baos);
            byte[] byt = mPresenter.sourceTag.getBytes();
            // The name is cut to 12 bytes or padded with zero bytes. getBytes uses the platform
            // default charset.
            byte[] byt12 = new byte[12]; // the header name field is 12 bytes
            System.arraycopy(byt, 0, byt12, 0, Math.min(byt.length, 12));
            out.write(byt12); // 0-
            out.writeInt(24); // 12-
            // When nothing is selected (-1), the value 11 is written instead.
            if (mPresenter.selectedIndex != -1) {
                out.writeInt(mPresenter.selectedIndex); // 16-
            } else {
                out.writeInt(11);
            }
            out.writeLong(System.currentTimeMillis());  // 20-
            out.writeInt(0); // 28-
            out.writeInt(0); // 32-
            out.writeInt(16); // 36-
            out.writeInt(28); // 40-
            out.writeInt(28);
            out.writeInt(6);
            out.writeInt(12);
            out.writeInt(1); // 56-
            out.writeInt(64); // 60-

            final ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream1 = new DataOutputStream(file);
            // Length of the offset table: 4 bytes per stroke plus the 8 bytes of this length and
            // the count. For example, 3 strokes give 20.
            dataoutputstream1.writeInt(list.size() * 4 + 8);
            dataoutputstream1.writeInt(list.size());
            ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream2 = new DataOutputStream(bytearrayoutputstream1);
            // The first record starts after the 64-byte header and the table. For example, 3
            // strokes give 64 + 20 = 84.
            int recordOffset = list.size() * 4 + 72;
            for (int i = 0, len = list.size(); i < len; i++) {
                Stroke strokes = list.get(i);
                if (strokes == null || !(strokes.isDrawable() && strokes.getPath().getPaintInfo() != null)) {
                    continue;
                }
                dataoutputstream1.writeInt(recordOffset); // offset of this stroke's record
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeShort(1);
                dataoutputstream.writeShort(8);
                // Record size is 4 + 28 + 28 × points. For example, 2 points give 88 bytes.
                writeStroke(strokes, dataoutputstream);
                final byte[] record = bytearrayoutputstream.toByteArray();
                int recordSize = record.length;
                dataoutputstream.close();
                // The length field is the record size less 2. The next offset moves by the record
                // size plus this 4-byte field: 88 bytes write 86 and advance by 92.
                dataoutputstream2.writeInt(recordSize - 2);
                dataoutputstream2.write(record);
                recordOffset += recordSize + 4;
            }

            // The offsets assume this order: header, then table, then records.
            file.writeTo(out);
            dataoutputstream1.close();

            bytearrayoutputstream1.writeTo(out);
            dataoutputstream2.close();

            baos.writeTo(fileOutputStream);
            baos.close();
            out.close();
            executionSuccess = true;
            fileOutputStream.close();
        } catch (ClosedChannelException ex) {
            Log.e(TAG, "ClosedChannelException");
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (FileNotFoundException ioException) {
            Log.e(TAG, "FileNotFoundException");
        } catch (IOException ioException) {
            Log.e(TAG, "IOException");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Log.e(TAG, "finally -> IOException");
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "finally -> IOException");
                }
            }
        }
        return executionSuccess;
    }
}
