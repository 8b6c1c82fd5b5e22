// Stand-in for the Unity host: what the game engine and the phone do around the app. It keeps the
// stack of the app's screens under Robolectric, starts the screens the app asks for, hands results
// back when one finishes, queues the requests meant for outside screens (sign-in) until they are
// answered, and settles the main looper, the app's worker threads and the server stand-in.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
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
    private static Dialog reportedDialog;
    private static int reportedToasts;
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

    /** The message last sent to that Unity "object method", or null when none was. */
    public static String lastMessage(String target) {
        String found = null;
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                if (line.startsWith(target + " ")) {
                    found = line.substring(target.length() + 1);
                }
            }
        }
        return found;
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

    /** Starts the program: the server stand-in, MainActivity under Robolectric, then Unity's calls from stdin. */
    public static void main(String[] args) {
        System.setProperty("unity.host", "true");
        Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("unity.host") == null) {
            return;
        }
        if (Boolean.getBoolean("host.log")) {
            ShadowLog.stream = System.out;
        }
        reportedToasts = ShadowToast.shownToastCount();
        start(Class.forName("cn.selletra.aog.MainActivity").asSubclass(Activity.class));
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                execute(line.trim());
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("ERROR " + line.trim() + ": " + cause);
            }
            report();
        }
        while (!screens.isEmpty()) {
            screens.pop().controller.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /** Prints the dialog and toast that a line brought up. */
    private static void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != reportedDialog && dialog.isShowing()) {
            reportedDialog = dialog;
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            System.out.println("Dialog: " + (message != null && message.length() > 0 ? message : text(dialog.getWindow().getDecorView())));
        }
        if (ShadowToast.shownToastCount() > reportedToasts) {
            reportedToasts = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts shown under the view (a field's hint while it is empty), joined by " | ". */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            TextView field = (TextView) view;
            return (field.getText().length() == 0 && field.getHint() != null ? field.getHint() : field.getText()).toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    all.append(all.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return all.toString();
    }

    /** The top screen goes to the background, as when the player leaves the game. */
    public static void pause() {
        // Only the top screen is paused, and resume() only resumes it; on a phone, leaving the app
        // also stops the visible activity (onStop), and coming back restarts it, so code that runs
        // in onStop or onRestart is not reached through these two calls.
        call(() -> screens.peek().controller.pause());
    }

    public static void resume() {
        call(() -> screens.peek().controller.resume());
    }

    /** One line of the host: a Unity call, or what the player or the phone does. */
    private static void execute(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Activity top = top();
        switch (words[0]) {
            case "result": {
                Intent data = new Intent();
                for (int i = 1; i < args.length; i++) {
                    String[] pair = args[i].split("=", 2);
                    if (pair[0].equals("data")) {
                        data.setData(Uri.parse(pair[1]));
                    } else {
                        data.putExtra(pair[0], pair[1]);
                    }
                }
                answer(Integer.parseInt(args[0]), data);
                return;
            }
            case "perm":
                permission(args);
                return;
            case "ok":
                call(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
                return;
            case "click":
                click(rest);
                return;
            case "type": {
                String[] parts = rest.split("\\s+");
                for (int n = parts.length; n > 0; n--) {
                    String name = String.join(" ", Arrays.copyOfRange(parts, 0, n));
                    if (find(name) instanceof EditText) {
                        String[] field = rest.split("\\s+", n + 1);
                        type(name, field.length > n ? field[n] : "");
                        return;
                    }
                }
                throw new IllegalArgumentException("no text field is called " + rest);
            }
            case "back": {
                Dialog dialog = dialogOver(top);
                call(dialog != null ? dialog::onBackPressed : top::onBackPressed);
                return;
            }
            case "open":
                top.getPackageManager().getActivityInfo(new ComponentName(top, rest), 0);
                call(() -> top.startActivity(new Intent().setClassName(top, rest)));
                return;
            case "pause":
                pause();
                return;
            case "resume":
                resume();
                return;
            case "intent": {
                Intent intent = new Intent();
                for (String arg : args) {
                    String[] pair = arg.split("=", 2);
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                call(() -> screens.peek().controller.newIntent(intent));
                return;
            }
            default:
        }
        Object receiver = screens.getLast().controller.get();
        boolean own = false;
        for (Method method : receiver.getClass().getMethods()) {
            own |= method.getName().equals(words[0]);
        }
        Class<?> cls = receiver.getClass();
        if (!own) {
            cls = Class.forName(words[0].contains(".") && !words[0].startsWith("samsungpay.") ? words[0] : "cn.selletra.aog." + words[0]);
            words = rest.split("\\s+", 2);
        }
        if (cls.getName().startsWith("stubs.")) {
            throw new IllegalArgumentException(cls.getName() + " is a stand-in's own class, not the app's");
        }
        words = new String[]{words[0], words.length > 1 ? (own ? rest : words[1]) : ""};
        invoke(cls, receiver, words[0], words[1]);
    }

    /** Calls the method of that name whose word parameters match the words; the last takes the rest of the line. */
    private static void invoke(Class<?> cls, Object mainActivity, String name, String text) throws Exception {
        for (Method method : cls.getDeclaredMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            int wordCount = 0;
            for (Class<?> type : types) {
                wordCount += Context.class.isAssignableFrom(type) ? 0 : 1;
            }
            String[] words = text.isEmpty() ? new String[0] : text.split("\\s+", Math.max(1, wordCount));
            if (words.length != wordCount) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, w = 0; i < types.length; i++) {
                values[i] = Application.class.isAssignableFrom(types[i]) ? ((Activity) mainActivity).getApplication()
                        : Context.class.isAssignableFrom(types[i]) ? mainActivity : convert(types[i], words[w++]);
            }
            method.setAccessible(true);
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null
                    : cls.isInstance(mainActivity) ? mainActivity : cls.getMethod("getInstance").invoke(null);
            Throwable[] failure = new Throwable[1];
            Object[] returned = new Object[1];
            call(() -> {
                try {
                    returned[0] = method.invoke(receiver, values);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            });
            if (failure[0] != null) {
                throw failure[0] instanceof Exception ? (Exception) failure[0] : new RuntimeException(failure[0]);
            } else if (method.getReturnType() != void.class) {
                System.out.println("Returned: " + returned[0]);
            }
            return;
        }
        throw new NoSuchMethodException(cls.getSimpleName() + "." + name + " taking " + text);
    }

    private static Object convert(Class<?> type, String word) throws Exception {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (Map.class.isAssignableFrom(type)) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(word);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } else if (type.isInterface() && !type.getName().startsWith("java.")) {
            return listener(type);
        } else if (type == String.class) {
            return word;
        }
        for (Constructor<?> constructor : type.getConstructors()) {
            if (Arrays.equals(constructor.getParameterTypes(), new Class<?>[]{Map.class})) {
                return constructor.newInstance(convert(Map.class, word));
            }
        }
        return JSON.parseObject(word, type);
    }

    /** A listener that prints each call it receives as "Callback <method> <arguments>". */
    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder("Callback " + method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(arg);
            }
            System.out.println(line);
            Class<?> result = method.getReturnType();
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    /** perm grant|deny answers the last request; perm CODE grant|deny [permission] calls the result directly. */
    private static void permission(String[] args) {
        Activity activity = screens.getLast().controller.get();
        boolean direct = args[0].matches("\\d+");
        boolean grant = (direct ? args[1] : args[0]).equals("grant");
        int code;
        String[] permissions;
        if (direct) {
            code = Integer.parseInt(args[0]);
            permissions = new String[]{args.length > 2 ? args[2] : "android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) {
                throw new IllegalStateException("no permission request is waiting");
            }
            code = request.requestCode;
            permissions = request.requestedPermissions;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // In the direct form, onRequestPermissionsResult is called even when the app never asked
        // for those permissions, and the permission defaults to READ_EXTERNAL_STORAGE. On Android,
        // this callback only follows a requestPermissions call. A deny here grants nothing but
        // does not take back an earlier grant.
        call(() -> activity.onRequestPermissionsResult(code, permissions, results));
    }

    /** The newest dialog showing over that screen, or null. */
    private static Dialog dialogOver(Activity screen) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == screen) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The views shown: each showing dialog, newest first, then the top screen. */
    private static List<View> shownRoots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static View find(String name) {
        for (View root : shownRoots()) {
            View found = find(root, name);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        View view = find(name);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown is called " + name);
        }
        call(view::performClick);
    }

    /** Types into the shown text field with that hint or id name. */
    public static void type(String name, String text) {
        View view = find(name);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field is called " + name);
        }
        ((EditText) view).setText(text);
    }

    /** Takes an activity result, as the game activity hands its results on to an SDK. */
    public interface ResultReceiver {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Answers the oldest request, which must have that request code, with the extras given as
     * key, value pairs, and hands the result to the receiver.
     */
    public static void answer(int requestCode, int resultCode, ResultReceiver receiver, String... extras) {
        Request request = nextRequest();
        if (request == null || request.requestCode != requestCode) {
            throw new IllegalStateException("no request " + requestCode + " is waiting");
        }
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        call(() -> receiver.onActivityResult(requestCode, resultCode, data));
    }

    /** Answers the oldest request waiting for an outside screen, as that screen would. */
    public static void answer(int resultCode, Intent data) {
        Request request = nextRequest();
        if (request == null) {
            throw new IllegalStateException("no outside screen is waiting for a result");
        }
        call(() -> shadowOf(request.caller).receiveResult(request.intent, resultCode, data));
    }

    /** Starts the screens the app asked for and closes the finished ones, until nothing changes. */
    static void drive() {
        boolean changed = true;
        while (changed) {
            changed = closeFinished();
            for (ShadowActivity.IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                changed = true;
                Class<? extends Activity> cls = appActivity(started.intent);
                // On Android, a permission request opens the system permission screen and the
                // system then calls onRequestPermissionsResult. Here the request is only taken off
                // the started list, so nothing answers it until a "perm" line calls permission(),
                // which reads the last request from the shadow activity.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    continue;
                } else if (cls == null) {
                    // On a phone, the system would start the other app's screen that resolves this
                    // intent. Here nothing is started: the request stays queued with its caller
                    // until a "result" line or answer() hands a result back, so a caller waiting
                    // on it sees no onActivityResult until then.
                    waiting.add(new Request(caller(), started.intent, started.requestCode));
                    System.out.println("Waiting for result " + started.requestCode + " " + started.intent.getAction());
                    continue;
                }
                Activity caller = started.requestCode >= 0 ? caller() : top();
                screens.peek().controller.pause();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, started.intent).setup();
                screens.peek().controller.stop();
                screens.push(new Screen(controller, started.intent, started.requestCode, caller));
                System.out.println("Screen: " + cls.getSimpleName());
            }
        }
    }

    private static boolean closeFinished() {
        boolean closed = false;
        // The bottom screen is never closed, even when it is finishing. On Android, a finishing
        // root activity is paused, stopped and destroyed. Here it stays on the stack, keeps
        // receiving lines, and is only torn down when "quit" ends the loop in run().
        while (screens.size() > 1 && top().isFinishing()) {
            closed = true;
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
        return closed;
    }

    /** The screen that asked for a result: the topmost whose Activity noted a start for result; else the top. */
    private static Activity caller() {
        try {
            Field started = Activity.class.getDeclaredField("mStartedActivity");
            started.setAccessible(true);
            for (Screen screen : screens) {
                Activity activity = screen.controller.get();
                if (started.getBoolean(activity)) {
                    started.setBoolean(activity, false);
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            // the top screen, below
        }
        return top();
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
