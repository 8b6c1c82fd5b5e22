// Stand-in for the Unity host: what the game engine and the phone do around the app. It keeps the
// stack of the app's screens under Robolectric, starts the screens the app asks for, hands results
// back when one finishes, queues the requests meant for outside screens (sign-in) until they are
// answered, and settles the main looper, the app's worker threads and the server stand-in.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;

public class UnityHost {
    /** A screen on the stack, and what started it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** A request for an outside screen's result. */
    public static final class Request {
        public final Activity caller;
        public final Intent intent;
        public final int requestCode;

        Request(Activity caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final Deque<Screen> screens = new ArrayDeque<>();
    private static final Deque<Request> waiting = new ArrayDeque<>();
    private static Set<Thread> before = new HashSet<>();

    /** Starts the server stand-in and brings the first screen up. */
    public static <T extends Activity> T start(Class<T> activity) throws Exception {
        StubServer.start();
        screens.clear();
        waiting.clear();
        mark();
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        screens.push(new Screen(controller, null, -1, null));
        settle();
        return controller.get();
    }

    public static Activity top() {
        return screens.peek().controller.get();
    }

    /** The oldest request waiting for an outside screen, or null. */
    public static Request nextRequest() {
        return waiting.poll();
    }

    /** Runs the action as one step of the game: the threads it starts are waited for. */
    public static void call(Runnable action) {
        mark();
        action.run();
        settle();
    }

    private static void mark() {
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    private static boolean busy() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long next = looper.getNextScheduledTaskTime().toMillis();
        if (!looper.isIdle() || (next > 0 && next - SystemClock.uptimeMillis() < 3000) || StubServer.openExchanges() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            boolean watched = !before.contains(thread) || thread.getName().startsWith("AsyncTask");
            if (watched && thread != Thread.currentThread()
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper with a clock that follows real time, and drives the screens, until
     * nothing has happened for 300 ms (30 s at most).
     */
    public static void settle() {
        long start = System.currentTimeMillis();
        long last = start;
        long quietSince = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            drive();
            if (busy()) {
                quietSince = now;
            }
            if (now - quietSince >= 300 || now - start >= 30000) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The latest showing dialog's view, else the top screen's. */
    private static View shownRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The shown view whose text (any case) or resource entry name is the given one, or null. */
    private static View find(View view, String name) {
        if (view instanceof TextView && (((TextView) view).getText().toString().equalsIgnoreCase(name)
                || (((TextView) view).getHint() != null && ((TextView) view).getHint().toString().equalsIgnoreCase(name)))) {
            return view;
        }
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f && view.getResources().getResourceEntryName(view.getId()).equals(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with that text or id name, as a player would. */
    public static void click(String name) {
        View view = find(shownRoot(), name);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown is called " + name);
        }
        call(view::performClick);
    }

    /** Types into the shown text field with that hint or id name. */
    public static void type(String name, String text) {
        View view = find(shownRoot(), name);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field is called " + name);
        }
        ((EditText) view).setText(text);
    }

    /** Answers the oldest request waiting for an outside screen, as that screen would. */
    public static void answer(int resultCode, Intent data) {
        Request request = nextRequest();
        call(() -> shadowOf(request.caller).receiveResult(request.intent, resultCode, data));
    }

    /** Starts the screens the app asked for and closes the finished ones. */
    static void drive() {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            Class<? extends Activity> cls = appActivity(started.intent);
            if (cls == null) {
                waiting.add(new Request(top(), started.intent, started.requestCode));
                System.out.println("Waiting for result " + started.requestCode + " " + started.intent.getAction());
                continue;
            }
            Activity caller = top();
            screens.peek().controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, started.intent).setup();
            screens.peek().controller.stop();
            screens.push(new Screen(controller, started.intent, started.requestCode, caller));
            System.out.println("Screen: " + cls.getSimpleName());
        }
        while (screens.size() > 1 && top().isFinishing()) {
            Screen done = screens.pop();
            done.controller.pause();
            if (done.requestCode >= 0) {
                ShadowActivity result = shadowOf(done.controller.get());
                shadowOf(done.caller).receiveResult(done.intent, result.getResultCode(), result.getResultIntent());
            }
            screens.peek().controller.restart().resume();
            done.controller.stop().destroy();
            System.out.println("Screen: " + top().getClass().getSimpleName());
        }
    }

    /** The app's activity the intent names, or null for an outside screen. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        try {
            Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            return cls != null && Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
