package com.fensazo.android.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.media.SoundPool;
import android.os.*;
import android.view.*;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/**
 * The host for ./start.sh, not a test (the normal test run excludes it). Launches the app through
 * its launcher intent and plays the host's part from the script in -Dapp.script, one line each:
 * {@code game JSON | push EXTRAS_JSON [TEXT] | alarm | wait MS | tap ID | permissions allow|deny | home | open}.
 * After each line it prints what the app did; at the end it saves the screen to -Dapp.png (default
 * target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land", shadows = AppStart.HostSoundPool.class)
public class AppStart {

    private static final long STEP_MS = 20;
    private static final List<String> COMMANDS = List.of("game", "push", "alarm", "wait", "tap", "permissions", "home", "open");
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    /** The app's activities, oldest first: the last one is resumed, the others are stopped. */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /** One worker thread per IntentService class, as each such service has its own. */
    private final Map<Class<?>, ExecutorService> serviceThreads = new HashMap<>();
    /** The system's permission dialogs still showing, newest last: the request, its activity, result target and code. */
    private final List<Object[]> permissionDialogs = new ArrayList<>();
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The user has left the app with Home: its activities are stopped. */
    private boolean home;
    private EgretNativeAndroid engine;
    private int sent, dialogs, toasts;

    @Test
    public void run() throws Throwable {
        String script = System.getProperty("app.script"), port = System.getProperty("stub.port");
        if (script == null || port == null) throw new IllegalStateException("run me through ./start.sh SCRIPT");
        // The host's network: plain http goes to the stub backend, storage to its virtual host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("oss.endpoint", "http://oss.stub");
        // The host's media player plays any file, sound or video, for 5 s of the main looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<String> lines = Files.readAllLines(Paths.get(script));
        for (int n = 1; n <= lines.size(); n++) { // a mistyped command fails before the app starts
            String command = lines.get(n - 1).trim().split("\\s+", 2)[0];
            if (!command.isEmpty() && !command.startsWith("#") && !COMMANDS.contains(command)) {
                throw new IllegalArgumentException(script + ":" + n + ": unknown command '" + command + "', not one of " + COMMANDS);
            }
        }
        startActivity(app.getPackageManager().getLaunchIntentForPackage(pkg));
        settle();
        Throwable failure = null;
        for (int n = 1; n <= lines.size() && failure == null; n++) {
            String line = lines.get(n - 1).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                play(line);
                settle();
            } catch (Throwable t) {
                failure = t;
                System.out.println("failed at line " + n + ": " + t);
            }
        }
        saveScreen(new File(System.getProperty("app.png", "target/screen.png")).getAbsoluteFile());
        if (failure != null) throw failure;
    }

    /** One script line: what the game, the push client, the alarm, the clock or the user does. */
    private void play(String line) throws Exception {
        String command = line.split("\\s+", 2)[0], arg = line.substring(command.length()).trim();
        switch (command) {
            case "game" -> {
                if (EgretNativeAndroid.getCurrent() == null) throw new IllegalStateException("no game engine running");
                EgretNativeAndroid.getCurrent().callFromGame("sendToNative", arg);
            }
            case "push" -> { // a custom message: the extras JSON, then the message text
                int end = arg.lastIndexOf('}') + 1;
                String text = arg.substring(end).trim();
                broadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(pkg).addCategory(pkg)
                        .putExtra("cn.jpush.android.TITLE", app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString())
                        .putExtra("cn.jpush.android.MESSAGE", text.isEmpty() ? "New message" : text)
                        .putExtra("cn.jpush.android.EXTRA", arg.substring(0, end)));
            }
            case "alarm" -> broadcast(new Intent("Action.Alarm").setClassName(pkg, pkg + ".receiver.AlarmBroadcastReceiver"));
            case "wait" -> { // the main looper's clock keeps pace with real time, which background threads use
                for (long left = Long.parseLong(arg); left > 0; left -= STEP_MS) {
                    Thread.sleep(Math.min(STEP_MS, left));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, left)));
                    settle();
                }
            }
            case "tap" -> {
                int id = app.getResources().getIdentifier(arg, "id", pkg);
                List<View> windows = windows();
                View view = id == 0 || windows.isEmpty() ? null : windows.get(windows.size() - 1).findViewById(id);
                if (view == null) System.out.println("tap: no view '" + arg + "' in the top window");
                else view.performClick();
            }
            case "permissions" -> answerPermissions(arg);
            case "home" -> { // the launcher comes to the front: the app's top activity pauses and stops
                if (home || top() == null) return;
                home = true;
                top().pause().stop();
                System.out.println("stopped: " + top().get().getClass().getSimpleName());
            }
            case "open" -> { // the app's icon: a running task comes back as it was, else the app starts
                if (top() == null) startActivity(app.getPackageManager().getLaunchIntentForPackage(pkg));
                else if (home) System.out.println("resumed: " + top().restart().resume().get().getClass().getSimpleName());
                home = false;
            }
        }
    }

    /** The user's tap in the newest permission dialog: the permissions are granted or refused, then the app hears it. */
    private void answerPermissions(String answer) {
        if (!answer.equals("allow") && !answer.equals("deny")) throw new IllegalArgumentException("permissions allow | permissions deny");
        if (permissionDialogs.isEmpty()) {
            System.out.println("permissions: no request is pending");
            return;
        }
        Object[] dialog = permissionDialogs.remove(permissionDialogs.size() - 1);
        String[] names = ((Intent) dialog[0]).getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        if (answer.equals("allow")) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        Arrays.fill(results, answer.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Activity activity = (Activity) dialog[1];
        if (activity.isDestroyed()) return; // its requester is gone: only the permissions change
        shadowOf(activity).internalCallDispatchActivityResult((String) dialog[2], (int) dialog[3], Activity.RESULT_OK,
                new Intent(REQUEST_PERMISSIONS).putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** Sends a broadcast, muting Robolectric's note of the matching receivers on stderr. */
    private void broadcast(Intent intent) {
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        app.sendBroadcast(intent); // delivery comes later, on the main looper
        System.setErr(err);
    }

    /** Runs what is due on the main looper, does the system's part for what the app asked, prints the rest. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = closeFinished();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) startActivity(next);
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; changed = true) startService(next);
            if (!home) for (View window : windows()) changed |= giveSurfaces(window);
            if (!changed) break;
        }
        if (EgretNativeAndroid.getCurrent() != engine) {
            engine = EgretNativeAndroid.getCurrent();
            sent = 0;
        }
        List<String> messages = engine == null ? List.of() : engine.getSentMessages();
        for (; sent < messages.size(); sent++) System.out.println("to game: " + messages.get(sent));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) System.out.println("dialog: " + shown.get(dialogs).getClass().getName().replaceFirst(".*\\.", ""));
        List<Toast> toasted = shadowOf(app).getShownToasts();
        for (; toasts < toasted.size(); toasts++) System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasted.get(toasts)), "text"));
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notified.add(n)) continue;
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (tap == null ? "" : " | tap opens " + describe(tap)));
        }
    }

    /** A shown TextureView gets its display surface when first drawn on a device; the listener hears of it. */
    private static boolean giveSurfaces(View view) {
        boolean given = false;
        if (view instanceof ViewGroup group) for (int i = 0; i < group.getChildCount(); i++) given |= giveSurfaces(group.getChildAt(i));
        if (view instanceof TextureView texture && texture.isShown() && texture.getWidth() > 0 && texture.getSurfaceTexture() == null
                && texture.getSurfaceTextureListener() != null) {
            SurfaceTexture surface = new SurfaceTexture(false);
            ReflectionHelpers.setField(TextureView.class, texture, "mSurface", surface);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            given = true;
        }
        return given;
    }

    /** Starts an activity of the app as the system would; another app's activity is only printed. */
    private void startActivity(Intent intent) throws Exception {
        System.out.println("activity: " + describe(intent));
        if (REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) { // the system's dialog, over the requester
            Object target = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, intent));
            permissionDialogs.add(new Object[]{intent, top().get(), ReflectionHelpers.getField(target, "target"), ReflectionHelpers.getField(target, "requestCode")});
            return;
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !pkg.equals(resolved.activityInfo.packageName)) return;
        Class<? extends Activity> cls = Class.forName(resolved.activityInfo.name, true, app.getClassLoader()).asSubclass(Activity.class);
        if (resolved.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) { // a running instance comes to the top and gets the intent
                if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing()) continue;
                // As the system does: the activities above close, and the intent comes between pause and resume.
                ActivityController<?> running = stack.get(i);
                if (running == top()) {
                    if (home) running.newIntent(intent);
                    else running.pause().newIntent(intent).resume();
                    return;
                }
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
                closeFinished(intent);
                return;
            }
        }
        ActivityController<?> below = top();
        if (below != null && !home) below.pause();
        home = false; // a started activity brings the app to the front
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) below.stop();
    }

    private boolean closeFinished() {
        return closeFinished(null);
    }

    /** Takes finished activities off the stack; the one below a finished top is resumed, getting newIntent first. */
    private boolean closeFinished(Intent newIntent) {
        ActivityController<?> top = top();
        List<ActivityController<?>> gone = new ArrayList<>();
        for (ActivityController<?> c : stack) if (c.get().isFinishing()) gone.add(c);
        if (gone.isEmpty()) return false;
        if (gone.contains(top) && !home) top.pause();
        stack.removeAll(gone);
        if (gone.contains(top) && top() != null && !home) {
            top().restart();
            if (newIntent != null) top().newIntent(newIntent);
            top().resume();
        }
        for (ActivityController<?> c : gone) {
            if (c == top) c.stop();
            c.destroy();
            System.out.println("finished: " + c.get().getClass().getSimpleName());
        }
        if (stack.isEmpty()) System.out.println("the app has no activity left");
        return true;
    }

    private ActivityController<?> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs an IntentService of the app as the system would: created on the main thread, working on its own. */
    private void startService(Intent intent) throws Exception {
        System.out.println("service: " + describe(intent));
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null || !pkg.equals(resolved.serviceInfo.packageName)) return;
        Class<?> cls = Class.forName(resolved.serviceInfo.name, true, app.getClassLoader());
        if (!IntentService.class.isAssignableFrom(cls)) return;
        IntentServiceController<?> service = Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create();
        Handler main = new Handler(Looper.getMainLooper());
        serviceThreads.computeIfAbsent(cls, k -> Executors.newSingleThreadExecutor()).execute(() -> {
            try {
                ReflectionHelpers.callInstanceMethod(IntentService.class, service.get(), "onHandleIntent", ClassParameter.from(Intent.class, intent));
            } catch (Throwable t) {
                System.out.println("service " + cls.getSimpleName() + " failed: " + t);
                t.printStackTrace(System.out);
            }
            main.post(service::destroy);
        });
    }

    private static String describe(Intent intent) {
        String s = intent.getComponent() != null ? intent.getComponent().getClassName().replaceFirst(".*\\.", "") : intent.getAction();
        if (intent.getData() != null) s += " " + intent.getData();
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) return s;
        List<String> pairs = new ArrayList<>();
        for (String key : extras.keySet()) pairs.add(key + "=" + (extras.get(key) instanceof Object[] a ? Arrays.toString(a) : extras.get(key)));
        return s + " " + pairs;
    }

    /** The resumed activity's window, then the windows shown above it for it (dialogs). */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) return windows;
        View decor = top().get().getWindow().getDecorView();
        IBinder token = top().get().getWindow().getAttributes().token;
        windows.add(decor);
        boolean above = false;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v == decor) above = true;
            else if (above && v.getVisibility() == View.VISIBLE && v.getLayoutParams() instanceof WindowManager.LayoutParams lp
                    && (lp.token == null || lp.token == token)) windows.add(v);
        }
        return windows;
    }

    /** Draws the windows into one picture, as the screen shows them, and writes it as a PNG. */
    private void saveScreen(File png) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty() || windows.get(0).getWidth() == 0) {
            System.out.println("screen: nothing to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(windows.get(0).getWidth(), windows.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != windows.get(0) && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            // A floating window sits where its gravity puts it on the screen.
            if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) at[0] = (bitmap.getWidth() - window.getWidth()) / 2;
            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) at[1] = (bitmap.getHeight() - window.getHeight()) / 2;
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** A device's sound pool reports a load as done a moment later; Robolectric's waits to be told. */
    @Implements(SoundPool.class)
    public static class HostSoundPool extends ShadowSoundPool {
        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            int soundId = super.load(context, resId, priority);
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
            return soundId;
        }
    }
}
