/*
 * Decodes the image at the path in the first task argument into a Bitmap on a background thread,
 * subsampling larger files so they take less memory. Any exception during decoding is printed and
 * leaves the result null, and onPostExecute only hands the bitmap to the superclass.
 */
package com.seltavio.mtc.app.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(String... params) {
        Log.d("In LoadBitmap", "asjkdhajksd");
        String imagePath = params[0];
        Log.d("FilePath", imagePath);
        File file = new File(imagePath);
        long length = file.length();
        Log.d("File Size", "" + length);
        file.setReadable(true);
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {

            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is picked from the file length in bytes: up to 524,288 decodes at
            // full size, up to 1,048,576 halves each dimension, and anything larger quarters it.
            // For example, an 800,000-byte file gets 2.
            if (length <= 512 * 1024) {
                options.inSampleSize = 1;
            } else if (length > 512 * 1024 && length <= 1024 * 1024) {
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 4;
            }
            options.inPurgeable = true;
            options.inScaled = true;

            BufferedInputStream bis = new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream(bis, null, options);
        } catch (Exception e) {
            System.out.println("Failed to load image in image view");
            e.printStackTrace();
        } finally {
            // The close sits in finally so the file is released whether decoding succeeded or
            // threw.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
    }

}
