/*
 * Wraps a MotionEvent for posting on the bus. It keeps a reference to the object passed in, not a
 * copy.
 */
package ua.lorroto.eventbus.event;

import android.view.MotionEvent;

public class TitlePageIndicatorEvent  {

    private MotionEvent motionEvent;

    public TitlePageIndicatorEvent(MotionEvent motionEvent){
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent(){
        return motionEvent;
    }

}
