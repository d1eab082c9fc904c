/*
 * Maps emotion tags to drawable resources and puts them into text as ImageSpans. The list of all
 * emotions is built once, on the first call, and index N-1 of it holds the tag [mN].
 * getEmotionResId looks tags up in that list, and addEmotionSpans calls it for every match of TAG
 * in a range of a Spannable. getEmotionString does the same on a copy of a plain string, for
 * display.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zenvoza.platform.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emotions a comment may hold: in its text each is a tag "[mN]" (N = 1..97), shown as the
 * picture common_mN.
 */
public class EmotionHelper {
    public static final int EMOTION_COUNT = 97;
    /**
     * One or two digits, so the range check in getEmotionResId decides which tags are known: [m0]
     * and [m98] both give 0.
     */
    private static final Pattern TAG = Pattern.compile("\\[m(\\d{1,2})\\]");
    private static ArrayList<EmotionEntity> sEmotions;

    private EmotionHelper() {
    }

    /**
     * synchronized so two threads cannot both build the list; every caller gets the same list.
     */
    public static synchronized ArrayList<EmotionEntity> getEmotions() {
        if (sEmotions == null) {
            sEmotions = new ArrayList<EmotionEntity>();
            for (int i = 1; i <= EMOTION_COUNT; i++) {
                sEmotions.add(new EmotionEntity(getDrawableId(i), "[m" + i + "]"));
            }
        }
        return sEmotions;
    }

    private static int getDrawableId(int index) {
        try {
            // Looks up the drawable field common_mN by name. A missing field gives id 0, which
            // callers treat as no picture.
            return R.drawable.class.getField("common_m" + index).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The picture of an emotion tag, or 0 if the tag names none. */
    public static int getEmotionResId(String tag) {
        Matcher m = TAG.matcher(tag);
        if (m.matches()) {
            // Leading zeros are allowed, so [m05] gives the same picture as [m5].
            int index = Integer.parseInt(m.group(1));
            if (index >= 1 && index <= EMOTION_COUNT) {
                return getEmotions().get(index - 1).eid;
            }
        }
        return 0;
    }

    /** The text with its emotion tags drawn as pictures as high as the view's text. */
    public static CharSequence getEmotionString(Context context, TextView tv, String source) {
        if (source == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        addEmotionSpans(context, tv, builder, 0, builder.length());
        return builder;
    }

    /** Puts pictures on the emotion tags between start and end of the text. */
    static void addEmotionSpans(Context context, TextView tv, Spannable text, int start, int end) {
        // Pictures are drawn at 1.3 times the text size, e.g. 52 px for 40 px text.
        int size = (int) (tv.getTextSize() * 1.3f);
        // Old pictures in the range are removed, and the range grows to cover each one whole. A
        // tag cut by start or end is therefore rescanned in full, and edited tags lose pictures
        // that no longer fit.
        for (ImageSpan old : text.getSpans(start, end, ImageSpan.class)) {
            start = Math.min(start, text.getSpanStart(old));
            end = Math.max(end, text.getSpanEnd(old));
            text.removeSpan(old);
        }
        Matcher m = TAG.matcher(text.subSequence(start, end));
        while (m.find()) {
            int resId = getEmotionResId(m.group());
            if (resId == 0) {
                continue;
            }
            int s = start + m.start();
            int e = start + m.end();
            // A tag that still carries a picture is left as it is.
            if (text.getSpans(s, e, ImageSpan.class).length > 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(resId);
            d.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag out of the span.
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
