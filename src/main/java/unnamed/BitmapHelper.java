package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapHelper {

    public static int getByteCount(Bitmap bitmap) {
        // Row stride times height. For example, ARGB_8888 at 100 px wide is 400 bytes per row, so
        // 100 rows gives 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Calculate optimal inSampleSize for this BitmapFactory.Options
     *
     * @param opt    BitmapFactory options that are used to decode the bitmap
     * @param width  Width of the bitmap that we intend to load
     * @param height Height of the bitmap that we intend to load
     * @return The optimal sample size
     */
    public static int calculateInSampleSize(BitmapFactory.Options opt, int width, int height) {

        // The ratio is taken along the image's shorter side. A 4000x3000 image for 800x600 gives
        // round(3000/600) = 5. It can round to 0, which BitmapFactory treats as 1.
        int inSampleSize = 1;
        final int imageWidth = opt.outWidth;
        final int imageHeight = opt.outHeight;
        if (imageHeight > height || imageWidth > width) {

            if (imageWidth > imageHeight) {
                inSampleSize = Math.round((float) imageHeight / (float) height);
            } else {
                inSampleSize = Math.round((float) imageWidth / (float) width);
            }
        }

        return inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap b, int maxSide) {
        // Not preserving the ratio means the shorter side becomes maxSide.
        return scaleBitmap(b, maxSide, false);
    }

    /**
     * Takes a bitmap and scales it so that its shorter side (its width, if
     * preserveAspectRatio is set) matches the given side length
     *
     * @param b            Bitmap to scale
     * @param maxSideLength Length of desired side
     * @return Scaled bitmap or null if impossible to scale
     */
    public static Bitmap scaleBitmap(Bitmap b, int maxSideLength, boolean preserveAspectRatio) {

        int w = b.getWidth();
        int h = b.getHeight();

        // A bitmap already square at the target size is returned as the same instance.
        if (w != maxSideLength || h != maxSideLength) {

            int newWidth = maxSideLength;
            int newHeight = maxSideLength;

            if (preserveAspectRatio) {
                // Width is fixed at maxSideLength: 400x300 to 200 gives 200x150.
                final float aspectRatio = w / (float) maxSideLength;
                newHeight = (int) (h / aspectRatio);
            }
            else {

                if (w > h) {
                    // shorter side becomes maxSideLength
                    final float scale = h / (float) maxSideLength;
                    // 400x300 to 150: scale 2, so the result is 200x150.
                    newWidth = (int) (w / scale);
                }
                else if (h > w) {
                    // shorter side becomes maxSideLength
                    final float aspectRatio = w / (float) maxSideLength;
                    // 300x400 to 150: ratio 2, so the result is 150x200. A square input simply
                    // becomes maxSideLength on both sides.
                    newHeight = (int) (h / aspectRatio);
                }
            }

            // A side of 0 or less, e.g. from maxSideLength <= 0, returns null instead of reaching
            // createScaledBitmap, which rejects it.
            if (newWidth <= 0 || newHeight <= 0) {
                b = null;
            }
            else {
                b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
            }
        }
        return b;
    }

    /**
     * Tries a second time after 1 s if the first fetch threw or returned null. Any later failure
     * returns null, including a second null and undecodable bytes.
     */
    public static Bitmap loadBitmapFromUrl(FBApplication fb, String url) {

        Bitmap result = null;

        try {

            byte[] bytes = null;

            try {
                bytes = fb.downloadBytes(url);
            }
            catch (Throwable e) {
                android.util.Log.e("ImageUtil", "Failed first attempt to load bitmap from url: " + url, e);
            }

            if (bytes == null) {
                try {
                    Thread.sleep(1000);
                } catch (Throwable ignored) {}
                bytes = fb.downloadBytes(url);
            }

            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Throwable e) {
            android.util.Log.e("ImageUtil", "Failed to load bitmap from url: " + url, e);
        }

        return result;
    }

    /**
     * Decodes bitmap from the file, sampled down towards the given
     * width and height to bound memory use
     *
     * @param file  File to decode bitmap from
     * @param width  Desired width of the result bitmap
     * @param height Desired height of the result bitmap
     * @return Decoded bitmap or null if impossible to decode
     */
    public static Bitmap decodeSampledFile(File file, int width, int height) {

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, so the sample size can be chosen before the
        // full decode.
        opt.inJustDecodeBounds = true; // only fetch the bounds
        BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        opt.inSampleSize = calculateInSampleSize(opt, width, height);

        // to load bitmap
        opt.inJustDecodeBounds = false;

        // decodeFile returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
    }

    /**
     * Saves bitmap to file
     *
     * @param file   Destination file for the bitmap
     * @param bitmap Bitmap, that must be saved to file
     */
    public static void saveBitmap(Bitmap bitmap, File file) {

        // Empty bitmaps are skipped, so no file is written for them.
        if (bitmap.getWidth() >= 1 && bitmap.getHeight() >= 1) {

            OutputStream stream = null;

            try {
                stream = new BufferedOutputStream(new FileOutputStream(file), 5 * 1024);
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }
            catch (Throwable e) {
                android.util.Log.e("ImageUtil", "Could not save bitmap to file!", e);
            }
            finally {
                // Runs after failures too.
                IoUtils.closeQuietly(stream);
            }
        }
    }

    /**
     * Crops Bitmap to Bitmap with 1:1 ratio
     *
     * @param bitmap Bitmap to crop
     * @param side   Length of side of the bitmap created
     * @return Cropped Bitmap
     */
    public static Bitmap cropToSquare(Bitmap bitmap, int side) {

        // Expects the source's shorter side to be at least side, or the source rect reaches past
        // the bitmap.
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect dstRect = new Rect(0, 0, side, side);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();
        int srcX = 0;
        int srcY = 0;

        if (width > height) {
            // Wide images are centered horizontally: 400x300 gives srcX 50.
            srcX = (int) ((width - height) / 2f);
        }
        else if (height > width) {

            final int yOffset = (int) ((height - width) / 2f);

            // Tall images with offsets over 10 px use 70% of the offset, moving the crop toward
            // the top: 300x500 gives offset 100 and srcY 70.
            if (yOffset > 10) {

                srcY = (int) (yOffset * .7);
            }
            else {
                srcY = yOffset;
            }
        }

        final Rect srcRect = new Rect(srcX, srcY, side + srcX, side + srcY);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        return output;
    }

    public static Bitmap createThumbnail(Bitmap bitmap, int size, boolean rounded) {

        // The shorter side is scaled to size first, so the square crop below covers the whole
        // shorter side.
        bitmap = scaleBitmap(bitmap, size);

        // The radius is a tenth of size: 120 gives 12. Zero gives a square with a border.
        final int cornerRadius = rounded ? (int) (size / 10f) : 0;
        bitmap = createRoundedThumbnail(bitmap, cornerRadius);

        return bitmap;
    }

    public static Bitmap createRoundedThumbnail(Bitmap bitmap, int radiusForCorners) {

        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();
        // The output is a square with the source's shorter side.
        final int size = (int) Math.min(width, height);

        final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        Rect rect = null;

        if (radiusForCorners == 0) {
            // A 1 px inset lets the gray background drawn below show as a border.
            rect = new Rect(1, 1, size - 1, size - 1);
        }
        else {
            rect = new Rect(0, 0, size, size);
        }

        final RectF rectF = new RectF(rect);
        final float roundPx = radiusForCorners;

        // not rounded: gray background, left visible as a 1px border around the image
        if (radiusForCorners == 0) {

            paint.setColor(0xffb4bbcf);
            paint.setAntiAlias(true);
            canvas.drawRect(0f, 0f, size, size, paint);
        }
        else {//otherwise drawBitmap would draw bitmap in rectangle with radius using transparent color around corners.

            paint.setAntiAlias(true);
            // Clears to transparent so the corners outside the rounded rect stay empty.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps bitmap pixels only where the rect was drawn. Only the mask's alpha
            // counts, not its color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        int srcX = 0;
        int srcY = 0;

        if (width > height) {
            srcX = (int) ((width - height) / 2f);
        }
        else if (height > width) {

            final int yOffset = (int) ((height - width) / 2f);

            if (yOffset > 10) {

                srcY = (int) (yOffset * .7);
            }
            else {
                srcY = yOffset;
            }
        }

        final Rect srcRect = new Rect(srcX, srcY, size + srcX, size + srcY);
        canvas.drawBitmap(bitmap, srcRect, rect, paint);

        return output;
    }
}
