package net.sytador.common.zxing.camera;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the camera device, used when the device reports no camera (as under Robolectric,
 * this app's host here): its "view" is the newest picture of the device's media store. It gives
 * that picture as preview frames (NV21: luminance, then neutral chroma) and as the JPEG of a
 * taken picture. No picture gives no frame.
 */
final class StandInFrameSource {

    private final Context context;

    StandInFrameSource(Context context) {
        this.context = context;
    }

    /** The newest picture of the media store, or null. */
    Bitmap picture() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            if (path != null && new java.io.File(path).exists()) {
                return BitmapFactory.decodeFile(path);
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(uri, id))) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The picture as an NV21 frame of its own size (width, height even), or null. */
    Frame frame() {
        Bitmap bitmap = picture();
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            data[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        java.util.Arrays.fill(data, pixels.length, data.length, (byte) 128);
        return new Frame(data, width, height);
    }

    /** The picture as JPEG, or null. */
    byte[] jpeg() {
        Bitmap bitmap = picture();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static final class Frame {
        final byte[] data;
        final int width;
        final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }
}
