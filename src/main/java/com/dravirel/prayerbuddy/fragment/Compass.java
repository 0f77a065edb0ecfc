/*
 * Drives a Qibla compass from the orientation sensor. Each event rotates CompassView to minus the
 * heading, and arrowView to minus the sum of heading and Qibla bearing. When the rounded heading
 * becomes equal to 360 minus the Qibla bearing, the device vibrates and plays the default
 * notification sound. The caller sets both image views, then brackets use with start and stop.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import islam.pb.adhanalarm.Preferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.astro.Direction;
import net.sourceforge.jitl.astro.Dms;
import net.sourceforge.jitl.astro.Location;

public class Compass implements SensorEventListener{

	   private static final String TAG = "Compass";

	   
	   private float[] mGravity = new float[3];
	    private float[] mGeomagnetic = new float[3];

	    private float azimuth = 0f;
	    /**
	     * Start angle of the arrow's next animation; it is set to each animation's end angle so
	     * rotations continue smoothly.
	     */
	    private float currentAzimuth = 0f;
	    private float directionNorth=0f;
	    private float directionQibla=0f;
	    private DecimalFormat df=new DecimalFormat("0.000");

	    /**
	     * Start angle of the dial's next animation, kept the same way as currentAzimuth.
	     */
	    private float currentDegree;

	    private SensorManager sensorManager;

	    float north=0f;
	    private Sensor gsensor;

	    public ImageView arrowView = null;
	    public ImageView CompassView = null;
	    Context context;
	    private float temp;
	    float currentNorth;
	    Ringtone ringtone;
	    // whether the last event already pointed at the Qibla
	    boolean facingQibla;
	    public Compass(Context c) {
	        sensorManager = (SensorManager) c
	                .getSystemService(Context.SENSOR_SERVICE);
	    context=c;
	        // For the orientation sensor, values[0] is the azimuth in degrees from 0 to 360.
	        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	        Location loc= Preferences.getInstance(c).getJitlLocation();
			Dms northQiblaDms=Jitl.getNorthQibla(loc);
			directionQibla=(float)northQiblaDms.getDecimalValue(Direction.NORTH);
	        // The English locale makes format write '.' as the decimal separator, which
	        // Float.parseFloat in adjustArrow requires.
	        NumberFormat nf=NumberFormat.getNumberInstance(Locale.ENGLISH);
	        df=(DecimalFormat)nf;
	        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	         // The application context is used so the ringtone does not hold the passed-in
	         // context.
	         ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
	    }
	    public void start() {

	        // The game delay gives frequent updates, so each event starts a new 500 ms animation.
	        sensorManager.registerListener(this, gsensor,
	                SensorManager.SENSOR_DELAY_GAME);
	    }

	    public void stop() {

	        // Removes this listener from every sensor it was registered for.
	        sensorManager.unregisterListener(this);
	    }
	  
	    private void adjustArrow(SensorEvent event) {
	        if (arrowView == null) {

	            Log.i(TAG, "arrow view is not set");
	            return;
	        }


	        // Heading is rounded to whole degrees; for example, 87.6 becomes 88.
	        float degree = Math.round(event.values[0]);
	        Log.i("tag", "North Value : "+degree);
	        RotateAnimation ra = new RotateAnimation(
	                currentDegree, 
	                -degree,
	                Animation.RELATIVE_TO_SELF, 0.5f, 
	                Animation.RELATIVE_TO_SELF,
	                0.5f);

	        ra.setDuration(500);

	        // Fill-after keeps the end rotation once the animation stops; without it the view
	        // would snap back.
	        ra.setFillAfter(true);

	        CompassView.startAnimation(ra);
	        currentDegree = -degree;
	        // The bearing is recomputed on each event, so a location change in Preferences applies
	        // without rebuilding the compass.
	        Location loc= Preferences.getInstance(context).getJitlLocation();
			Dms northQiblaDms=Jitl.getNorthQibla(loc);
			directionQibla=(float)northQiblaDms.getDecimalValue(Direction.NORTH);
			Log.i("tag", "Qibla "+directionQibla);
			if(directionQibla>=0){
				  directionNorth=Float.parseFloat(df.format(Math.abs(directionQibla)));
		        }
				else{
					directionNorth=Float.parseFloat(df.format(directionQibla+degree));
				}
			// The arrow turns by the bearing plus the heading; for example, bearing 293.5 with
			// heading 88 ends at -381.5.
			Animation an= new RotateAnimation(currentAzimuth, -(directionQibla+degree), Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	        an.setDuration(500);
	        an.setRepeatCount(0);
	        an.setFillAfter(true);
	        arrowView.startAnimation(an);
	        currentAzimuth = -(directionQibla+degree);
	        // The target heading is 360 - qibla, cut to an int. For example, qibla 293.5 gives 66.
	        // The match needs exact whole-degree equality, and it fires once as that equality
	        // begins.
	        int qiblaDegree=(int) (360-directionQibla); 
	        int northDirection=Math.round(event.values[0]);
	        // Vibrate and play a tone when the device points toward the Qibla
	        boolean wasFacingQibla=facingQibla;
	        facingQibla=qiblaDegree==northDirection;
	        if(facingQibla && !wasFacingQibla){
	        	Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        vib.vibrate(300);
		        try {
		        if (ringtone != null) {
		        	// A tone still playing is stopped first so the match always restarts it.
		        	if(ringtone.isPlaying()){
		    			ringtone.stop();
		    		}
					ringtone.play();
				}
				} catch (Exception e) {
					e.printStackTrace();
				} 


	        }
	       
	    }

	    @Override
	    public void onSensorChanged(SensorEvent event) {
	        // Serialises handling so that the animation angles and currentAzimuth are updated by
	        // one event at a time.
	        synchronized (this) {
	            try {
					// Exceptions are only logged, so one bad event does not stop later updates.
					adjustArrow(event);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }

	    }

	    @Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }

	}
