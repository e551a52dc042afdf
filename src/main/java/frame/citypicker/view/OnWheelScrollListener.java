package frame.citypicker.view;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel
 * scrolling is started:
 * <li> User starts scrolling wheel by touching it or by wheel spinning
 * <p>
 * The onScrollingFinished() method is called when the wheel
 * scrolling is finished:
 * <li> User stops scrolling wheel by touching it or by wheel spinning
 */
public interface OnWheelScrollListener {
    
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
