/*
 * Builds each screen from the intent the one before it started, swipes the welcome screen left and
 * presses its start button, and stops after the player screen or when no screen is started in
 * time.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dalberel.molin.LoginActivity;
import com.dalberel.molin.PlayerActivity;
import com.dalberel.molin.WelcomeActivity;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, with Robolectric as its host and the stand-in server up: the
 * launcher activity, then each screen it opens, until the player plays. Each screen's text is
 * printed and its picture written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens;

    @Test
    public void start() throws Exception {
        Host.boot();
        Activity activity = show(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Intent next = Host.nextStartedActivity(15000);
        while (next != null) {
            Class<?> screen = Class.forName(next.getComponent().getClassName());
            activity = show(Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get());
            if (activity instanceof WelcomeActivity) {
                swipeLeft(activity.findViewById(R.id.welcomeConlayout));
                show(activity);
                activity.findViewById(R.id.startBtn).performClick();
            }
            if (activity instanceof PlayerActivity) {
                Host.runFor(3000);
                show(activity);
                break;
            }
            next = Host.nextStartedActivity(15000);
        }
    }

    private Activity show(Activity activity) throws Exception {
        Host.runFor(300);
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== " + name + "\n" + Host.screenText(activity));
        Host.screenshot(activity, name);
        return activity;
    }

    static void swipeLeft(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float right = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, right - i * view.getWidth() * 0.15f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, right - view.getWidth() * 0.75f, y, 0));
    }
}
