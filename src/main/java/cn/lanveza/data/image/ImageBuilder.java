/*
 * Fluent holder for image options: width, height, bitmap config, sample size and a cache flag. The
 * fields are public and start at 0, RGB_565, 0 and false. Each setter writes one or two fields and
 * returns the same instance, so calls chain, as in new ImageBuilder().setSize(100,
 * 80).setCacheEnabled(true).
 */
package cn.lanveza.data.image;

import android.graphics.Bitmap;

public class ImageBuilder {
    public int               width        = 0;
    public int               height       = 0;
    public Bitmap.Config     config       = Bitmap.Config.RGB_565;
    public int               sampleSize   = 0;
    public boolean           cacheEnabled = false;

    public ImageBuilder() {

    }

    public ImageBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageBuilder setConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public ImageBuilder setSampleSize(int size) {
        this.sampleSize = size;
        return this;
    }

    public ImageBuilder setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }
}
