// Stand-in for the Luban image compression library (not served by any registry here): returns a
// small file as it is, and re-encodes a larger picture as a JPEG under the size limit.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private static final int MAX_SIDE = 1920;
    private static final int MIN_SIDE = 32;

    private final Context context;
    private int ignoreKb = 100;
    private String targetDir;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /** Files of at most this many KB are returned untouched; larger ones are compressed below it. */
    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    /** Where compressed files go; the app's cache dir when not set. */
    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    /**
     * The file itself when it is small enough, otherwise a new uniquely named JPEG in the target
     * dir. Throws when the file is missing, is not a picture or cannot be written.
     */
    public File get(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) throw new FileNotFoundException(path);
        long limit = Math.max(0, ignoreKb) * 1024L;
        if (source.length() <= limit) return source;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not a picture: " + path);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) sample *= 2;
        int rotation = rotationOf(path);

        byte[] jpeg;
        while (true) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
            jpeg = null;
            for (int quality = 90; quality >= 40; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                jpeg = out.toByteArray();
                if (jpeg.length <= limit) break;
            }
            bitmap.recycle();
            // Halve the size until it fits; a tiny picture is kept even if still over the limit.
            if (jpeg.length <= limit || longSide / (sample * 2) < MIN_SIDE) break;
            sample *= 2;
        }

        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File target = File.createTempFile("luban_" + System.currentTimeMillis() + "_", ".jpg", dir);
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(jpeg);
        } finally {
            out.close();
        }
        return target;
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
