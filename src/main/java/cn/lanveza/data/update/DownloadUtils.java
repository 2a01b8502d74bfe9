/*
 * Static helpers for the update downloader: picking where an APK is saved, hashing a saved file to
 * compare with an expected MD5, and building or launching the system install intent for a path.
 */
package cn.lanveza.data.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DownloadUtils {
    private static final String DOWNLOAD_PATH = "/file";

    public static String getDownloadPath(Context context, String url) {
        String filePath = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + context.getPackageName() + DOWNLOAD_PATH;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name comes from the URL's hash, so the same URL always maps to the same file
        // and a later request can find an earlier download.
        return file.getPath() + "/file_" + url.hashCode() + ".apk";
    }

    /**
     * 计算文件的 MD5 值
     */
    public static String computeMd5(File file) {
        String value = null;
        // A path that is missing or is a directory returns null without hashing.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening or reading returns null, which callers treat as a
                // digest that does not match.
                return value;
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // %032x pads to 32 lowercase hex digits, which keeps the leading zero bytes that a
            // BigInteger drops.
            value = String.format("%032x", bigInt);
        }
        return value;
    }

    public static Intent createInstallIntent(String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because installApk is also called with the service as its context,
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
        return intent;
    }

    public static void installApk(Context context, String savePath) {
        Intent intent = createInstallIntent(savePath);
        context.startActivity(intent);
    }
}
