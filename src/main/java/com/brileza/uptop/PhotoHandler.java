/*
 * Saves a captured camera picture's bytes as a JPEG in a CameraAPIDemo folder inside the shared
 * Pictures directory, and reports the outcome with a long Toast on the stored context.
 * onPictureTaken gets the folder from getDir, creates it if needed, builds a timestamped name and
 * writes all the bytes in one call.
 */
package com.brileza.uptop;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHandler implements Camera.PictureCallback {
    private final Context context;

    public PhotoHandler(Context context){
        this.context=context;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        File pictureFileDir = this.getDir();
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there, and that would stop the save.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Toast.makeText(this.context, "Can't create directory to save image.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The pattern stops at seconds, so two pictures taken in the same second get one name, and
        // the later write replaces the earlier file.
        String photoFile = "Picture_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        String filename = pictureFileDir.getPath() + File.separator + photoFile;
        File pictureFile = new File(filename);
        try (FileOutputStream fileOutputStream = new FileOutputStream(pictureFile)) {
            fileOutputStream.write(bytes);
            Toast.makeText(this.context, "New Image saved:" + photoFile,
                    Toast.LENGTH_LONG).show();

        } catch (Exception error) {
            Toast.makeText(this.context, "Image could not be saved.",
                    Toast.LENGTH_LONG).show();
        }
    }

    private File getDir() {
        File sdDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return new File(sdDir, "CameraAPIDemo");
    }

}
