package com.zenlanor.framework.db;

import android.provider.BaseColumns;

/**
 * Marks a table description whose rows carry the "_id" key.
 */
public interface AppBaseColumns extends BaseColumns {
}
