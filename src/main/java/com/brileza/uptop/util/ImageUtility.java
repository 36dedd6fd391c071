/*
 * Loads images from content URIs into memory-bounded bitmaps, turns icons and bitmaps grayscale,
 * and saves profile pictures to app storage. Decoding runs in two passes: getBitmapOptions reads
 * only the image bounds and picks a power-of-two sample size, then getBitmapWithOptions reopens
 * the URI and decodes with those options, using the screen size when no request is given. Saving
 * chains that decode, an exact downscale to a largest-side cap, a timestamp-named file write and,
 * for JPEG originals, an orientation tag copy. All methods are static and share no state.
 */
package com.brileza.uptop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtility {
    /**
     * Largest side, in pixels, for saved originals; used both as the decode request and as the
     * final scale cap.
     */
    private final static int MAX_PROFILE_ORIGINAL_DIMENSION = 2048;
    private final static int PROFILE_ORIGINAL_QUALITY = 90;
    /**
     * Largest side for saved cropped pictures, applied the same way.
     */
    private final static int MAX_PROFILE_CROP_DIMENSION = 1200;

    public static Options getBitmapOptions(Context context, Uri imageUri) {
        DisplayMetrics displayMetrics = getScreenMetrics(context);

        return getBitmapOptions(context, imageUri, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * If the URI can't be opened, this returns a fresh Options with no bounds read and
     * inJustDecodeBounds off, so a later decode still proceeds at default sampling.
     */
    public static Options getBitmapOptions(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        Options options = new Options();
        InputStream inSampleStream = null;

        try {
            inSampleStream = context.getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            return options;
        }

        try {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; it
            // consumes the stream, so the stream is closed here and callers must open a new one.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inSampleStream, null, options);
        } finally {
            if (inSampleStream != null) {
                try {
                    inSampleStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // A non-positive width or height request falls back to the image's own size; half a side
        // can never reach the full side, so the sample size then stays 1.
        reqWidth = reqWidth > 0 ? reqWidth : options.outWidth;
        reqHeight = reqHeight > 0 ? reqHeight : options.outHeight;

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Reset so that a decode with these options returns pixels instead of bounds only.
        options.inJustDecodeBounds = false;

        return options;
    }

    public static Bitmap getBitmapWithOptions(Context context, Uri imageUri) {
        DisplayMetrics displayMetrics = getScreenMetrics(context);

        return getBitmapWithOptions(context, imageUri, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Returns null when the URI can't be opened or decoded, because every exception is caught.
     */
    public static Bitmap getBitmapWithOptions(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        Options options = getBitmapOptions(context, imageUri, reqWidth, reqHeight);

        try {
            // A second stream is opened because the bounds pass has already consumed and closed
            // the first.
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Copies the drawable through its constant state and mutates the copy, so the zero-saturation
     * filter doesn't tint other drawables that share that state; getConstantState must not return
     * null here.
     */
    public static Drawable convertToGrayscale(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        Drawable mutateDrawable = drawable.getConstantState().newDrawable().mutate();
        mutateDrawable.setColorFilter(new ColorMatrixColorFilter(matrix));

        return mutateDrawable;
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the same size through a zero-saturation
     * color filter, leaving the source bitmap unchanged.
     */
    public static Bitmap bitmapToGrayscale(Bitmap bmp) {
        int width, height;
        height = bmp.getHeight();
        width = bmp.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(bmp, 0, 0, paint);

        return bmpGrayscale;
    }

    /**
     * Fills metrics from the default display; the overloads without a size use its widthPixels and
     * heightPixels as the decode request.
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }


    /**
     * Gives the largest power of two that keeps both halved sides at or above the request.
     * Example: 4000x3000 with a 1000x1000 request gives 2, since the halves are 2000x1500, and
     * 1500/2 = 750 would fall below 1000. The result can still leave the bitmap larger than the
     * request.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request on both sides keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Copies only the orientation tag from the source URI into the file at newImagePath; when the
     * source has none, the file is left untouched. IO errors are logged and swallowed, so callers
     * get no signal of failure.
     */
    public static void copyExifProperties(Context context, Uri oldImageUri, String newImagePath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(oldImageUri);
            ExifInterface oldExif = new ExifInterface(inputStream);
            String exifOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);

            if (exifOrientation != null) {
                ExifInterface newExif = new ExifInterface(newImagePath);
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
                newExif.saveAttributes();
            }

            Log.d("Orientation", String.valueOf(exifOrientation));
        } catch (IOException ex) {
            Log.d("IOException", "made!!!");
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Saves a JPEG at quality 90 capped at 2048 pixels and copies the orientation tag, because the
     * re-encoded bitmap carries no EXIF data from the source.
     */
    public static String saveProfileOriginalImage(Context context, Uri imageUri) {
        return saveBitmapFromUri(
                context,
                imageUri,
                "originals",
                ".jpg",
                Bitmap.CompressFormat.JPEG,
                PROFILE_ORIGINAL_QUALITY,
                MAX_PROFILE_ORIGINAL_DIMENSION,
                true
        );
    }

    /**
     * Saves a PNG capped at 1200 pixels with no EXIF copy; PNG is lossless, so the quality of 100
     * has no effect.
     */
    public static String saveProfileCroppedImage(Context context, Uri imageUri) {
        return saveBitmapFromUri(
                context,
                imageUri,
                "pictures",
                ".png",
                Bitmap.CompressFormat.PNG,
                100,
                MAX_PROFILE_CROP_DIMENSION,
                false
        );
    }

    /**
     * Returns the absolute path of the written file, or an empty string for every failure: null
     * inputs, an undecodable image, no external files directory, a directory that can't be
     * created, or a failed write.
     */
    private static String saveBitmapFromUri(
            Context context,
            Uri imageUri,
            String subDirectory,
            String extension,
            Bitmap.CompressFormat format,
            int quality,
            int maxDimension,
            boolean copyExifData
    ) {
        if (context == null || imageUri == null) {
            return "";
        }

        Bitmap bitmap = getBitmapWithOptions(context, imageUri, maxDimension, maxDimension);
        if (bitmap == null) {
            return "";
        }

        // Sampling only shrinks by powers of two, so an exact cap needs this step. Example: a
        // 4000x3000 image with cap 2048 gets sample size 1 (its halves 2000x1500 already fall
        // below 2048), decodes at full size, then scales by 0.512 to 2048x1536.
        bitmap = scaleBitmapDown(bitmap, maxDimension);

        File storageDirectory = context.getExternalFilesDir(null);
        if (storageDirectory == null) {
            return "";
        }

        // Files go under the app-specific external files directory, in UpTop/.nomedia plus the
        // given subfolder.
        String path = storageDirectory.getAbsolutePath() + "/UpTop/.nomedia/" + subDirectory;
        File directory = new File(path);
        if (!directory.exists() && !directory.mkdirs()) {
            return "";
        }

        // The name is the current time in milliseconds plus the extension.
        String fileName = System.currentTimeMillis() + extension;
        File bitmapFile = new File(directory, fileName);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(bitmapFile);
            bitmap.compress(format, quality, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            return "";
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        String savedPath = bitmapFile.getAbsolutePath();
        // Runs only after the output stream is closed, so ExifInterface rewrites the complete
        // file.
        if (copyExifData) {
            copyExifProperties(context, imageUri, savedPath);
        }

        return savedPath;
    }

    /**
     * Keeps the aspect ratio while fitting the largest side to maxDimension; a null bitmap, a
     * non-positive cap or a bitmap already small enough is returned as is.
     */
    private static Bitmap scaleBitmapDown(Bitmap bitmap, int maxDimension) {
        if (bitmap == null || maxDimension <= 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int largestSide = Math.max(width, height);

        if (largestSide <= maxDimension) {
            return bitmap;
        }

        float scale = (float) maxDimension / largestSide;
        // Each side is at least 1 because createScaledBitmap rejects zero sizes: 10000x1 with cap
        // 1200 scales by 0.12, and 1 times 0.12 rounds to 0, which becomes 1.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
