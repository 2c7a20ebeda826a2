/*
 * Logging facade where only e reaches android.util.Log, with "CTN_" prefixed to the tag; the other
 * levels discard messages and isDebug returns false.
 */
package com.bratetix.sdk.media.util;

public class Log {

    public static void v(String tag, String msg)
    {
    }

    public static void i(String tag, String msg)
    {
    }

    public static void d(String tag, String msg)
    {
    }

    public static void w(String tag, String msg)
    {
    }

    public static void e(String tag, String msg)
    {
        android.util.Log.e("CTN_"+tag, msg);
    }

    static public boolean isDebug()
    {
        return false;
    }
}
