/*
 * Wraps Parcel's write and read calls, one per value type the entities store. A Parcel keeps
 * values by order alone, so a reader must call these read methods in exactly the order and with
 * the same types the writer used; any mismatch reads the wrong bytes.
 */
package com.zenvoza.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads the fields of the Parcelable entities; strings and nested Parcelables may be null.
 */
public class ParcelableUtils {

    public static void write(Parcel dest, int value) {
        dest.writeInt(value);
    }

    public static void write(Parcel dest, long value) {
        dest.writeLong(value);
    }

    public static void write(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static void write(Parcel dest, Parcelable value, int flags) {
        dest.writeParcelable(value, flags);
    }

    public static int readInt(Parcel source) {
        return source.readInt();
    }

    public static long readLong(Parcel source) {
        return source.readLong();
    }

    public static String readString(Parcel source) {
        return source.readString();
    }

    public static Parcelable readParcelable(Parcel source) {
        // Finds the stored class through this class's class loader; a null passed to write comes
        // back as null.
        return source.readParcelable(ParcelableUtils.class.getClassLoader());
    }
}
