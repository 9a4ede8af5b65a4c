/*
 * Static Android helpers that show and hide one shared progress dialog, draw random numbers, check
 * permissions, load bitmaps from a Uri, write bitmaps to files, share text or images through a
 * chooser, and capture the screen as a bitmap. Every save variant picks a folder and hands off to
 * saveImage. The Bitmap overload of shareContent saves to the external cache, wraps the file in a
 * FileProvider content Uri and passes it to the Uri overload. takeScreenshotWithOption turns an
 * option constant into a crop rectangle for takeScreenshotWithRegion. The static loadingDialog
 * field is the only state, shared by showLoading and hideLoading.
 */
package com.lorbefen.mcutilitymobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

/**
 * General utility methods
 */

@SuppressWarnings({"ALL", "SameParameterValue"})
public class MCUtilityMobileGenericUtils {

    // Option values for takeScreenshotWithOption; a value matching none of them hits no switch
    // case, so all crop values stay zero and a full screenshot is taken.
    public static final int kMCScreenshotOptionFull = 0;
    public static final int kMCScreenshotOptionCenterSquare = 1;
    public static final int kMCScreenshotOptionTopPart = 2;
    public static final int kMCScreenshotOptionBottomPart = 3;
    public static final int kMCScreenshotOptionLeftPart = 4;
    public static final int kMCScreenshotOptionRightPart = 5;

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /*
     * Loading
     */
    private static ProgressDialog loadingDialog = null;

    // Only one dialog exists at a time: while loadingDialog is set, further calls are ignored, new
    // title and message included, until hideLoading clears the field.
    public static void showLoading(Context ctx, String title, String bodyMsg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(ctx);
            if (title != null) {
                loadingDialog.setTitle(title);
            }
            if (bodyMsg != null) {
                loadingDialog.setMessage(bodyMsg);
            }
            loadingDialog.show();
        }
    }

    public static void hideLoading() {
        // Clearing the field lets the next showLoading build a fresh dialog; with no dialog
        // showing, the call does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /*
     * randomNumber
     */
    public static int randomNumber(int maxValue) {
        Random random = new Random();
        // Result is in [0, maxValue); Random.nextInt throws IllegalArgumentException when maxValue
        // is zero or negative.
        int number = random.nextInt(maxValue);
        return number;
    }
    public static int randomNumber(int minValue, int maxValue) {
        Random random = new Random();
        // Both bounds are inclusive: min 3 and max 5 give nextInt(3), which is 0..2, plus 3, so
        // 3..5; maxValue below minValue makes the bound non-positive and nextInt throws.
        int number = random.nextInt(maxValue - minValue + 1) + minValue;
        return number;
    }

    /*
     * Permission check
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        boolean granted = false;

        // A null context yields false instead of throwing; the check covers the calling IPC
        // process or, outside IPC, this app itself.
        if (ctx != null) {
            int res = ctx.checkCallingOrSelfPermission(permission);
            granted = (res == PackageManager.PERMISSION_GRANTED);
        }

        return granted;
    }

    public static boolean isExternalStoragePermissionGranted(Context ctx) {
        return isPermissionGranted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /*
     * Load a bitmap from a Uri
     */
    public static Bitmap getBitmapFromUri(Context ctx, Uri uriPath) {
        // A null Uri returns null without touching the content resolver.
        return uriPath == null ? null : getBitmap(ctx, uriPath);
    }

    private static Bitmap getBitmap(Context ctx, Uri selectedImage) {
        Bitmap image = null;
        // Any failure, such as a missing file, an unreadable stream or a null context, is caught
        // and leaves image null.
        try {
            image = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), selectedImage);
        } catch (Exception e) {
            // Ignore exceptions
        }
        return image;
    }

    /*
     * Save image
     */
    public static String saveImage(Context ctx, File folderPath, Bitmap img, boolean asJpg, boolean saveInGallery) {
        // Returns null on any null argument, otherwise the absolute path of the newly written
        // file.
        if (ctx == null || folderPath == null || img == null)
            return null;

        String extension = asJpg ? "jpg" : "png";
        // A fresh lowercased random UUID keeps names from colliding, producing names like
        // mcu_<uuid>.png.
        String fullFileName = "mcu_" + generateUUID().toLowerCase(Locale.getDefault()) + "." + extension;
        File file = new File (folderPath.getAbsolutePath(), fullFileName);
        try {
            OutputStream fOut = new FileOutputStream(file);
            // JPEG is written at quality 85; PNG is lossless, so Bitmap.compress ignores its
            // quality value of 100.
            img.compress(asJpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, asJpg ? 85 : 100, fOut);
            fOut.flush();
            fOut.close();
            // Without the write permission only a warning is logged; the file is still saved and
            // its path returned.
            if (saveInGallery) {
                if (isExternalStoragePermissionGranted(ctx)) {
                    MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                } else {
                    Log.w("Notify", "cacheImage: External storage permission is not granted");
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any I/O error, for example a missing or unwritable folder, makes the result null.
            return null;
        }
    }

    public static String saveImageInStorage(Context ctx, Bitmap img, boolean asJpg, boolean saveInGallery) {
        // Returns early only when the permission is granted and the media is not mounted; without
        // the permission the write is still tried, and any failure comes back as null from
        // saveImage.
        if (isExternalStoragePermissionGranted(ctx) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;

        return saveImage(ctx, Environment.getExternalStorageDirectory(), img, asJpg, saveInGallery);
    }

    public static String saveImageInExternalCache(Context ctx, Bitmap img, boolean asJpg, boolean saveInGallery) {
        if (isExternalStoragePermissionGranted(ctx) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;

        // The context is checked here because getExternalCacheDir dereferences it; if that
        // directory is unavailable it returns null and saveImage then returns null.
        if (ctx == null)
            return null;

        return saveImage(ctx, ctx.getExternalCacheDir(), img, asJpg, saveInGallery);
    }

    public static String saveImageInApplicationCache(Context ctx, Bitmap img, boolean asJpg, boolean saveInGallery) {
        if (ctx == null)
            return null;

        // Writes to the app's internal cache; a gallery copy still goes through the permission
        // check in saveImage.
        return saveImage(ctx, ctx.getCacheDir(), img, asJpg, saveInGallery);
    }

    /*
     * Share image or text
     */
    public static void shareContent(Context ctx, String titleText, String plainText, Uri imageUri) {
        // With neither text nor image there is nothing to send, so no chooser is started.
        if (ctx == null ||  (plainText == null && imageUri == null))
            return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        if (titleText != null) {
            sendIntent.putExtra(Intent.EXTRA_TITLE, titleText);
        }
        if (plainText != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, plainText);
        }
        if (imageUri != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // When both are given the image type wins, while the text still travels as EXTRA_TEXT.
            sendIntent.setType("image/*");
        } else {
            sendIntent.setType("text/plain");
        }

        // Lets the receiving app read a content Uri such as the one the Bitmap overload produces.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser title falls back to an empty string when no title is given.
        ctx.startActivity(Intent.createChooser(sendIntent, titleText != null ? titleText : ""));
    }

    public static void shareContent(Context ctx, String titleText, String plainText, Bitmap image, boolean shareAsJpg) {
        Uri generatedCacheImgForShare = null;
        if (image != null) {
            // Saved to the external cache without a gallery copy; if saving fails the Uri stays
            // null, so the share becomes text only, or nothing is started when plainText is also
            // null.
            String cachedImgForShare = saveImageInExternalCache(ctx, image, shareAsJpg, false);
            if (cachedImgForShare != null) {
                // A content Uri from the app's FileProvider, since Android 7 refuses a file Uri handed to another app.
                generatedCacheImgForShare = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(cachedImgForShare));
            } else {
                Log.w("Notify", "Unable to save bitmap locally");
            }
        }

        shareContent(ctx, titleText, plainText, generatedCacheImgForShare);
    }

    /*
     * Screenshot helper methods
     */
    public static Bitmap takeScreenshotWithRegion(final Activity act, int cropX, int cropY, int cropWidth, int cropHeight) {
        // A null activity returns null; every later failure, such as a crop outside the bitmap, is
        // caught and also returns null.
        if (act == null)
            return null;

        Bitmap bitmap = null;
        try {
            View decorView = act.getWindow().getDecorView();
            if (decorView == null)
                return null;

            View rootView = decorView.getRootView();
            if (rootView == null)
                return null;

            // The previous drawing-cache state is saved so it can be restored once the pixels are
            // copied.
            boolean oldDrawingCacheState = rootView.isDrawingCacheEnabled();
            rootView.setDrawingCacheEnabled(true);
            rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

            Bitmap temp = rootView.getDrawingCache(true);
            // Copying to RGB_565 (16 bits, no alpha) produces a bitmap that stays usable after the
            // cache is disabled again below, which releases the cache bitmap.
            Bitmap resultingBitmap = temp.copy(Bitmap.Config.RGB_565, false);
            rootView.setDrawingCacheEnabled(oldDrawingCacheState);

            // All-zero crop values mean the whole screen; otherwise, say 0, 0, 100, 100 on a
            // 1080x1920 screen, the top-left 100-pixel square is cut out.
            bitmap = 0 == cropX && 0 == cropY && 0 == cropWidth && 0 == cropHeight ? resultingBitmap : Bitmap.createBitmap(resultingBitmap, cropX, cropY, cropWidth, cropHeight);

        } catch (Exception e) {
            // Ignore exceptions
        }
        return bitmap;
    }

    public static Bitmap takeScreenshot(final Activity act) {
        // Zero crop values tell takeScreenshotWithRegion not to crop.
        return takeScreenshotWithRegion(act, 0, 0, 0, 0);
    }

    // OpenGL screenshot - read the GL framebuffer into a bitmap
    public static Bitmap takeOpenGLScreenshotWithRegion(final Activity act, GL10 gl, int cropX, int cropY, int cropWidth, int cropHeight) {
        // Here act is dereferenced directly and nothing is caught, so a null activity, a bad crop
        // or a GL error reaches the caller as an exception.
        View decorView = act.getWindow().getDecorView();
        if (decorView == null)
            return null;

        View rootView = decorView.getRootView();
        if (rootView == null)
            return null;

        // The read region starts at the framebuffer origin, sized by the root view rather than by
        // the GL surface.
        int w = rootView.getWidth();
        int h = rootView.getHeight();
        int screenshotSize = w * h;
        // Four bytes per RGBA pixel: 1080x1920 is 2,073,600 pixels, so 8,294,400 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        // On little-endian hardware the bytes R, G, B, A read as the int 0xAABBGGRR, so swapping
        // red and blue yields 0xAARRGGBB, the int layout ARGB_8888 expects; opaque red 0xFF0000FF
        // becomes 0xFFFF0000.
        bb.asIntBuffer().get(pixelsBuffer);
        for (int i = 0; i < screenshotSize; ++i) {
            // The alpha and green channels' positions are preserved while the red and blue are swapped
            pixelsBuffer[i] = (pixelsBuffer[i] & ~0xFF00FF) | ((pixelsBuffer[i] & 0xFF) << 16) | ((pixelsBuffer[i] & 0xFF0000) >> 16);
        }

        // With w 4 and h 3 the offset is 8 and the stride -4, so bitmap rows 0, 1, 2 take source
        // rows starting at 8, 4 and 0.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // GL rows are bottom-up, so write them starting from the last row with a negative stride
        bitmap.setPixels(pixelsBuffer, (screenshotSize-w), -w, 0, 0, w, h);

        // Same convention as the drawing-cache version: all zeros return the whole frame
        // uncropped.
        return 0 == cropX && 0 == cropY && 0 == cropWidth && 0 == cropHeight ? bitmap : Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);
    }

    public static Bitmap takeScreenshotWithOption(Activity act, int option) {
        Bitmap bitmap = null;

        int cropX = 0;
        int cropY = 0;
        int cropWidth = 0;
        int cropHeight = 0;

        View decorView = act.getWindow().getDecorView();
        if (decorView == null)
            return null;

        View rootView = decorView.getRootView();
        if (rootView == null)
            return null;

        boolean isLandscape = (rootView.getWidth() > rootView.getHeight());
        // The division is on ints before widening to float, so a width of 1081 gives 540.0.
        float cX = rootView.getWidth() / 2;
        float cY = rootView.getHeight() / 2;
        switch (option) {
            case kMCScreenshotOptionFull:
                // nothing
                break;
            case kMCScreenshotOptionCenterSquare:
                // Square side is the shorter edge, centered on the longer one: landscape 1920x1080
                // gives cX 960 and cropX 960 - 540 = 420 with a 1080 square; portrait 1080x1920
                // gives cropY 420 instead.
                cropX = Math.round(isLandscape ? cX - rootView.getHeight() / 2 : 0);
                cropY = Math.round(isLandscape ? 0 : cY - rootView.getWidth() / 2);
                cropWidth = Math.round(isLandscape ? rootView.getHeight() : rootView.getWidth());
                cropHeight = Math.round(isLandscape ? rootView.getHeight() : rootView.getWidth());
                break;
            case kMCScreenshotOptionTopPart:
                cropX = 0;
                cropY = 0;
                cropWidth = rootView.getWidth();
                // Math.round receives an already truncated int, so an odd height such as 1921
                // gives 960 for each half and the last row is in neither.
                cropHeight = Math.round(rootView.getHeight()/2);
                break;
            case kMCScreenshotOptionBottomPart:
                cropX = 0;
                cropY = Math.round(rootView.getHeight()/2);
                cropWidth = rootView.getWidth();
                cropHeight = Math.round(rootView.getHeight()/2);
                break;
            case kMCScreenshotOptionLeftPart:
                cropX = 0;
                cropY = 0;
                cropWidth = Math.round(rootView.getWidth()/2);
                cropHeight = rootView.getHeight();
                break;
            case kMCScreenshotOptionRightPart:
                // The right half starts where the left half ends, at width / 2.
                cropX = Math.round(rootView.getWidth()/2);
                cropY = 0;
                cropWidth = Math.round(rootView.getWidth()/2);
                cropHeight = rootView.getHeight();
                break;
        }

        // Both branches end in takeScreenshotWithRegion, since takeScreenshot just passes zero
        // crop values.
        bitmap = 0 == cropX && 0 == cropY && 0 == cropWidth && 0 == cropHeight ? takeScreenshot(act) : takeScreenshotWithRegion(act, cropX, cropY, cropWidth, cropHeight);

        return bitmap;
    }
}
