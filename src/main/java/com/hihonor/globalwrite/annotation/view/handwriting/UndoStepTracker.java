package com.hihonor.globalwrite.annotation.view.handwriting;

import java.util.ArrayList;

/**
 * 记录有效笔操作的索引边界，用于撤销。
 */
public final class UndoStepTracker {
    // 1、负责记录每一次有效笔操作索引区间位置，用于撤销提示
    private ArrayList<Integer> boundaries = new ArrayList<Integer>();
    // 1、当前所在笔操作的索引区间位置，用于精准撤销提示
    public int currentIndex = 0;
    // 是否严格判定区间边界
    public boolean strictBound;

    // 记录有效笔操作索引区间
    public final void record(ArrayList<Stroke> ss) {
        if (ss == null) {
            return;
        }
        // Set before truncate, because truncate reads currentIndex to decide which boundaries to
        // drop.
        currentIndex = ss.size();
        truncate();
        ArrayList<Integer> boundaries = this.boundaries;
        if (boundaries != null) {
            int maxCount = ss.size();
            if (boundaries.size() > 0) {
                int lastIndex = boundaries.get(boundaries.size() - 1);
                // 1、已记录的笔操作，还没满全部区间内的笔画总数
                if (lastIndex < maxCount) {
                    // 如果区间末尾之后的笔画都不是书写笔，则删除末尾一项
                    boolean isErase = true;
                    for (int i = lastIndex; i < maxCount; i++) {
                        Stroke s = ss.get(i);
                        if (s.paintOrErase) {
                            isErase = false;
                            break;
                        }
                    }
                    if (isErase) {
                        boundaries.remove(boundaries.size() - 1);
                    }
                }
            }
        }
        // Strict matching is switched off again after every record.
        boundaries.add(currentIndex);
        strictBound = false;
    }

    // 查询区间是否包含对应的索引
    public final boolean contains(int index) {
        ArrayList<Integer> boundaries = this.boundaries;
        if (boundaries.size() > 0) {
            int maxCount = boundaries.size();
            for (int j = 0; j < maxCount; j++) {
                if (index == boundaries.get(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 删除当前位置之后已记录的区间
    public final void truncate() {
        int currentIndex = this.currentIndex;
        ArrayList<Integer> boundaries = this.boundaries;
        // 删除当前区间后续已记录的区间
        if (currentIndex == 0) {
            boundaries.clear();
            return;
        }
        // When currentIndex is not a recorded boundary, nothing is dropped.
        int validCount = boundaries.indexOf(currentIndex);
        if (validCount != -1) {
            for (int i = boundaries.size() - 1; i > validCount; i--) {
                boundaries.remove(i);
            }
        }
    }

    // 查询上一个区间
    public final void seekPrevious(int index) {
        // Sets currentIndex to the last boundary below index, or not above it when strict. It
        // becomes 0 if the first boundary already reaches index, and stays unchanged if the list
        // is empty. Example: [3, 6, 9] with index 6 gives 3, or 6 when strict.
        ArrayList<Integer> boundaries = this.boundaries;
        if (boundaries.size() > 0) {
            int maxCount = boundaries.size();
            for (int j = 0; j < maxCount; j++) {
                int value;
                if (strictBound) {
                    value = boundaries.get(j);
                    if (index < value) {
                        if (j == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                    currentIndex = boundaries.get(j);
                } else {
                    value = boundaries.get(j);
                    // 获取上一个可撤销步骤的坐标
                    if (index <= value) {
                        if (j == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                    currentIndex = boundaries.get(j);
                }
            }
        }
    }

    // 查询下一个区间
    public final void seekNext(int index) {
        // The reverse of seekPrevious: the strict mode here matches like non-strict there.
        // Example: [3, 6, 9] with index 6 gives 6, or 3 when strict.
        ArrayList<Integer> boundaries = this.boundaries;
        if (boundaries.size() > 0) {
            int maxCount = boundaries.size();
            for (int j = 0; j < maxCount; j++) {
                int value;
                if (!strictBound) {
                    value = boundaries.get(j);
                    // 获取下一个可撤销步骤的坐标
                    if (index < value) {
                        if (j == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                    currentIndex = boundaries.get(j);
                } else {
                    value = boundaries.get(j);
                    if (index <= value) {
                        if (j == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                    currentIndex = boundaries.get(j);
                }
            }
        }
    }

}
