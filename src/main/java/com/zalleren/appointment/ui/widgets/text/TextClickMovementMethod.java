/*
 * Maps a down or up touch to a text offset and looks up clickable spans there. Returning false for
 * anything else lets the touch fall through to parent views. Because super is never called, no
 * selection moves and the text does not scroll.
 */
package com.zalleren.appointment.ui.widgets.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Runs a clickable span when it is tapped; a touch anywhere else in the text is left unhandled,
 * so the row the text sits in still gets its click.
 */
public class TextClickMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Move and cancel events are never consumed, so a drag is not captured by the text.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // The width check rejects taps past the end of a short line, where getOffsetForHorizontal
        // would still return the line's last offset and could hit a span ending there.
        ClickableSpan[] spans = x <= layout.getLineWidth(line) ? buffer.getSpans(offset, offset, ClickableSpan.class) : new ClickableSpan[0];
        if (spans.length == 0) {
            return false;
        }
        // The down is consumed so that the matching up comes here; only the up fires the span.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
