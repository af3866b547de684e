package com.jwetherell.quick_response_code.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the unpublished QR code library's generator, used like an AsyncTask: execute()
 * encodes the text with ZXing off the main thread and shows the size x size bitmap in the view,
 * unless cancel() came first.
 */
public class QRCodeGenerator {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final String contents;
    private final WeakReference<ImageView> target;
    private final int size;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public QRCodeGenerator(String contents, ImageView target, int size) {
        this.contents = contents;
        this.target = new WeakReference<>(target);
        this.size = size;
    }

    public void execute() {
        EXECUTOR.execute(() -> {
            if (cancelled) {
                return;
            }
            Bitmap bitmap = encode();
            mainHandler.post(() -> {
                ImageView view = target.get();
                if (!cancelled && view != null && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    private Bitmap encode() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
