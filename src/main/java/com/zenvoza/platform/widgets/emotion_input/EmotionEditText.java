/*
 * Shows emotion tags in its text as pictures and edits them as units. A TextWatcher reruns
 * EmotionHelper.addEmotionSpans over the whole text after every change, so typed, pasted and
 * inserted tags all get their pictures. insertEmotion only writes the tag text and relies on that
 * watcher for the picture. deleteBeforeCursor uses EmotionHelper.getEmotionResId to tell a known
 * tag from plain text in brackets.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment box: emotion tags in its text show as pictures, an emotion goes in at the cursor,
 * and a delete removes a whole tag before the cursor at once.
 */
public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        this(context, null);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is rescanned after each change, not just the part that changed.
                EmotionHelper.addEmotionSpans(getContext(), EmotionEditText.this, s, 0, s.length());
            }
        });
    }

    public void insertEmotion(EmotionEntity emotion) {
        Editable text = getText();
        // Without a cursor the emotion goes at the end.
        int start = getSelectionStart() < 0 ? text.length() : getSelectionStart();
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        // min and max are used because the selection start can lie after its end; a selected range
        // is replaced by the tag.
        text.replace(Math.min(start, end), Math.max(start, end), emotion.name);
    }

    /** Deletes the emotion tag or the character before the cursor. */
    public void deleteBeforeCursor() {
        Editable text = getText();
        // Only the selection start counts, and at 0 or with no cursor nothing is deleted.
        int cursor = getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        // Example: in "ab[m3]" with the cursor at 6, the character at 5 is ']', the last '['
        // before it is at 2, and "[m3]" is a known tag, so the span from 2 to 6 goes at once; in
        // "[x]" only the ']' goes.
        if (text.charAt(from) == ']') {
            int open = text.toString().lastIndexOf('[', from);
            if (open >= 0 && EmotionHelper.getEmotionResId(text.subSequence(open, cursor).toString()) != 0) {
                from = open;
            }
        }
        text.delete(from, cursor);
    }
}
