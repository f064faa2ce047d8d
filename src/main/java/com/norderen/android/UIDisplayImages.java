/*
 * Browses the stored receipts one at a time, showing the image, its 1-based position, an upload
 * status and a reformatted date. The receipt list is read once in onCreate, and currentImage holds
 * the shown index, or -1 when the list is empty. onResume rebuilds the layout, buttons and
 * progress dialog and shows the current receipt. onPause releases the view, dialog and bitmap, so
 * each return to the screen decodes the image again. The Prev and Next buttons and horizontal
 * flings move the index through prevImage and nextImage, which free the old bitmap and redraw
 * without setting the layout again.
 */
package com.norderen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * UIDisplayImages
 * description: displays stored receipt images with their status and date
 * next/previous browsing
 */
public class UIDisplayImages extends Activity {
		
	private ArrayList<Receipt> receiptList;
	private int currentImage; 

	/**
	 * Static and shared across instances. It is set to null on pause and between images, and
	 * displayMainScreen reassigns it before each load.
	 */
	private static UiZoomableImageView iv;
	private Bitmap imageBitmap;
	private ProgressDialog progressDialog;	
	private GestureDetector gestureDetector;


	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "UIDisplayImages-onCreate-");		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initMainScreen();
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
	}

	// The screen's touches reach the fling detector before the views, which keep their own.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	

    
	@Override
	protected void onPause() {
		super.onPause();
		if (iv != null)	
		{
			//release the displayed image
			iv.setImageBitmap(null);
			iv = null;
		}
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;			
		}				
		if (imageBitmap != null) 
		{
			imageBitmap.recycle();
			imageBitmap = null;
		}
		System.gc();						

	}




	@Override
	protected void onResume() {
		super.onResume();
		displayMainScreen(true);
	}



	private void initMainScreen()
    {
		receiptList = LibFileStorage.getInstance(getApplicationContext()).getAllStoredReceipts();

		currentImage=-1;				
		// The index stays -1 for an empty list, and displayMainScreen then shows no text or image.
		if (receiptList.size()>0) currentImage=0;
	

    }

	private class BitmapTask extends AsyncTask<File, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built in displayMainScreen(true) and is null only after onPause.
			if (progressDialog != null)	progressDialog.show();
		}		
		@Override
		protected Void doInBackground(File... imageFile) {

			imageBitmap = UiUtil.decodeFile(imageFile[0], UIDisplayImages.this, true);
			
			return null;
		}		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (iv != null)
			{
				// While decoding, the view may have been nulled by onPause or by a move to another
				// receipt, and the decode may yield null. In either case nothing is set, but the
				// dialog is still cancelled.
				if (imageBitmap != null)
				{
				  iv.setImageBitmap(imageBitmap);
				}
			}
			if (progressDialog != null)	progressDialog.cancel();

		}
	}	


    private void displayMainScreen(boolean toSetLayout)
    {

    	// False when only the index changed, so the layout, listeners and dialog built on resume
    	// are reused.
    	if (toSetLayout)   //flag used in onResume
    	{
        	setContentView(R.layout.previous_image);  
    		progressDialog = new ProgressDialog(this);
    		progressDialog.setMessage(getString(R.string.please_wait));
    	
    		final Button prevImageBtn = (Button) findViewById(R.id.btnPrevImage);	        	
    		// Register  Button Event
    		  prevImageBtn.setOnClickListener(
    		    new View.OnClickListener() {
    				public void onClick(View v) {	
    					prevImage();    								
    				}
    		    });  
    		  
    		final Button nextImageBtn = (Button) findViewById(R.id.btnNextImage);	        	
    		// Register  Button Event
    		  nextImageBtn.setOnClickListener(
    		    new View.OnClickListener() {
    				public void onClick(View v) {	
    					nextImage();
    				}
    		    });     
    		  
    		final Button cancelBtn = (Button) findViewById(R.id.btnCancel);	        	
    		  // Register  Button Event
    		  cancelBtn.setOnClickListener(
    		    new View.OnClickListener() {
    				public void onClick(View v) {				
    				  finish();
    				}
    		    });	
    		  
    	}		
           	
		//set text
		if (receiptList.size()>0)
		{
    		TextView tvImageNum = (TextView)findViewById(R.id.tvImageNum);
    		// Shown 1-based: with three receipts and currentImage 0 the label reads "1/3".
    		String str=String.valueOf(currentImage+1);
    		tvImageNum.setText(str+"/"+receiptList.size());	
    		
    		TextView tvImageDesc = (TextView)findViewById(R.id.tvImageDesc);	
    		String receiptstatus=" ";
			// A non-empty id reads as "deleted" when it equals that word in any case, and as
			// scanned otherwise. An empty id falls back to the file at getImagePath: if the file
			// is present the status is pending, and if it is missing the status is deleted before
			// upload.
			if (receiptList.get(currentImage).getId().length()>0)
			{
				if (receiptList.get(currentImage).getId().equalsIgnoreCase("deleted"))
				{
				  receiptstatus = "image deleted before upload";
				}
				else
				{
				  receiptstatus = "scanned";
				}
			}
			else
			{
				String ImagePath=receiptList.get(currentImage).getImagePath();
				File imgFile = new  File(ImagePath);
				if (imgFile.exists())
				{					
					receiptstatus = "pending";
				}
				else
				{
					receiptstatus = "image deleted before upload";
				}
			}	

    		tvImageDesc.setText(receiptstatus);	
    		
    		
    		TextView tvImageDate = (TextView)findViewById(R.id.tvImageDate);			
    		// parse date
    		try {
				SimpleDateFormat sdfTo = new SimpleDateFormat(NordeRenConfig.getConfig().DATE_FORMAT_DISP);
				SimpleDateFormat sdfFrom = new SimpleDateFormat(NordeRenConfig.getConfig().DEFAULT_DAY_FORMAT);
				
				// The stored time is parsed with DEFAULT_DAY_FORMAT and re-formatted with
				// DATE_FORMAT_DISP.
				tvImageDate.setText(sdfTo.format(sdfFrom.parse(receiptList.get(currentImage).getTime())));
			} catch (Exception e) {
				// A time that does not parse is shown as stored, not the last receipt's date.
				tvImageDate.setText(receiptList.get(currentImage).getTime());
			}

			
			                  	

    		if (currentImage!=-1)
    		{
    			BitmapTask loadTask;
	    		iv = (UiZoomableImageView) findViewById(R.id.ivBanner);
	  		 	loadTask = new BitmapTask();
	  		 	// The image loaded comes from the path of the decoded image Uri, not from the
	  		 	// getImagePath value used for the status above.
	  		 	Uri uri = Uri.parse(Uri.decode(receiptList.get(currentImage).getImageUri()));
	  		 	String urlImage=uri.getPath();	  		 
	  		 	File file = new File(urlImage);	  		 	
	  		 	loadTask.execute(file);
    		}
		}

   	
    }
    
 


    private void prevImage()
    {
		// At the first receipt the call does nothing; nextImage likewise does nothing at the last
		// one.
		if (currentImage>0)
		{
			// The view is looked up again because iv may already be null. It is cleared before the
			// bitmap is recycled, and displayMainScreen assigns it afresh.
			iv = (UiZoomableImageView) findViewById(R.id.ivBanner);
			iv.setImageBitmap(null);
			iv = null;
			if (imageBitmap != null) 
			{
				imageBitmap.recycle();
				imageBitmap = null;
			}
			System.gc();				
			currentImage--;
			displayMainScreen(false);

		}			

    }

    private void nextImage()
    {
		if (currentImage<receiptList.size()-1)
		{
			iv = (UiZoomableImageView) findViewById(R.id.ivBanner);		
			iv.setImageBitmap(null);
			iv = null;
			if (imageBitmap != null) 
			{
				imageBitmap.recycle();
				imageBitmap = null;
			}
			System.gc();				
			currentImage++;
			displayMainScreen(false);		

		}
    	
    }   
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	
    	@Override 
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 	    		
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "MyGestureDetector-onFling-"+velocityX+":"+velocityY);
    		try {    			
                // A fling counts only when vertical speed is under 500 and horizontal speed passes
                // 1000 either way. For example, velocityX 1500 with velocityY 200 moves to the
                // next receipt and -1500 to the previous, while velocityY 600 is ignored. Any
                // exception is dropped, and the fling is always reported as consumed.
                if (Math.abs(velocityY)<500)
                {
                    if (velocityX>1000) nextImage();                	
                    if (velocityX<-1000) prevImage();
                }                 
            } catch (Exception e) {
            } 
    		
    		return true;
        }  
    } 
}
