/*
 * Thin wrapper that logs every message at info level under the given tag.
 */
package cn.lanveza.bus.support.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
