/*
 * Builds QR code bitmaps with ZXing and decodes barcodes from image files. createQRCodeBitmap
 * encodes text into a BitMatrix and paints it black on white. scanningImage loads a downsampled
 * bitmap through getScanBitmap, runs MultiFormatReader over its pixels with one- and
 * two-dimensional format hints, then recycles the bitmap. Encoding and not-found failures are
 * logged and reported as null.
 */
package com.elnoren.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 二维码生成与图片扫描
 *
 */
public class QrCodeUtil {

    private static final String TAG = QrCodeUtil.class.getSimpleName();

    /**
     * 生成二维码图片
     *
     * @param text 二维码内容
     * @param size 二维码尺寸
     * @return 二维码图片，生成失败时为null
     */
    public static Bitmap createQRCodeBitmap(String text, int size) {
        Bitmap bitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();

            // The writer is asked for a size by size matrix; the bitmap dimensions below come from
            // the matrix actually returned.
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size);

            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();

            // 按矩阵逐点填充像素
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row; with a width of 200, point (3, 2) goes to
                        // index 2 * 200 + 3 = 403.
                        pixels[y * matrixWidth + x] = Color.BLACK;
                    } else {
                        pixels[y * matrixWidth + x] = Color.WHITE;
                    }
                }
            }
            // ARGB_8888 uses four bytes per pixel, so a 200 by 200 code takes 160000 bytes.
            bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException e) {
            // On WriterException the stack trace is logged and the method falls through to return
            // null.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bitmap;
    }


    /**
     * 扫描二维码图片的方法
     *
     */
    public static Result scanningImage(String path, Context context) {
        // A null or empty path returns null before any hints or bitmaps are built.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            // 扫描的类型可以在此设置，三个扫描类型
            // 可以是一维码，二维码，也可以是一二维码混合
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.DATA_MATRIX));
        }
        // Limits the reader to the eleven one-dimensional formats listed above plus QR Code and
        // Data Matrix.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // Returns null here if the file cannot be decoded as an image.
        Bitmap scanBitmap = getScanBitmap(path, context);
        if (scanBitmap == null) {
            return null;
        }

        RGBLuminanceSource bitmapSource = null;
        BinaryBitmap bitmap = null;
        Result result = null;
        try {
            int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
            scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
            // The ARGB pixels are read into one array so RGBLuminanceSource can turn them into
            // luminance values.
            bitmapSource = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);

            // HybridBinarizer turns the luminance into black and white using local thresholds
            // before decoding.
            bitmap = new BinaryBitmap(new HybridBinarizer(bitmapSource));
            MultiFormatReader reader = new MultiFormatReader();
            result = reader.decode(bitmap, hints);
        } catch (NotFoundException e) {
            Log.e("TopicImageViewFragment", Log.getStackTraceString(e));
        } finally {
            // The bitmap is recycled whether or not decoding succeeded, so the returned Result
            // does not depend on it.
            if (!scanBitmap.isRecycled()) {
                scanBitmap.recycle();
            }
        }
        return result;
    }


    private static Bitmap getScanBitmap(String path, Context context) {
        Bitmap srcBitmap = null;
        // The context must be an Activity. Before the window is laid out, the height is 0, so no
        // image counts as fitting the window.
        int size = ((Activity) context).getWindow().getDecorView().getHeight();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With only bounds requested, this decode returns no bitmap and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true; // 只读取图片尺寸
        // RGB_565 stores two bytes per pixel, half of ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        srcBitmap = BitmapFactory.decodeFile(path, opts);
        // 重新计算显示比例
        int outHeight = opts.outHeight;
        int outWidth = opts.outWidth;

        // Small images under 100 px on both sides are decoded at full size. Images under 480 on
        // both sides are halved. Of the rest, those 1000 px tall up to the window height are halved
        // and all others, those taller than the window included, are quartered; for example, a
        // 700x900 image becomes 175x225.
        if (outHeight < 100 && outWidth < 100) {
            opts.inSampleSize = 1;
        } else if (outHeight < 480 && outWidth < 480) {
            opts.inSampleSize = 2;
        } else {
            if (outHeight >= 1000 && outHeight <= size) {
                opts.inSampleSize = 2;
            } else {
                opts.inSampleSize = 4;
            }
        }
        opts.inJustDecodeBounds = false; // 重新读入图片
        // The second decode applies inSampleSize and returns the scaled bitmap, or null if the
        // file cannot be decoded.
        srcBitmap = BitmapFactory.decodeFile(path, opts);

        return srcBitmap;
    }

    /**
     * 对长图片保留上半部分
     *
     * @param sourceBitmap
     * @return 上半部分图片
     */
    private static Bitmap longBitmapTopCrop(Bitmap sourceBitmap) {
        Bitmap temp = sourceBitmap;
        if (temp == null) {
            return null;
        }
        int srcWidth = temp.getWidth();
        int srcHeight = temp.getHeight();
        // Keeps the top half by integer division; a 800 by 1200 bitmap gives 800 by 600 from row
        // 0, and an odd height of 1201 also gives 600 rows.
        temp = Bitmap.createBitmap(temp, 0, 0, srcWidth, srcHeight / 2);
        return temp;
    }

    /**
     * 对长图片保留下半部分
     *
     * @param sourceBitmap
     * @return 下半部分图片
     */
    private static Bitmap longBitmapBottomCrop(Bitmap sourceBitmap) {
        Bitmap temp = sourceBitmap;
        if (temp == null) {
            return null;
        }
        int srcWidth = temp.getWidth();
        int srcHeight = temp.getHeight();
        // Starts at row height / 2 and takes height / 2 rows; for a height of 1200 that is rows
        // 600 to 1199.
        temp = Bitmap.createBitmap(temp, 0, srcHeight / 2, srcWidth, srcHeight / 2);
        return temp;
    }


}
