/*
 * Feeds CaptureActivity camera preview frames and checks that it finishes only once a frame holds
 * a QR code. The frame size comes by reflection from the activity's private preview fields. The QR
 * image is written into the frame's luminance plane.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CaptureTest extends TabsTestBase {

    @Test
    public void scannerDecodesAQrCodeFromAPreviewFrame() throws Exception {
        MainActivity main = login("student", "abc123");
        Intent scan = tap(main, main.findViewById(R.id.scanBtnId));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        int width = size(capture, "previewWidth"), height = size(capture, "previewHeight");
        // A YUV 4:2:0 preview frame holds a full luminance plane plus half as many chroma bytes.
        // For 640 by 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // White luminance over neutral chroma (128) gives a blank frame with nothing to decode, so
        // the activity must keep running.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        capture.onPreviewFrame(frame.clone(), null);
        assertFalse(capture.isFinishing());

        String qr = "{\"domain\":\"" + server.url() + "\",\"method\":2,\"title\":\"Notice\",\"content\":\"announ/announ!view.shtml?id=501\"}";
        // Encoding at the preview size maps each QR module straight onto luminance pixels, row by
        // row.
        BitMatrix code = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become black (0) and light ones white (255), and the chroma bytes
                // stay neutral.
                frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        capture.onPreviewFrame(frame, null);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // A decoded code returns result type 1 with the unchanged JSON text.
        assertEquals(1, shadowOf(capture).getResultIntent().getIntExtra("result_type", 0));
        assertEquals(qr, shadowOf(capture).getResultIntent().getStringExtra("result_string"));
    }

    /**
     * The fields are private, so reflection is needed. getInt fails if a field is renamed or is
     * not an int.
     */
    private static int size(CaptureActivity capture, String name) throws Exception {
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(capture);
    }
}
