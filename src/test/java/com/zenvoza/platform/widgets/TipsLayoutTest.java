package com.zenvoza.platform.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenvoza.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsLayoutTest {

    @Test
    public void showsOneStateAtATimeAndRefreshReachesTheScreen() {
        TipsLayout tips = new TipsLayout(RuntimeEnvironment.getApplication());
        View loading = tips.findViewById(R.id.app_layout_loading);
        View failed = tips.findViewById(R.id.layout_load_faile);
        TextView empty = new TextView(RuntimeEnvironment.getApplication());
        tips.setCustomView(empty);
        final boolean[] refreshed = {false};
        tips.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshed[0] = true;
            }
        });

        tips.show(2);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        tips.findViewById(R.id.btn_refresh).performClick();
        assertTrue(refreshed[0]);

        tips.show(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());

        tips.show(3);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        tips.hide();
        assertEquals(View.GONE, tips.getVisibility());
        tips.show(1);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
