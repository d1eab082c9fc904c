package com.zenvoza.platform.widgets.indicator;

public interface IconPagerAdapter {
   /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; valid icon indexes run from 0 to getCount() - 1.
     */
    int getCount();
}
