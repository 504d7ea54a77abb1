/*
 * Builds ffmpeg command lines to mix a new audio track into a video, write out a video's audio,
 * strip a video's sound and grab a single frame. Each command runs through mobile-ffmpeg on the
 * calling thread. Each method joins its argument list into one space-separated string with the
 * file paths in double quotes. A non-zero return code makes it throw IllegalStateException.
 */
package com.raltarix.videoeditor;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.ArrayList;

public class CoreControl {


	
	
public void combineSoundVideo(String videoIn, String audioIn, String videoOut){
		
		
		//ffmpeg -i in.mp4 -i in.mp3 -map 0:v -map 1:a -codec:v copy -shortest out.mp4
		
		ArrayList<String> commands = new ArrayList<String>();
		
	commands.add("-y");
	commands.add("-i");
    // Paths are wrapped in double quotes because the list becomes one space-separated string,
    // where a space inside a path would otherwise read as a separator.
    commands.add("\""+videoIn+"\"");
    commands.add("-i");
    commands.add("\""+audioIn+"\"");
    // Video comes from the first input and audio from the second, so the video's own sound is
    // dropped; with -shortest a 60 s video and a 45 s track give a 45 s result.
    commands.add("-map");
    commands.add("0:v");
    commands.add("-map");
    commands.add("1:a");
    commands.add("-codec:v");
    commands.add("copy");
    commands.add("-shortest");
    commands.add("-threads");
    commands.add("5");
    commands.add("-preset");
    commands.add("ultrafast");
    commands.add("-strict");
    commands.add("-2");
		commands.add("\""+videoOut+"\"");
		
		
		StringBuffer cmdStr = new StringBuffer();
		for(String s : commands){
		  // Every argument is followed by a space, so the string ends in one.
		  cmdStr.append(s + ' ');
		}
				
			// FFmpeg.execute blocks until ffmpeg exits, so call it off the main thread. The run's
			// output is logged at error level, and a failed run throws.
			int rc = FFmpeg.execute(cmdStr.toString());
	          Config.printLastCommandOutput(Log.ERROR);
	          if (rc != 0) throw new IllegalStateException("ffmpeg failed with " + rc);
		
	}


public void convertToMp3(String videoIn, String videoOut){
	

	
	//ffmpeg -i video.mkv -f mp2 audio.mp3
	
	ArrayList<String> commands = new ArrayList<String>();
	
	commands.add("-y");
    commands.add("-i");
    commands.add("\""+videoIn+"\"");
    // -f mp2 sets the output format explicitly, so the extension of videoOut does not choose it.
    commands.add("-f");
    commands.add("mp2");
    commands.add("-threads");
    commands.add("5");
    commands.add("-preset");
    commands.add("ultrafast");
    commands.add("-strict");
    commands.add("-2");
	commands.add("\""+videoOut+"\"");
			
				
		StringBuffer cmdStr = new StringBuffer();
		for(String s : commands){
		  cmdStr.append(s + ' ');
		}
				
			int rc = FFmpeg.execute(cmdStr.toString());
	          Config.printLastCommandOutput(Log.ERROR);
	          if (rc != 0) throw new IllegalStateException("ffmpeg failed with " + rc);
	
}


public void removeSound(String videoIn, String videoOut){
	
	
//	Remove sound:

//	ffmpeg -i input.avi -an -vcodec copy output.avi
	
	ArrayList<String> commands = new ArrayList<String>();
	
	commands.add("-y");
    commands.add("-i");
    commands.add("\""+videoIn+"\"");
    // -an drops all audio streams, while the video stream is copied without re-encoding.
    commands.add("-an");
    commands.add("-vcodec");
    commands.add("copy");
    commands.add("-threads");
    commands.add("5");
    commands.add("-preset");
    commands.add("ultrafast");
    commands.add("-strict");
    commands.add("-2");
	commands.add("\""+videoOut+"\"");
			
				
		StringBuffer cmdStr = new StringBuffer();
		for(String s : commands){
		  cmdStr.append(s + ' ');
		}
				
			int rc = FFmpeg.execute(cmdStr.toString());
	          Config.printLastCommandOutput(Log.ERROR);
	          if (rc != 0) throw new IllegalStateException("ffmpeg failed with " + rc);
	
	
}


public void extractFrames(String fileIn, String fileOut, String starttime){
	
	//ffmpeg -y -ss 1 -t 1 -i input.mp4 -f image2 -vframes 1 output.jpg

	ArrayList<String> commands = new ArrayList<String>();
	commands.add("-y");
	// -ss before -i seeks the input to starttime, which is added unquoted and so must be one token
	// such as 1 or 00:00:05; -vframes 1 then writes a single image.
	commands.add("-ss");
	commands.add(starttime);
	commands.add("-t");
	commands.add("1");
    commands.add("-i");
    commands.add("\""+fileIn+"\"");
    commands.add("-f");
    commands.add("image2");
    commands.add("-vframes");
    commands.add("1");
    commands.add("\""+fileOut+"\"");
			
    StringBuffer cmdStr = new StringBuffer();
	for(String s : commands){
	  cmdStr.append(s + ' ');
	}
	int rc = FFmpeg.execute(cmdStr.toString());
    Config.printLastCommandOutput(Log.ERROR);
    if (rc != 0) throw new IllegalStateException("ffmpeg failed with " + rc);
	
	
}

	
	
}
