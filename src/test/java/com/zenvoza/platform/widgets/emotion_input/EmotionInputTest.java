package com.zenvoza.platform.widgets.emotion_input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvoza.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmotionInputTest {

    private void tap(GridView grid, int index) {
        View cell = grid.getAdapter().getView(index, null, grid);
        cell.findViewById(R.id.iv_emoticon_img).performClick();
    }

    @Test
    public void emotionsGoInAsTagsShownAsPicturesAndLeaveWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionEditText edit = new EmotionEditText(activity);
        EmotionViewPageAdapter adapter = new EmotionViewPageAdapter(activity, edit);
        assertEquals(5, adapter.getCount());
        ViewPager pager = new ViewPager(activity);
        GridView lastPage = (GridView) adapter.instantiateItem(pager, 4);
        GridView firstPage = (GridView) adapter.instantiateItem(pager, 0);
        assertEquals(21, firstPage.getAdapter().getCount());

        edit.setText("好");
        edit.setSelection(1);
        tap(firstPage, 1);
        tap(lastPage, 16);
        assertEquals("好[m2][m97]", edit.getText().toString());
        assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        tap(firstPage, 20);
        assertEquals("好[m2]", edit.getText().toString());
        tap(firstPage, 20);
        tap(firstPage, 20);
        assertEquals("", edit.getText().toString());

        TextView tv = new TextView(activity);
        CharSequence shown = EmotionHelper.getEmotionString(activity, tv, "a[m5]b[m0]");
        assertEquals(1, ((android.text.Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
    }
}
