/*
 * A single-line TextView whose marquee runs without end as soon as it is shown, because it always
 * reports itself as focused.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls its text sideways (marquee) whenever it is shown, without
 * needing focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setData(String text) {
        // A null string shows empty text.
        setText(text == null ? "" : text);
        // The selected state also starts a TextView marquee, so new text begins scrolling at once.
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // The marquee only runs in a focused view; this one runs it always.
        return true;
    }
}
