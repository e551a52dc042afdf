/*
 * Runs an Android countdown and passes each tick, with the milliseconds remaining, and the end to
 * one callback.
 */
package frame.commonutils.counttimmer;

import android.os.CountDownTimer;

/**
 * 倒计时，每次计时和结束时回调CountTimerCallBack
 */
public class CountTimer extends CountDownTimer {
    private final CountTimerCallBack callBack;

    /**
     * The callback must be non-null, because both overrides call it without a check.
     */
    public CountTimer(long millisInFuture, long countDownInterval, CountTimerCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callBack.timerDoing(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callBack.timerDone();
    }
}
