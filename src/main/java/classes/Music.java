/*
 * Plays one sound resource at a time through a single shared MediaPlayer, stopping and releasing
 * any previous player before a new one is created.
 */
package classes;

import android.content.Context;
import android.media.MediaPlayer;

public class Music {

	private static MediaPlayer player = null;	
	
	public static void play(Context context, int resourceId){
    	stop(context);
    	try {
	    	// MediaPlayer.create returns null when it cannot prepare the resource. The next call
	    	// on player then throws and is caught, leaving player null.
	    	player = MediaPlayer.create(context, resourceId); //select music file
	        player.setLooping(false); //<--true for makes it repeat
	        player.start();
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
    }
    public static void stop(Context context){
        if (player != null)
        {
           player.stop();
           player.release();
           player = null;
        }
    }
}
