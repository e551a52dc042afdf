/*
 * Broadcast receiver base that registers itself for one action per call on the Context given at
 * construction, and passes each received intent on to the subclass's receive.
 */
package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 广播接收基类：在构造时传入的 Context 上注册，由该 Context 注销 */
public abstract class ReceiverHandler extends BroadcastReceiver {

    /**
     * Used for registration; unregistering has to go through this same Context.
     */
    private final Context context;

    public ReceiverHandler(Context context) {
        this.context = context;
    }

    /** 注册接收 action 的广播 */
    public void registerAction(String action) {
        context.registerReceiver(this, new IntentFilter(action));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Context argument is ignored; only the intent reaches the subclass.
        receive(intent);
    }

    public abstract void receive(Intent intent);
}
