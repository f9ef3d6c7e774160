/*
 * Handler that redraws a view at a steady rate: each NEXT message invalidates the view and queues
 * the next message, diff = 1000 / fps ms apart (33 ms at the default 30); fps must be non-zero.
 */
package nagoya.com.panorama3;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

public class ViewAnimator extends Handler {

    public static final int NEXT = 0;

    View view;
    int diff;
    long nextTime;

    boolean running = false;

    public ViewAnimator(View view, int fps) {
        this.view = view;
        this.diff = 1000 / fps ;
    }

    public ViewAnimator(View view) {
        this(view, 30);
    }

    public void start() {
        if (!running) {
            running = true;
            Message msg = obtainMessage(NEXT);
            sendMessageAtTime(msg, SystemClock.uptimeMillis());
        }
    }

    public void stop() {
        // The queued frame is dropped, so a start before it is due begins a single chain.
        running = false;
        removeMessages(NEXT);
    }

    @Override
    public void handleMessage(Message msg) {
        if (running && msg.what == NEXT) {
            view.invalidate();
            // 次の再描画を予約する（遅れている場合は現在時刻から数え直す）
            Message message = obtainMessage(NEXT);
            // With diff 33, a first message handled at 1000 finds nextTime 0, so it resets to
            // 1033, sends at 1033 and leaves 1066, keeping frames on a fixed grid.
            long current = SystemClock.uptimeMillis();
            if (nextTime < current) {
                nextTime = current + diff;
            }
            sendMessageAtTime(message, nextTime);
            nextTime += diff;
        }
    }
}
