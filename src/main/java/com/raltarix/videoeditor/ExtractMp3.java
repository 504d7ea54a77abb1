/*
 * Plays the chosen video and offers one button that opens DialogSaveMp3. The video URI is resolved
 * from ExtractPhoto's static fields as in AddSound: the content URI from Android 10, the file path
 * before that. A path that cannot become a URI sends the user to HomeMenus. Back empties the cache
 * folder and returns to HomeMenus.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.raltarix.dialogs.DialogSaveMp3;
import com.raltarix.utils.StorageUtils;

import java.io.File;

public class ExtractMp3 extends Activity implements OnClickListener{
	
	
	
	private VideoView mVideoView;
	
	private RelativeLayout btnExtract;
	
	
	
	
	
	
	private MediaController mediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extract_mp3);
		
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		mediaController = new MediaController(this);
		
		Uri video=null;
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			video=ExtractPhoto.videoUri;
		}
		else{
			try{
				video=Uri.fromFile(new File(ExtractPhoto.fileIn));
			}catch(Exception ex){
				try{
					video=Uri.parse(ExtractPhoto.fileIn);
				}catch(Exception e){
					runOnUiThread(new Runnable() {
			            public void run()
			            {
			        	Toast.makeText(getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
			            }
					});
					Intent intent = new Intent();
		    		intent.setClass(this, HomeMenus.class);
		    		startActivity(intent);
		    		finish();
					// Returning here leaves the player and btnExtract unset, since the activity is
					// already finishing.
					return;
				}
			}
		}
		
		
        mVideoView = findViewById(R.id.videoView1);
        
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(video);
        mVideoView.requestFocus();
        mVideoView.start();
       
        
        btnExtract = findViewById(R.id.btnExtract);
		
		btnExtract.setOnClickListener(this);

	}
	
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.btnExtract){
			
			Dialog dialog=new DialogSaveMp3(ExtractMp3.this);
			dialog.show();
			
		}
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// ----clear cache
				StorageUtils.deleteFilesInFolder(getCacheDir().getPath());
				
				// HomeMenus is started before super.onBackPressed finishes this screen, so Back
				// lands there.
				Intent intent = new Intent();
				intent.setClass(this, HomeMenus.class);
				startActivity(intent);
		
		super.onBackPressed();
	}
}
