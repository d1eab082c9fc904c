/*
 * Splits all the emotions into grid pages for a ViewPager and links taps on them to an
 * EmotionEditText. The constructor builds the pages once. instantiateItem inflates a GridView for
 * one page and gives it an EmotionGridViewAdapter whose click callback reads the tapped entry from
 * that page. The grid itself is the page's key, which isViewFromObject and destroyItem rely on.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenvoza.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the emotion panel: each a grid of PAGE_SIZE emotions and, last, a delete key. A tap
 * on an emotion puts its tag into the edit text; the delete key takes one back.
 */
public class EmotionViewPageAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private final EmotionEditText mEditText;
    private final ArrayList<ArrayList<EmotionEntity>> mPages = new ArrayList<ArrayList<EmotionEntity>>();

    public EmotionViewPageAdapter(Context context, EmotionEditText editText) {
        mContext = context;
        mEditText = editText;
        List<EmotionEntity> all = EmotionHelper.getEmotions();
        // With 97 emotions and 20 per page this makes five pages of 20, 20, 20, 20 and 17, and
        // each page then gets one more entry for delete.
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            ArrayList<EmotionEntity> page = new ArrayList<EmotionEntity>(
                    all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
            // The null name marks this entry as the delete key.
            page.add(new EmotionEntity(R.drawable.app_ic_emotion_delete, null));
            mPages.add(page);
        }
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ArrayList<EmotionEntity> page = mPages.get(position);
        GridView grid = (GridView) LayoutInflater.from(mContext).inflate(R.layout.app_emotion_gridview, container, false);
        grid.setAdapter(new EmotionGridViewAdapter(mContext, grid, page,
                new EmotionGridViewAdapter.ItemClickListener() {
                    @Override
                    public void itemClickedIndex(View parent, int index) {
                        EmotionEntity emotion = page.get(index);
                        // The null name tells the delete key apart from an emotion.
                        if (emotion.name == null) {
                            mEditText.deleteBeforeCursor();
                        } else {
                            mEditText.insertEmotion(emotion);
                        }
                    }
                }));
        container.addView(grid);
        // The grid is returned as the page's key object.
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
