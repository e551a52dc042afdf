/*
 * Listener with a per-call millisecond callback and a completion callback.
 */
package frame.commonutils.counttimmer;

public interface CountTimerCallBack {

    void timerDoing(long millisUntilFinished);

    void timerDone();

}
