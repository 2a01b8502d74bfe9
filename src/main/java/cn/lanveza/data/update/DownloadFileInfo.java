/*
 * A Serializable holder of one download's details, with getters and setters only. Its identity is
 * the url and md5 pair: equals and hashCode ignore every other field, so two copies that differ
 * only in title, path or size count as the same download.
 */
package cn.lanveza.data.update;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A file for UpdateService to download. Two infos with the same url and md5 are the same download,
 * since every start intent brings its own copy.
 */
public class DownloadFileInfo implements Serializable {
    private String url;
    private String md5;
    private long size;
    private String title;
    private String packageName;
    private int iconResId;
    private String savePath;
    /**
     * Class objects are Serializable, so this field serializes together with the rest of the
     * object.
     */
    private Class<?> callBackClass;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * The screen that the download notification opens.
     */
    public Class<?> getCallBackClass() {
        return callBackClass;
    }

    public void setCallBackClass(Class<?> callBackClass) {
        this.callBackClass = callBackClass;
    }

    /**
     * A null or non-DownloadFileInfo argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadFileInfo)) {
            return false;
        }
        DownloadFileInfo other = (DownloadFileInfo) o;
        // TextUtils.equals treats two nulls as equal, so two infos with null url and null md5 are
        // equal.
        return TextUtils.equals(url, other.url) && TextUtils.equals(md5, other.md5);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0, so equal infos always hash
        // alike; both null gives 0.
        return (url == null ? 0 : url.hashCode()) * 31 + (md5 == null ? 0 : md5.hashCode());
    }
}
