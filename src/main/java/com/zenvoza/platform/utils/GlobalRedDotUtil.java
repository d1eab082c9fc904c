/*
 * Keeps a process-wide table of red-dot entries keyed by module id and a list of observers held
 * through soft references. A dot is shown only when its entry has state 1 and a version above the
 * one stored in AppPreferences for that id. Clicking stores that version, drops the entry and
 * notifies every observer with the live table.
 */
package com.zenvoza.platform.utils;

import com.zenvoza.platform.entity.RedDotInfo;
import com.zenvoza.platform.preference.AppPreferences;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;

public class GlobalRedDotUtil {

    public static final int RED_DOT_ID_HOME_HEAD = 1;
    public static final int RED_DOT_ID_MY_WALLET = 2;
    public static final int RED_DOT_ID_SETTING = 3;
    public static final int RED_DOT_ID_MY_GIFT = 4;
    public static final int RED_DOT_ID_CHECK_UPDATE = 5;

    private static GlobalRedDotUtil sRedDotUtil;
    /**
     * Keyed by RedDotInfo.getModId, so the RED_DOT_ID constants act as keys here.
     */
    private Hashtable<Integer, RedDotInfo> mRedInfos;
    private ArrayList<RedDotSoftReference> mObservers;

    private GlobalRedDotUtil() {
        mRedInfos = new Hashtable<>();
        mObservers = new ArrayList<>();
    }

    public static synchronized GlobalRedDotUtil getInstance() {
        if (sRedDotUtil == null) {
            sRedDotUtil = new GlobalRedDotUtil();
        }
        return sRedDotUtil;
    }

    public void addObserver(Observer ob) {
        if (ob != null) {
            synchronized (mObservers) {
                // compare through a reference so that the hash-based equals is used
                if (!mObservers.contains(new RedDotSoftReference(ob))) {
                    mObservers.add(new RedDotSoftReference(ob));
                }
            }
        }
    }

    public void removeObserver(Observer ob) {
        if (ob != null) {
            synchronized (mObservers) {
                mObservers.remove(new RedDotSoftReference(ob));
            }
        }
    }

    public void notifyStateChanged() {
        synchronized (mObservers) {
            for (RedDotSoftReference ref : mObservers) {
                // References cleared by the garbage collector are skipped but stay in the list.
                if (ref != null && ref.get() != null) {
                    ((Observer) ref.get()).onUpdateRedDotState(mRedInfos);
                }
            }
        }
    }

    public void clearRedDotInfo() {
        if (mRedInfos != null) {
            synchronized (mRedInfos) {
                mRedInfos.clear();
            }
        }
    }

    public void addRedDotInfo(RedDotInfo info) {
        if (mRedInfos != null && info != null) {
            synchronized (mRedInfos) {
                // A second entry with the same module id replaces the first.
                mRedInfos.put(info.getModId(), info);
            }
        }
    }

    public boolean isShowRedDot(int redDotId) {
        synchronized (mRedInfos) {
            RedDotInfo redDotInfo = mRedInfos.get(redDotId);
            int recordVersion = AppPreferences.getInstance().getRedDotVersionCode(redDotId);
            // For example state 1, version 3 and stored version 2 gives true; a stored version of
            // 3 gives false, as does a missing entry.
            if (redDotInfo == null || redDotInfo.getState() != 1 || redDotInfo.getVersion() <= recordVersion) {
                return false;
            }
            return true;
        }
    }

    public void redDotClicked(int redDotId) {
        synchronized (mRedInfos) {
            RedDotInfo redDotInfo = mRedInfos.get(redDotId);
            if (redDotInfo != null) {
                // Saving the version hides this dot until an entry with a higher version arrives.
                AppPreferences.getInstance().setRedDotVersionCode(redDotId, redDotInfo.getVersion());
                mRedInfos.remove(redDotId);
            }
        }
        // Observers are notified after the mRedInfos lock is released, as notifyStateChanged takes
        // the observer lock first, and they receive the live table itself.
        notifyStateChanged();
    }

    // 智能引用
    private static class RedDotSoftReference extends SoftReference<Observer> {

        private final int hashCode;

        public RedDotSoftReference(Observer o) {
            super((o));
            hashCode = o.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Equality rests only on the observer's hash code, so two observers with equal hashes
            // count as one and the second is not added.
            return hashCode == o.hashCode();
        }

        @Override
        public int hashCode() {
            return hashCode;
        }
    }

    public interface Observer {

        void onUpdateRedDotState(Hashtable<Integer, RedDotInfo> redDotInfos);
    }
}
