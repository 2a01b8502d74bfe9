package cn.lanveza.data.picasso;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.squareup.picasso.Transformation;

public class ThumbnailsImageTransform implements Transformation {
    int width, height;

    public ThumbnailsImageTransform(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        //先生成缩略图
        Log.e("dev", "%%%%%w=" + source.getWidth() + "   h=" + source
                .getHeight());
        // The source is recycled when a new bitmap is returned, as Picasso requires of a
        // transformation.
        return ThumbnailUtils.extractThumbnail(source, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    @Override
    public String key() {
        return "thumb" + width + "x" + height;
    }
}
