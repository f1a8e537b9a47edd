package com.cysatro.controlCenter.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.cysatro.controlCenter.ControlCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Manages the interactions with the external (SDCard) storage location.
 *
 */
public class ExternalStorageUtils {
    private static final String TAG = "ExternalStorage";
    
    /* Doesn't instantiate... ever */
    private ExternalStorageUtils() {}
    
    /**
     * Create a new JPEG file to store a Bitmap.
     * 
     * @param imageFileName
     * 
     * @return The new file, or null on failure.
     * 
     * @throws IOException
     */
    public static File createImageFile(String imageFileName) throws IOException {
        ControlCenter.log(TAG, "createImageFile("+ imageFileName +")");

        File dlDir = Environment.getExternalStorageDirectory();
        File tmpFile = null;
        File imageFileLoc = new File(dlDir +"/ControlCenter/images/");
        
        try {
            imageFileLoc.mkdirs();
            tmpFile = File.createTempFile(imageFileName, ".jpg", imageFileLoc);
        } catch (IOException e) {
            Log.w(TAG, "Error");
        }
        
        return tmpFile;
    }
    
    /**
     * Store a Bitmap to External Storage.
     * 
     * @param img The bitmap to store.
     * @param imgName the file name for the saved image, inside the images directory.
     * 
     * @return true on success, false on failure (see system log)/
     */
    public static boolean storePicture(Bitmap img, String imgName) {
        ControlCenter.log(TAG, "storeArchivePicture("+ imgName +")");
        
        boolean success = false;
        File dlDir = Environment.getExternalStorageDirectory();
        File imageFileLoc = new File(dlDir +"/ControlCenter/images/");
        
        try {
            imageFileLoc.mkdirs();
            File imageFile = new File(imageFileLoc, imgName);
            imageFile.createNewFile();
            FileOutputStream out = new FileOutputStream(imageFile);
            boolean compressed = img.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            success = compressed;
        } catch (IOException e) {
            Log.w(TAG, "Error writing " + imageFileLoc, e);
        }
        
        return success;
    }
    
    /**
     * Retrieve an image file from the external storage directory
     * 
     * @param imgName The image name, NOT the full file path
     * 
     * @return The image file, null if not found
     */
    public static File getPictureFile(String imgName) {
        ControlCenter.log(TAG, "getPictureFile("+ imgName +")");
        
        File dlDir = Environment.getExternalStorageDirectory();
        File imageFile = new File(dlDir +"/ControlCenter/images/", imgName);
        
        if (!imageFile.exists()) {
            imageFile = null;
        }
        
        return imageFile; 
    }
    
    /**
     * Delete an image file from external storage.
     * 
     * @param imgName the path of the image, relative to the external storage directory.
     * 
     * @return true on success, false on failure
     */
    public static boolean deletePicture(String imgName) {
        ControlCenter.log(TAG, "deleteArchivePicture("+ imgName +")");
        
        File dlDir = Environment.getExternalStorageDirectory();
        File imageFile = new File(dlDir, imgName);
        return imageFile.delete();
    }
    
    /**
     * Check to see if an archive image is stored on the external drive.
     * 
     * @param imgName the path of the image, relative to the external storage directory.
     * 
     * @return true if the image is found, false otherwise.
     */
    public static boolean hasPicture(String imgName) {
        ControlCenter.log(TAG, "hasArchivePicture("+ imgName +")");
        
        File dlDir = Environment.getExternalStorageDirectory();
        File imageFile = new File(dlDir, imgName);
        return imageFile.exists();
    }
}
