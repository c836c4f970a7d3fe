package com.hihonor.globalwrite.business.bean;

/**
 * 输入框的文本与选区信息
 */
public class StepBean {
    /**
     * 输入框的内容
     */
    private CharSequence inputText;
    /**
     * 提示内容
     */
    private CharSequence hintText;

    /**
     * 是否显示提示
     */
    private boolean showingHint;
    /**
     * 开始位置
     */
    private int start;
    /**
     * 结束位置
     */
    private int end;

    public int getEnd() {
        return end;
    }

    public CharSequence getHintText() {
        return hintText;
    }

    /**
     * Null input text reads as "" so callers need no null check. Hint text has no such fallback
     * and may be null.
     */
    public CharSequence getInputText() {
        return inputText==null?"":inputText;
    }

    public int getStart() {
        return start;
    }

    public boolean isShowingHint() {
        return showingHint;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setHintText(CharSequence hintText) {
        this.hintText = hintText;
    }

    public void setInputText(CharSequence inputText) {
        this.inputText = inputText;
    }

    public void setShowingHint(boolean showingHint) {
        this.showingHint = showingHint;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public final String toString() {
        // This prints the raw field, so unset input text shows as null here even though the getter
        // returns "".
        return "KspStepBean{" +
                "inputText=" + inputText +
                ", hintText=" + hintText +
                ", isShowingHint=" + showingHint +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
