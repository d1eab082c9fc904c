package com.zenlanor.framework.base;

import android.support.v4.app.Fragment;

/**
 * The plain support-library fragment the project's fragments without a worker derive from.
 */
public class BaseFragment extends Fragment {
}
