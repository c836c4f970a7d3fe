// Stand-in for the vision engine app (not served by any registry): the page analysis behind its text,
// layout and label engines.
package com.hihonor.visionengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Splits an image into picture regions and text. Pixels fall in two luminance classes (Otsu);
 * the larger is background, the smaller ink. Grid cells that are colourful or full of tones of
 * neither class are picture cells, and large groups of them are pictures. Outside pictures, the
 * connected runs of ink are glyphs; glyphs that overlap vertically and sit close side by side form
 * lines, and lines stacked closely form blocks.
 */
final class PageAnalysis {
    private static final int CELL = 16;

    private static final int MIN_PICTURE_CELLS = 4;

    private static final int PICTURE_SATURATION = 48;

    private static final float PICTURE_MID_TONES = 0.3f;

    private static final float LINE_OVERLAP = 0.5f;

    private static final float GLYPH_GAP = 1.5f;

    private static final float LINE_GAP = 1.2f;

    final int width;

    final int height;

    final List<Rect> pictures = new ArrayList<>();

    final List<Rect> lines = new ArrayList<>();

    final List<List<Rect>> blocks = new ArrayList<>();

    PageAnalysis(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        int[] lum = ImageOps.luminance(argb);
        int threshold = ImageOps.otsu(lum);
        long darkCount = 0;
        long darkSum = 0;
        long lightSum = 0;
        for (int value : lum) {
            if (value < threshold) {
                darkCount++;
                darkSum += value;
            } else {
                lightSum += value;
            }
        }
        boolean isDarkInk = darkCount * 2 <= lum.length;
        long lightCount = lum.length - darkCount;
        int darkLevel = darkCount == 0 ? 0 : (int) (darkSum / darkCount);
        int lightLevel = lightCount == 0 ? 255 : (int) (lightSum / lightCount);
        findPictures(argb, lum, darkLevel, lightLevel);

        boolean[] ink = new boolean[lum.length];
        for (int i = 0; i < lum.length; i++) {
            ink[i] = (lum[i] < threshold) == isDarkInk && darkCount > 0 && lightCount > 0;
        }
        for (Rect picture : pictures) {
            for (int y = picture.top; y < picture.bottom; y++) {
                for (int x = picture.left; x < picture.right; x++) {
                    ink[y * width + x] = false;
                }
            }
        }
        List<Rect> glyphs = new ArrayList<>();
        for (ImageOps.Component component : ImageOps.components(ink, width, height, new int[ink.length])) {
            if (component.area >= 3 && component.height() <= height / 4 && component.width() <= width / 2) {
                glyphs.add(component.rect());
            }
        }
        groupLines(glyphs);
        groupBlocks();
    }

    /**
     * Area covered by pictures, in pixels.
     */
    long pictureArea() {
        long area = 0;
        for (Rect picture : pictures) {
            area += (long) picture.width() * picture.height();
        }
        return area;
    }

    /**
     * Area covered by text blocks, in pixels.
     */
    long textArea() {
        long area = 0;
        for (List<Rect> block : blocks) {
            Rect bounds = bounds(block);
            area += (long) bounds.width() * bounds.height();
        }
        return area;
    }

    static Rect bounds(List<Rect> rects) {
        Rect bounds = new Rect(rects.get(0));
        for (Rect rect : rects) {
            bounds.union(rect);
        }
        return bounds;
    }

    private void findPictures(int[] argb, int[] lum, int darkLevel, int lightLevel) {
        int columns = (width + CELL - 1) / CELL;
        int rows = (height + CELL - 1) / CELL;
        int margin = Math.max(16, (lightLevel - darkLevel) / 4);
        boolean[] pictureCells = new boolean[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                long saturation = 0;
                int midTones = 0;
                int count = 0;
                for (int y = row * CELL; y < Math.min(height, (row + 1) * CELL); y++) {
                    for (int x = column * CELL; x < Math.min(width, (column + 1) * CELL); x++) {
                        int color = argb[y * width + x];
                        int red = (color >> 16) & 0xff;
                        int green = (color >> 8) & 0xff;
                        int blue = color & 0xff;
                        saturation += Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue));
                        int value = lum[y * width + x];
                        if (Math.abs(value - darkLevel) > margin && Math.abs(value - lightLevel) > margin) {
                            midTones++;
                        }
                        count++;
                    }
                }
                pictureCells[row * columns + column] = saturation / count > PICTURE_SATURATION
                        || midTones > PICTURE_MID_TONES * count;
            }
        }
        int[] labels = new int[pictureCells.length];
        for (ImageOps.Component cells : ImageOps.components(pictureCells, columns, rows, labels)) {
            if (cells.area >= MIN_PICTURE_CELLS && cells.width() >= 2 && cells.height() >= 2) {
                pictures.add(new Rect(cells.left * CELL, cells.top * CELL, Math.min(width, cells.right * CELL),
                        Math.min(height, cells.bottom * CELL)));
            }
        }
    }

    private void groupLines(List<Rect> glyphs) {
        glyphs.sort(Comparator.comparingInt(rect -> rect.left));
        for (Rect glyph : glyphs) {
            Rect best = null;
            int bestOverlap = 0;
            for (Rect line : lines) {
                int overlap = Math.min(line.bottom, glyph.bottom) - Math.max(line.top, glyph.top);
                int gap = glyph.left - line.right;
                int lineHeight = Math.max(line.height(), glyph.height());
                if (overlap >= LINE_OVERLAP * Math.min(line.height(), glyph.height()) && gap <= GLYPH_GAP * lineHeight
                        && overlap > bestOverlap) {
                    best = line;
                    bestOverlap = overlap;
                }
            }
            if (best == null) {
                lines.add(new Rect(glyph));
            } else {
                best.union(glyph);
            }
        }
    }

    private void groupBlocks() {
        lines.sort(Comparator.comparingInt(rect -> rect.top));
        List<Rect> blockBounds = new ArrayList<>();
        for (Rect line : lines) {
            int target = -1;
            for (int i = 0; i < blocks.size(); i++) {
                Rect bounds = blockBounds.get(i);
                int averageHeight = bounds.height() / blocks.get(i).size();
                boolean isClose = line.top - bounds.bottom <= LINE_GAP * Math.max(averageHeight, line.height());
                boolean isAligned = Math.min(line.right, bounds.right) > Math.max(line.left, bounds.left);
                if (isClose && isAligned && line.top >= bounds.top) {
                    target = i;
                }
            }
            if (target < 0) {
                List<Rect> block = new ArrayList<>();
                block.add(line);
                blocks.add(block);
                blockBounds.add(new Rect(line));
            } else {
                blocks.get(target).add(line);
                blockBounds.get(target).union(line);
            }
        }
    }
}
