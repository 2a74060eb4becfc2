/*
 * Describes one segment of a stepped scroll: either a relative move by a distance or a move to an
 * absolute position, each with its own duration in milliseconds.
 */
package com.syvovio.activity.widget.other.datepicker;

public class ScrollStep {
	
    private int distanceX;
    private int distanceY;
    /**
     * Integer.MAX_VALUE marks a relative step, and createFinalStep overwrites it, so a final step
     * given exactly that x would still count as relative.
     */
    private int finalX =Integer.MAX_VALUE;
    private int finalY;
    /**
     * Relative steps keep this default, which createStep never changes; SteppedScroller also waits
     * this long before starting the next step.
     */
    private int duration=250;
    
    public static ScrollStep createStep(int distX, int distY) {
        ScrollStep step = new ScrollStep();
        step.setDistanceX(distX);
        step.setDistanceY(distY);
        return step;
    }
    
    public static ScrollStep createFinalStep(int finalX, int finalY, int  duration) {
        ScrollStep step = new ScrollStep();
        step.finalX = finalX;
        step.finalY = finalY;
        step.duration = duration;
        return step;
    }
    
    public int getDistanceX() {
        return distanceX;
    }
    
    public void setDistanceX(int distanceX) {
        this.distanceX = distanceX;
    }
    
    public int getDistanceY() {
        return distanceY;
    }
    
    public void setDistanceY(int distanceY) {
        this.distanceY = distanceY;
    }
    
    public int getFinalX() {
        return finalX;
    }
    
    public int getFinalY() {
        return finalY;
    }
    
    public int getDuration() {
        return duration;
    }
    
    /**
     * SteppedScroller uses this to choose between scrolling to an absolute position and scrolling
     * by a distance.
     */
    public boolean hasFinalPosition() {
        return finalX != Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        return "Step [distanceX=" + distanceX + ", distanceY=" + distanceY + ", finalX=" + finalX + ", finalY=" + finalY + ", duration=" + duration + "]";
    }


}
