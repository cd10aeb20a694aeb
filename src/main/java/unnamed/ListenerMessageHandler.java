/*
 * Handles messages on its looper's thread: what 1 passes the first argument to onResult, what 2
 * passes the whole array to onResults, and other values are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ListenerMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        TaskCall call = (TaskCall)msg.obj;
        switch(msg.what)
        {
            case 1:
                call.task.onResult(call.args[0]);
                break;
            case 2:
                call.task.onResults(call.args);
                break;
        }
    }
}
