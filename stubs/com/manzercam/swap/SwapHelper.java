// Stand-in for com.manzercam.swap.SwapHelper, a native face library that no registry serves. It is no
// face engine: the "face" is the part of the photo that differs from the colour along the photo's
// border. detFaceShape names the shape from that part's proportions and how fully it fills its box, and
// marks it in faceshape.jpg; sartSwapFace lays the hairstyle over the top of it through the hair mask.
package com.manzercam.swap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SwapHelper {
    private static String[] models;

    public static void createSwap(String faceCascade, String leftEyeCascade, String rightEyeCascade, String landmarks) {
        models = new String[]{faceCascade, leftEyeCascade, rightEyeCascade, landmarks};
    }

    public static void destorySwap() {
        models = null;
    }

    /** The face shape name, "" when there is no face (or no createSwap before). */
    public static String detFaceShape(Bitmap photo, String cacheDir) {
        if (models == null || photo == null) return "";
        Rect face = new Rect();
        float fill = findFace(photo, face);
        if (fill < 0) return "";
        float ratio = face.height() / (float) face.width();
        String shape = fill > 0.9f ? "方脸" : ratio >= 1.5f ? "长脸" : ratio >= 1.2f ? "鹅蛋脸" : "圆脸";
        Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(Math.max(2, photo.getWidth() / 100f));
        new Canvas(marked).drawRect(face, paint);
        return write(marked, new File(cacheDir, "faceshape.jpg")) ? shape : "";
    }

    /** Path of the photo wearing the hairstyle, written into folder; "" when it cannot be made. */
    public static String sartSwapFace(Bitmap src, Bitmap hair, Bitmap seg, String h5Path, String datPath, String folder, boolean isZh) {
        if (src == null || hair == null || seg == null) return "";
        Rect face = new Rect();
        if (findFace(src, face) < 0) return "";
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int hw = Math.round(face.width() * 1.4f);
        int hh = Math.max(1, Math.round(hw * hair.getHeight() / (float) hair.getWidth()));
        int left = face.centerX() - hw / 2, top = face.top - hh / 3;
        int x0 = Math.max(0, left), y0 = Math.max(0, top);
        int x1 = Math.min(out.getWidth(), left + hw), y1 = Math.min(out.getHeight(), top + hh);
        if (x1 <= x0 || y1 <= y0) return "";
        int rw = x1 - x0, rh = y1 - y0;
        int[] o = new int[rw * rh], h = new int[rw * rh], m = new int[rw * rh];
        out.getPixels(o, 0, rw, x0, y0, rw, rh);
        Bitmap.createScaledBitmap(hair, hw, hh, true).getPixels(h, 0, rw, x0 - left, y0 - top, rw, rh);
        Bitmap.createScaledBitmap(seg, hw, hh, true).getPixels(m, 0, rw, x0 - left, y0 - top, rw, rh);
        for (int i = 0; i < o.length; i++) {
            int mk = m[i];
            float a = (Color.red(mk) * 299 + Color.green(mk) * 587 + Color.blue(mk) * 114) / 255000f * Color.alpha(mk) / 255f;
            if (a <= 0) continue;
            o[i] = Color.rgb(mix(Color.red(o[i]), Color.red(h[i]), a), mix(Color.green(o[i]), Color.green(h[i]), a),
                    mix(Color.blue(o[i]), Color.blue(h[i]), a));
        }
        out.setPixels(o, 0, rw, x0, y0, rw, rh);
        File result = new File(folder, "swap_result.jpg");
        return write(out, result) ? result.getAbsolutePath() : "";
    }

    private static int mix(int from, int to, float a) {
        return Math.round(from + (to - from) * a);
    }

    /**
     * Sets box to the bounds of the pixels that differ from the border's mean colour (sampled on a grid
     * of about 200 per side) and returns the share of the box they fill; -1 when under 2% differ.
     */
    private static float findFace(Bitmap photo, Rect box) {
        int w = photo.getWidth(), h = photo.getHeight();
        int step = Math.max(1, Math.max(w, h) / 200);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x += step) for (int y : new int[]{0, h - 1}) {
            int c = photo.getPixel(x, y);
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
        }
        for (int y = 0; y < h; y += step) for (int x : new int[]{0, w - 1}) {
            int c = photo.getPixel(x, y);
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int minX = w, minY = h, maxX = -1, maxY = -1, count = 0, samples = 0;
        for (int y = 0; y < h; y += step) for (int x = 0; x < w; x += step) {
            int c = photo.getPixel(x, y);
            samples++;
            if (Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg) + Math.abs(Color.blue(c) - bb) > 60) {
                count++;
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minY = Math.min(minY, y); maxY = Math.max(maxY, y);
            }
        }
        if (count < samples * 0.02f) return -1;
        box.set(minX, minY, maxX + 1, maxY + 1);
        int boxSamples = ((maxX - minX) / step + 1) * ((maxY - minY) / step + 1);
        return count / (float) boxSamples;
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
