/*
 * Plays the video chosen earlier and lets the user pick an audio track to put in place of its
 * sound. The video source comes from static fields of ExtractPhoto. The chosen audio path comes
 * from the static fileAudio, which this class only reads after the picker returns. From Android 6
 * the picker opens only after a permission check, which may first show a rationale dialog or send
 * a permission request. Done opens DialogSaveMovie_MixSound only when fileAudio is non-empty, and
 * Back clears the cache folder and returns to HomeMenus.
 */
package com.raltarix.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltarix.dialogs.DialogSaveMovie_MixSound;
import com.raltarix.utils.StorageUtils;

import java.io.File;

public class AddSound extends Activity implements OnClickListener{
	
	
	
	private VideoView mVideoView;
	
	/**
	 * Request code that links makeRequestAudio to its answer in onRequestPermissionsResult; it is
	 * separate from the 1000 used for the picker result.
	 */
	private final static int REQUEST_READ_AUDIO = 113;
    
	private int permission;
    
	
	private MediaController mediaController;
	
	
	
	
	private RelativeLayout btnDone,btnSelectSound;
	private TextView tvFileName;
	
	
	
	/**
	 * Public and static, so values set elsewhere outlive this activity; this class assigns neither
	 * field and reads only fileAudio.
	 */
	public static Uri audioUri;
	public static String fileAudio;
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sound);
		 	
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mediaController = new MediaController(this);
        Uri video=null;
		
		// From Android 10 the content URI stored by ExtractPhoto is played; earlier versions build
		// the URI from the file path instead.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			video=ExtractPhoto.videoUri;
		}
		else{
			try{
				// new File throws when fileIn is null, which falls through to Uri.parse; if that
				// throws too, the user is told, sent to HomeMenus, and the player and buttons are
				// never set up.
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
					return;
				}
			}
		}

        mVideoView = findViewById(R.id.videoView1);
        
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(video);
        mVideoView.requestFocus();
        mVideoView.start();
       
        
        
        btnDone = findViewById(R.id.btnDone);
        btnSelectSound = findViewById(R.id.btnSelectSound);
        
        tvFileName = findViewById(R.id.tvFileName);
        
        btnDone.setOnClickListener(this);
        btnSelectSound.setOnClickListener(this);
        
        tvFileName.setText("Replace Sound");
	}
	
	
	@Override
    public void onClick(View v) {
    	int id=v.getId();
    	if(id==R.id.btnDone){
    		
    			// The save dialog opens only when fileAudio holds a non-empty path; null or empty
    			// shows a hint instead.
    			if(fileAudio!=null && fileAudio.length()>0){
    				
    				
    				Dialog dialog=new DialogSaveMovie_MixSound(AddSound.this);
    				dialog.show();
    			
    				
    			}
    			else{
    				Toast.makeText(getApplicationContext(), "Please select Sound to combine with Video!", Toast.LENGTH_LONG).show();
    			}
    		
    		
    		
    		
    	}
    	else if(id==R.id.btnSelectSound){
    		
    		// Before Android 6 permissions come with the install, so the picker opens directly,
    		// with the video paused so it does not play behind it.
    		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
    			mVideoView.pause();
    			Intent intent = new Intent();
        		intent.setClass(this, SelectAudioActivity.class);
        		startActivityForResult(intent, 1000);
    		}
    		else{
    			checkPermissionAudioOfApp(ListAllMovie.class);
    		}
    	}
    	
    	
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		 // Playback resumes on every return, whatever requestCode and resultCode hold.
		 mVideoView.start();
		 
		 try{
			 // A null fileAudio makes new File throw and the label keeps its text; otherwise only
			 // the last path segment is shown, e.g. /music/song.mp3 shows song.mp3.
			 File f=new File(fileAudio);
			 tvFileName.setText(f.getName());
			 
		 }catch(Exception e){
			 
		 }
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// ----clear cache
				StorageUtils.deleteFilesInFolder(getCacheDir().getPath());
				
				// HomeMenus is started before super.onBackPressed finishes this activity, so Back
				// lands on HomeMenus.
				Intent intent = new Intent();
				intent.setClass(this, HomeMenus.class);
				startActivity(intent);
		
		super.onBackPressed();
	}
	

	
	
	
	/**
	 * Asks for READ_MEDIA_AUDIO from Android 13 and READ_EXTERNAL_STORAGE before, together with
	 * WRITE_EXTERNAL_STORAGE; the answer comes back in onRequestPermissionsResult.
	 */
	private void makeRequestAudio() {
        ActivityCompat.requestPermissions(this,
                new String[]{(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_AUDIO
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                        
                                },
                REQUEST_READ_AUDIO);
    }
	
	/**
	 * Only the read permission for the running version is checked; if it is granted the picker
	 * opens at once, otherwise the rationale flag chooses between an explanation dialog and a new
	 * request.
	 */
	private void checkPermissionAudioOfApp(final Class destinationclass) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        	permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
        	permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
        }

        if (permission != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRequestPermissionRationale = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            	shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
            	shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO);
            }

            // No request is made on this path; the dialog's only button opens this app's system
            // settings page, and touching outside does not close it.
            if (shouldShowRequestPermissionRationale) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Permission to access the SD-CARD is required for this app to Read and Save Video.")
                        .setTitle("Permission required").setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(AddSound.this, "Permission denied, you must enable to continue", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AddSound.this.startActivity(intent);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();


            } else {
                makeRequestAudio();
            }
        } else {
			mVideoView.pause();
			Intent intent = new Intent();
    		intent.setClass(this, SelectAudioActivity.class);
    		startActivityForResult(intent, 1000);
        }
    }
	
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_READ_AUDIO:
                	
                    // Only grantResults[0], the read permission, decides; a cancelled request
                    // returns an empty array and counts as denied.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    	Toast.makeText(this, "Permission denied, you must enable to continue", Toast.LENGTH_LONG).show();
                    }
                    else{
                    	// open the audio picker
                    	mVideoView.pause();
            			Intent intent = new Intent();
                		intent.setClass(this, SelectAudioActivity.class);
                		startActivityForResult(intent, 1000);
                    }
        }
}
	
}
