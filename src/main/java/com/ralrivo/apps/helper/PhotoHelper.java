/*
 * Decodes an image file and resizes it to a preview size chosen from its dimensions divided by a
 * sample factor; one method also draws a white, shadowed text label near the bottom right. Both
 * methods decode at full resolution with default options, so sampleSize changes only the target
 * size, and a sampleSize of zero throws ArithmeticException.
 */
package com.ralrivo.apps.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralrivo.apps.config.DebugLogger;

import java.io.File;

public class PhotoHelper {
    private Context mContext;
    public PhotoHelper(Context context) {
        mContext = context;
    }


    /**
     * add text watermark to scaled photo
     */
    public Bitmap addTextWatermark(String imagePath, String watermark, int sampleSize, int textSize) {
        // Thresholds and fallback sizes are in pixels. If the reduced height is under 250, the
        // photo becomes 444 wide by 250 high; otherwise, if the reduced width is under 250, it
        // becomes 250 by 444; otherwise the reduced size is kept.
        int imageWidth = 250;
        int imageHeight = 250;
        int previewWidth = 250;
        int previewHeight = 444;
        int scaledWidth;
        int scaledHeight;

        final float scale = mContext.getResources().getDisplayMetrics().density;
        File imgFile = new  File(imagePath);
        DebugLogger.logError("PhotoHelper", imgFile.getAbsolutePath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null for a missing or undecodable file, and the next line then throws
        // NullPointerException.
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        int calculatedWidth = myBitmap.getWidth() / sampleSize;
        int calculatedHeight = myBitmap.getHeight() / sampleSize;

        // Example: a 4000x3000 file with sampleSize 4 gives 1000x750 and is kept, while an 800x600
        // file gives 200x150 and becomes 444x250.
        if (calculatedHeight < imageHeight) {
            scaledWidth = previewHeight;
            scaledHeight = previewWidth;
        } else if (calculatedWidth < imageWidth) {
            scaledWidth = previewWidth;
            scaledHeight = previewHeight;
        } else {
            scaledWidth = calculatedWidth;
            scaledHeight = calculatedHeight;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, scaledWidth, scaledHeight, false);
        // getConfig can be null for some decoded formats, so ARGB_8888 is the fallback passed to
        // copy.
        Bitmap.Config bitmapConfig = scaledBitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap newBitmap = scaledBitmap.copy(bitmapConfig, true);
        // new antialised Paint
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color
        paint.setColor(Color.WHITE);
        // text size in pixels
        paint.setTextSize((int) (textSize * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);

        // draw text near the bottom right corner of the Canvas
        Rect bounds = new Rect();
        int margin = 12;
        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        // Example: a width of 444 and text 100 px wide give x = 332, so the text ends 12 px from
        // the right edge.
        int x = (newBitmap.getWidth() - bounds.width() - margin);
        // drawText treats y as the baseline, so subtracting the bounds height lifts the text about
        // its own height above the bottom edge.
        int y = (newBitmap.getHeight()) - bounds.height();

        canvas.drawText(watermark, x, y, paint);
        return newBitmap;
    }

    /**
     * load scaled bitmap from given path, with sample
     */
    public Bitmap loadScaledBitmap(String path, int sampleSize) {
        // Here the height threshold is 250 and the width threshold is 320: a short image becomes
        // 444x250, a narrow one 320x568, and any other keeps its reduced size. Example: 1200x1600
        // with sampleSize 4 gives 300x400, narrower than 320, so it becomes 320x568.
        int imageWidth = 320;
        int imageHeight = 250;
        int landscapeWidth = 444;
        int previewWidth = 320;
        int previewHeight = 568;
        int scaledWidth;
        int scaledHeight;

        File file = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int calculatedWidth = originalBitmap.getWidth() / sampleSize;
        int calculatedHeight = originalBitmap.getHeight() / sampleSize;

        if (calculatedHeight < imageHeight) {
            scaledWidth = landscapeWidth;
            scaledHeight = imageHeight;
        } else if (calculatedWidth < imageWidth) {
            scaledWidth = previewWidth;
            scaledHeight = previewHeight;
        } else {
            scaledWidth = calculatedWidth;
            scaledHeight = calculatedHeight;
        }

        // Passing false for filter selects nearest-neighbour scaling.
        return Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);
    }
}
