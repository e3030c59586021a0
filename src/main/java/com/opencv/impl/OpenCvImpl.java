package com.opencv.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.component.ComponentImage;

/**
 * The app's black-and-white step for a photo, in plain Java.
 */
public class OpenCvImpl {

    /**
     * Decodes the first len bytes of a JPEG, crops it to the box x, y, w, h (the part of the box
     * outside the photo stays white), grays it as ComponentImage.rgbToGrayData does and thresholds
     * it at Otsu's level. Returns w*h ARGB pixels, row by row, each opaque black or white.
     */
    public static int[] bin(byte[] jpeg, int len, int x, int y, int w, int h) {
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, len);
        int[] out = new int[w * h];
        java.util.Arrays.fill(out, 0xFFFFFFFF);
        int l = Math.max(x, 0), t = Math.max(y, 0);
        int r = Math.min(x + w, photo.getWidth()), b = Math.min(y + h, photo.getHeight());
        if (r <= l || b <= t)
            return out;
        int cw = r - l, ch = b - t;
        int[] gray = new int[cw * ch];
        ComponentImage.rgbToGrayData(gray, Bitmap.createBitmap(photo, l, t, cw, ch));
        int th = otsu(gray);
        for (int i = 0; i < ch; i++)
            for (int j = 0; j < cw; j++)
                if ((gray[i * cw + j] & 0xFF) <= th)
                    out[(t - y + i) * w + (l - x + j)] = 0xFF000000;
        return out;
    }

    /** The gray level that best splits the histogram into two classes (largest between-class variance). */
    private static int otsu(int[] gray) {
        long[] hist = new long[256];
        long sum = 0;
        for (int g : gray) {
            hist[g & 0xFF]++;
            sum += g & 0xFF;
        }
        long n = gray.length, n0 = 0, sum0 = 0;
        double best = -1;
        int th = 127;
        for (int k = 0; k < 255; k++) {
            n0 += hist[k];
            sum0 += (long) k * hist[k];
            if (n0 == 0 || n0 == n)
                continue;
            double m0 = (double) sum0 / n0, m1 = (double) (sum - sum0) / (n - n0);
            double between = (double) n0 * (n - n0) * (m0 - m1) * (m0 - m1);
            if (between > best) {
                best = between;
                th = k;
            }
        }
        return th;
    }
}
