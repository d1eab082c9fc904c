package com.zenvoza.platform.widgets.staggeredgrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiColumnListViewTest {

    @Test
    public void itemsFillTheShortestColumnAndTheFooterCounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiColumnListView list = new MultiColumnListView(activity);
        final int[] heights = {300, 100, 100, 50, 40};
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < heights.length; i++) {
            items.add("item" + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
                tv.setText(getItem(position));
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights[position]));
                return tv;
            }
        };
        list.setAdapter(adapter);
        View footer = new View(activity);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        list.addFooterView(footer);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, list.getCount());
        ViewGroup columns = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        int half = columns.getWidth() / 2;
        // 0 left (300), 1 right (100), 2 right (200), 3 right (250), 4 right again (290 < 300)
        int[] lefts = {0, half, half, half, half};
        int[] tops = {0, 0, 100, 200, 250};
        for (int i = 0; i < heights.length; i++) {
            assertEquals("left of " + i, lefts[i], columns.getChildAt(i).getLeft());
            assertEquals("top of " + i, tops[i], columns.getChildAt(i).getTop());
        }
        assertEquals(300, columns.getHeight());
        // everything fits on the screen: the footer is the last row in view
        assertEquals(5, list.getLastVisiblePosition());

        items.remove(4);
        adapter.notifyDataSetChanged();
        assertEquals(5, list.getCount());
    }
}
