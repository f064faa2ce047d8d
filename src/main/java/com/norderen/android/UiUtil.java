/*
 * Decodes an image file at reduced size and can rotate it by 90 degrees when its EXIF orientation
 * asks for it. decodeFile first reads only the image bounds, derives a sample size from the width,
 * decodes the pixels, and then, if asked, passes the bitmap to setImageRotation.
 */
package com.norderen.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Helper methods for decoding receipt images.
 */
public class UiUtil {
	
	public static Bitmap decodeFile(File f, Context ctx, boolean withRotation){
        Bitmap returnBitmap = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds,null,o);
            bounds.close();

            //The new size we want to scale to
            final int REQUIRED_SIZE=640;

            //Find the scale value from the image width
            int width_tmp=o.outWidth;
            // Integer division gives the sample size. For example, a 1920-pixel width gives 3, and
            // widths below 640 give 0, which decodes at full size.
            int scale=width_tmp / REQUIRED_SIZE;
            
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            returnBitmap = BitmapFactory.decodeFile(f.getPath(), o2);
            if(withRotation) {
            	returnBitmap = setImageRotation(ctx, f, returnBitmap);
            }
        } catch (IOException e) {        	
        }
        // Stays null if an IOException occurs before decoding.
        return returnBitmap;
    }
	
	private static Bitmap setImageRotation(Context ctx, File f, Bitmap bm) {
		try{
	        android.media.ExifInterface exif = new android.media.ExifInterface(f.getPath());
	        int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
	        
	        // only the 90 degree orientation is corrected
	        if(orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
	        	// rotate the source bitmap
				Matrix matrix = new Matrix();
				matrix.preRotate(90);
				// Builds a new bitmap from the rotated matrix, so the width and height are
				// swapped.
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
	        }
        } catch (IOException e) {
			// On a read failure the unrotated bitmap is returned.
			e.printStackTrace();
		}
        return bm;
	}
}
