/*
 * Overrides only how the span is painted, so subclasses still supply onClick; the colour given at
 * construction replaces the paint's colour on every draw.
 */
package com.zalleren.appointment.ui.widgets.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text in a fixed colour, without the link underline.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    private final int color;

    public ColoredClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
