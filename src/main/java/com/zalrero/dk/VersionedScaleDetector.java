/*
 * Creates a pinch detector suited to the device's SDK level and reports two-finger distance
 * changes to a listener. Below Eclair the detector ignores input and consumes every event. From
 * Eclair on, it records the midpoint and spacing of the first two pointers when the second finger
 * lands. It then reports each change in spacing during moves as an incremental scale value. The
 * listener is set only by newInstance, so detectors must be obtained through it.
 */
package com.zalrero.dk;

import android.os.Build;
import android.view.MotionEvent;

public abstract class VersionedScaleDetector
{
	public interface IMyScaleEventListener
	{
		void onScale(float originX,float originY,long time,float scale);
	}
	/**
	 * Build.VERSION.SDK is a string, so it is parsed before comparing with the Eclair code.
	 */
	static public VersionedScaleDetector newInstance(IMyScaleEventListener listener)
	{
		VersionedScaleDetector scaleDetector;
		
    	// multi-touch is only available from API level 5
    	if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR)
    	{
    		scaleDetector = new CupcakeDetector();
    	}
    	else
    	{
    		scaleDetector = new EclairDetector();
    	}
    	
    	scaleDetector.mListener = listener;
    	
		return scaleDetector;
	}
	
	public abstract boolean onTouchEvent(MotionEvent event);
	
	IMyScaleEventListener mListener;
	
	private static class CupcakeDetector extends VersionedScaleDetector
	{
		/**
		 * Consumes every event without reporting anything.
		 */
		public boolean onTouchEvent(MotionEvent event)
	    {
			return true;
	    }		
	}
	
	private static class EclairDetector extends CupcakeDetector
	{		
		boolean mbScale;
	    private float mPointMidX;
	    private float mPointMidY;
	    int mLastDistence;
		public boolean onTouchEvent(MotionEvent event)
	    {
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {	        
	        // The midpoint is fixed here for the whole gesture and is not updated on later moves.
	        case MotionEvent.ACTION_POINTER_DOWN:
	        {
	        	mPointMidX	= (event.getX()+event.getX(1))/2;
	        	mPointMidY	= (event.getY()+event.getY(1))/2;
	        	mbScale	= true;
	        	int nowDistence = (int)Math.sqrt(Math.pow(Math.abs(event.getX() - event.getX(1)), 2)
						+ Math.pow(Math.abs(event.getY() - event.getY(1)), 2) );
				mLastDistence = nowDistence;
				break;
	        }
	        case MotionEvent.ACTION_POINTER_UP:
	        {
	        	mbScale	= false;
	        	// Zeroing the baseline makes later moves skip reporting until a new second pointer
	        	// lands.
	        	mLastDistence = 0;
	        	break;
	        }
	        case MotionEvent.ACTION_UP:
	        {
	        	mbScale	= false;
	        	break;
	        }

		case MotionEvent.ACTION_MOVE :
			if(event.getPointerCount() == 1)
			{
				mbScale = false;
			}
			if (mbScale) {
				int nowDistence = (int) Math.sqrt(Math.pow(
						Math.abs(event.getX() - event.getX(1)), 2)
						+ Math.pow(Math.abs(event.getY() - event.getY(1)), 2));
				// This is positive when the fingers close. Going from 300 to 150 px gives 150,
				// which is reported as 1.5.
				int dDistence = mLastDistence - nowDistence;
				// The baseline moves after every report, so values are incremental: 300→280 px
				// reports 0.2, then 280→270 reports 0.1.
				if (mLastDistence != 0 && dDistence != 0) {
					mListener.onScale(mPointMidX, mPointMidY, event.getEventTime(), dDistence / 100f);
				}
				mLastDistence = nowDistence;
			}
			break;
		}
		// Defers to the base detector, which returns true, so every event is consumed.
		return super.onTouchEvent(event);
}
	}
}
