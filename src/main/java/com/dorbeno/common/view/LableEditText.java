/*
 * An EditText that paints a label at its left edge, configured from XML attributes, and can check
 * its content against rules parsed from a JSON content description. The constructor runs getAttr,
 * which reads the attributes, left-pads the label through alignText, records the input type,
 * parses CheckInfo and adds the label width to the right padding. draw paints the label and then
 * shifts the canvas so the background and normal text sit to its right. checkMatch returns an
 * error message, or "" when the content passes.
 */
package com.dorbeno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbeno.common.R;

public class LableEditText extends AppCompatEditText {

    String lable;
    /**
     * A value of 0 means the label uses the field's own text size.
     */
    float lableSize;
    int lableColor;
    /**
     * Sample text whose measured width the label is padded up to.
     */
    String align;
    Context context;
    /**
     * Stays null unless the content description starts with "{".
     */
    CheckInfo checkInfo;
    /**
     * Captured once in the constructor, so a later setInputType does not change which branch
     * checkMatch takes.
     */
    private int inputType;

    public LableEditText(Context context) {
        this(context, null);
    }

    public LableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context,attrs);
    }

    public LableEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }


    private void getAttr(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_util_LableEditText);
        lable = typedArray.getString(R.styleable.common_util_LableEditText_common_util_lable);
        lableSize = typedArray.getDimension(R.styleable.common_util_LableEditText_common_util_lableTextSize, 0.0f);
        lableColor = typedArray.getColor(R.styleable.common_util_LableEditText_common_util_lableTextColor, Color.parseColor("#333333"));
        align = typedArray.getString(R.styleable.common_util_LableEditText_common_util_lableAlignText);
        typedArray.recycle();
        // Alignment runs before the padding is computed, so the padding measures the space-padded
        // label.
        if (align != null && align.length() > 0) {
            alignText();
        }
        String contentDesc = null;
        if (getContentDescription() != null)
            contentDesc = getContentDescription().toString();
        inputType = getInputType();
        // The content description doubles as the validation config, for example
        // {"reg":"\\d+","max":100,"min":1}.
        if (!TextUtils.isEmpty(contentDesc) && contentDesc.startsWith("{")) checkInfo = JSON.parseObject(contentDesc, CheckInfo.class);
        if (lable != null && lable.length() > 0) {
            TextPaint tp = getPaint();
            Rect rect = new Rect();
            // Bounds are measured at the paint's current size, not at lableSize.
            tp.getTextBounds(lable, 0, lable.length(), rect);
            // The right padding grows by the label width plus the left padding. For example, a
            // 60px label with 10px left padding adds 70px.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + rect.width() + getPaddingLeft(), getPaddingBottom());
        }
    }

    /**
     * 在标签前补空格，使其宽度不小于对齐文本的宽度
     */
    private void alignText() {
        TextPaint tp = getPaint();
        float width = tp.measureText(align);
        float ts = tp.getTextSize();
        // The paint is shared with the field's own text, so its size is restored after measuring.
        if (lableSize != 0) tp.setTextSize(lableSize);
        // Each pass prepends one space until the label is at least as wide as the sample. Labels
        // of different lengths sharing one sample then end at about the same width.
        while (lable != null && tp.measureText(lable) < width) {
            lable = " " + lable;
        }
        tp.setTextSize(ts);
    }

    @Override
    public void draw(Canvas canvas) {
        if (lable != null) {
            TextPaint tp = getPaint();
            float ts = 0.0f;
            if (lableSize != 0) {
                ts = tp.getTextSize();
                tp.setTextSize(lableSize);
            }
            float lableWidth = tp.measureText(lable);
            int color = tp.getColor();
            tp.setColor(lableColor);
            Paint.FontMetrics metrics = tp.getFontMetrics();
            float fontHeight = metrics.bottom - metrics.top;
            // Centers the font box vertically. For example, with top -20, bottom 5 and height 100,
            // the baseline is 12.5 + 50 - 5 = 57.5.
            float base = fontHeight / 2 + getMeasuredHeight() / 2 - metrics.bottom;
            canvas.drawText(lable, 0, base, tp);
            // Color and size are restored because super.draw uses the same paint for the field's
            // text.
            tp.setColor(color);
            if (ts != 0) {
                tp.setTextSize(ts);
            }
            Drawable d = getBackground();
            // Shifting the canvas moves the background and super.draw's content right of the
            // label, and the background is sized to the remaining width.
            canvas.translate(lableWidth + getPaddingLeft(), 0);
            canvas.save();
            if (d != null) {
                d.setBounds(0, 0, (int) (getMeasuredWidth() - lableWidth - getPaddingLeft()), getMeasuredHeight());
                d.draw(canvas);
                canvas.save();
            }
        }
        super.draw(canvas);
    }

    /**
     * The regex is checked first. The range check runs only when max is non-zero, so a min on its
     * own is never checked. Decimal input types parse as double, other number types parse as int
     * so "1.5" fails, and non-number types skip the range check.
     */
    public String checkMatch() {
        String content = getText().toString();
        if (checkInfo != null) {
            if (checkInfo.reg != null) {
                if (!content.matches(checkInfo.reg))
                    return getErrMsg();
            }
            if (checkInfo.max != 0) {
                if (inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) || inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                    double inputNum;
                    try {
                        inputNum = Double.parseDouble(content);
                    } catch (NumberFormatException e) {
                        return getErrMsg();
                    }
                    if (!(inputNum <= checkInfo.max && inputNum >= checkInfo.min)) return getErrMsg();
                } else if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                    int inputNum;
                    try {
                        inputNum = Integer.parseInt(content);
                    } catch (NumberFormatException e) {
                        return getErrMsg();
                    }
                    if (inputNum > checkInfo.max || inputNum < checkInfo.min) return getErrMsg();
                }
            }
        }
        return "";
    }

    private String getErrMsg() {
        // With no label, a failure also yields "", the same as a pass.
        return lable != null ? String.format("%s输入有误", lable) : "";
    }



    public String getLable() {
        return lable;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Puts the caret at the end after every non-empty setText.
        if (!TextUtils.isEmpty(text))
            setSelection(text.toString().length());
    }

    public static class CheckInfo {
        public double max, min;
        public String reg;

        /**
         * The float arguments widen to the double fields.
         */
        public CheckInfo(float max, float min, String reg) {
            this.max = max;
            this.min = min;
            this.reg = reg;
        }

        public CheckInfo() {
        }
    }

}
