/*
 * Uploads receipts that have no server id yet, one worker per receipt on a pool of ten threads.
 * start reads the pending list from LibFileStorage and queues each receipt whose image URI is not
 * already in currentlyUploading, the list every thread locks before touching it. A worker logs in
 * once per email and caches the session, posts the image, then stores the returned id and plays a
 * sound. It then drops the receipt from currentlyUploading. shutdownPool stops the pool, and the
 * next start builds a new one.
 */
package com.norderen.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {	
	private ExecutorService executor=Executors.newFixedThreadPool(10); 
	
	private Context context;
	
	private ArrayList<Receipt> pendingToUpload;
	private ArrayList<Receipt> currentlyUploading= new ArrayList<Receipt>();
	
	/**
	 * Maps email to session id and is shared by all workers; it is synchronized because workers
	 * read and write it from different threads.
	 */
	private Map<String, String> sessionIdForUser = Collections.synchronizedMap(new HashMap<String, String>());
	
	private static ImageDownloader instance;
	
	private ImageDownloader(Context c){
		this.context=c;
	}
	
	/**
	 * The Context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static ImageDownloader getInstance(Context c){
		if(instance==null){
			instance = new ImageDownloader(c);
		}
		
		return instance;
	}

	/**
	 * A shut-down executor rejects new tasks, so the pool is replaced if shutdownPool has run, for
	 * example after MainActivity.onDestroy.
	 */
	public void start(boolean singleStart){
		if(executor.isShutdown() || executor.isTerminated())
			executor = Executors.newFixedThreadPool(10);
		
		pendingToUpload = LibFileStorage.getInstance(context).getPendingList();
		
		for (Receipt receipt : pendingToUpload) {
			// Checking and adding under one lock keeps two overlapping start calls from both
			// queueing the same receipt.
			synchronized (currentlyUploading) {
				boolean isPresent=false;
				for (Receipt currReceipt : currentlyUploading) {
					if(receipt.getImageUri().equals(currReceipt.getImageUri())){
						isPresent=true;
						break;
					}
					
					Log.d("ImageDownloader", "pendingToUpload: "+receipt.getImageUri()+" "+isPresent);
				}
				
				if(!isPresent){
					Log.d("ImageDownloader", "start!");
					ImageDownloaderWorker worker = new ImageDownloaderWorker();
					worker.toUpload=receipt;
					currentlyUploading.add(receipt);
					executor.execute(worker);
				}
			}
		}
	}
	
	public void shutdownPool(){
		executor.shutdown();
	}

	class ImageDownloaderWorker implements Runnable{
		private Receipt toUpload;
		private String sessionid = "1234567890";

		public void run() {
			if(!pendingToUpload.isEmpty()){
				try {
					if(toUpload!=null){
						sessionid = sessionIdForUser.get(this.toUpload.getEmail());
						
						// Sessions are cached per email, so receipts for a user whose login has
						// answered reuse its session.
						if(sessionid == null){
							sessionid = login(this.toUpload.getEmail());
						}
						
						String receiptid = postReceipt(sessionid, toUpload);
						
						if(receiptid!=null){
							Log.d("ImageDownloader", "Receipt send!");
							
							toUpload.setId(receiptid);
							playUploadSound();
							LibFileStorage.getInstance(context).updateReceiptId(toUpload);	
						}
						
						// Stored with its id first, so no later start() sends it twice; without an
						// id it stays pending and a later start() sends it again.
						synchronized (currentlyUploading) {
							currentlyUploading.remove(toUpload);
						}
						toUpload=null;					
					}
				} catch (Exception e) {
					// No longer in flight, so a later start() sends it again.
					synchronized (currentlyUploading) {
						currentlyUploading.remove(toUpload);
					}
					if(e!=null && "User session expired".equals(e.getMessage())){
						try {
							sessionid = login(this.toUpload.getEmail());
						} catch (Exception e1) {
							Log.e("", e1.toString());
						}
					}
				}
			}
		}
		
		/**
		 * Picks the stored password by case-insensitive email match, and the last match wins. With
		 * no match it logs in with an empty password. The session from the response is cached
		 * before it is returned.
		 */
		private String login(String email) throws Exception{
			String userpass="";
			
			ArrayList<User> profileList = LibFileStorage.getInstance(ImageDownloader.this.context).getStoredProfiles();
			
			for (User profile : profileList){
				if(profile.getEmail().equalsIgnoreCase(email)){
					userpass = profile.getUserpass();
				}
			}
			
			LibHTTP http = new LibHTTP(context, null);
			
			http.login(email, userpass);
			
			http.processResponse();
			
			sessionIdForUser.put(email, http.getSessionid());
			
			return http.getSessionid();
		}
		
		/**
		 * A missing image file yields the id "deleted" without any request. The receipt then
		 * leaves the pending list, and updateReceiptId keeps its old time.
		 */
		private String postReceipt(String sessionid, Receipt receipt) throws Exception{
			String receiptid;
			
			if(new File(receipt.getImagePath()).exists()){
				LibHTTP http = new LibHTTP(context, null);
				
				http.postReceipt(sessionid, receipt.getImagePath(), receipt.getExpenseType());
				
				http.processResponse();
				
				receiptid =  http.getReceiptid();				
			} 
			else{
				receiptid =  "deleted";
			}
			
			return receiptid;
		}		
		
		private void playUploadSound(){
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Plays only when the ringer is in normal mode; the completion listener releases the
			// player once playback ends.
			if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
			    MediaPlayer mp = MediaPlayer.create(context, R.raw.upload_completed);
			    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    	public void onCompletion(MediaPlayer player) {
			    		player.release();
			    	}
			    });
			    mp.start();
			}
		}
	}
}
