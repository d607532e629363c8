package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the QR code scanner screen, which reads a code through the phone's camera. The
 * stand-in camera sees the picture file named by the system property standin.qr.picture: the
 * screen decodes it with zxing and answers 0xA1 with the code's text under "info", or
 * RESULT_CANCELED when the picture holds no code (as leaving the scanner does).
 */
public class CommonCaptureActivity extends Activity {

    public static final String PICTURE = "standin.qr.picture";
    static final int RESULT_DECODED = 0xA1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty(PICTURE));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_DECODED, new Intent().putExtra("info", text));
        }
        finish();
    }

    private static String decode(String path) {
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
