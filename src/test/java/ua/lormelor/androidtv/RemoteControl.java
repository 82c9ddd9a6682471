package ua.lormelor.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStub;
import stubs.tvprovider.TvProviderStub;

/**
 * The start command (README, "Start"): the backend stand-in, then the program from the manifest's launcher activity under
 * Robolectric, driven by TV-remote keys given in -Dkeys (UP DOWN LEFT RIGHT OK BACK MENU 0-9,
 * text:typed, wait:ms, page:path[?form]). After each step it prints the screen (its activity), the focused view
 * and the visible texts (a new toast marked "(toast)") and saves target/screens/step-N.png. Surefire runs it only when named (-Dtest=RemoteControl).
 * As the system does on a device, it opens the activities the app starts (the new one takes the keys) and, when
 * the top one finishes, returns to the one under it with its result; an intent nothing in the manifest answers
 * is printed as "started outside" (for a result: RESULT_CANCELED comes back, as where nothing answers it).
 * page:path requests a stand-in page as a person's browser on a second device would (QR sign-in, payment pages);
 * page:path?fields submits the page's form with those fields. In text: and page: keys, {view_id} stands for the
 * text that view shows on the screen (what the person reads off the TV) and {outbox} for the code in the newest
 * message the stand-in sent (what the person reads off the phone). What comes from outside the app: link:uri (another
 * app opens a link), start:Class[?extras] (an intent naming the activity), broadcast:action (the system's broadcast),
 * and home: prints what the TV home screen shows of the app (the rows it published in the TV provider).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RemoteControl {
    private static BackendStub backend;

    /** An activity of the task, with what its opener needs back when it finishes. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent request;
        final int requestCode;
        /** The windows that were there before it opened (the screens under it and theirs). */
        final Set<View> under;

        Screen(ActivityController<? extends Activity> controller, Intent request, int requestCode, Set<View> under) {
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
            this.under = under;
        }

        Activity activity() {
            return controller.get();
        }

        boolean resumed() {
            return ((LifecycleOwner) activity()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
    }

    /** The task's activities, the top one first. */
    private static final Deque<Screen> task = new ArrayDeque<>();
    /** The last toast printed, so that each shows once. */
    private static Toast toastShown;

    /** Before the App is created, which reads the setting. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
        System.setProperty(BackendStub.PROPERTY, backend.baseUrl());
    }

    /** The TV home screen's provider, as a device has it. */
    @Before
    public void tvProvider() {
        Robolectric.setupContentProvider(TvProviderStub.class, TvContract.AUTHORITY);
    }

    @Test
    public void run() throws Exception {
        // From the launcher, or (-Dlink=uri) from a link another app opens.
        String link = System.getProperty("link");
        Intent launcher = link != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ua.lormelor.androidtv");
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        task.push(new Screen(Robolectric.buildActivity(cls, launcher).setup(), launcher, -1, new HashSet<>()));
        settle(Long.getLong("settle", 3000));
        report(0, "start");
        String keys = System.getProperty("keys", "").trim();
        int step = 1;
        for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            if (task.isEmpty()) break;
            press(key);
            settle(Long.getLong("settle", 1500));
            report(step++, key);
        }
        backend.stop();
    }

    /** Lets the main looper and the background work (network, database) run for up to ms. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !task.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            Thread.sleep(50);
        }
    }

    /** What the system does between the app's calls: closes a finished top activity, opens the ones started. */
    private static void follow() {
        while (!task.isEmpty() && task.peek().activity().isFinishing()) close();
        if (task.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        ShadowActivity top = shadowOf(task.peek().activity());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = top.getNextStartedActivityForResult()) != null; ) {
            top.getNextStartedActivity();
            started.add(0, next); // the newest comes first
        }
        for (ShadowActivity.IntentForResult next : started) open(next.intent, next.requestCode);
    }

    private static void open(Intent intent, int requestCode) {
        Screen opener = task.peek();
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("started outside: " + intent.getAction() + " " + intent.getDataString());
            if (requestCode >= 0) shadowOf(opener.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        for (Screen screen : task) {
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && screen == opener);
            if (single && screen.activity().getClass().getName().equals(info.name)) {
                // The existing instance gets the intent; the ones above it go.
                while (task.peek() != screen) {
                    task.peek().activity().finish();
                    close();
                }
                screen.controller.newIntent(intent);
                System.out.println("new intent: " + info.name);
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            Set<View> under = new HashSet<>(roots());
            if (opener.resumed()) opener.controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            opener.controller.stop();
            task.push(new Screen(controller, intent, requestCode, under));
            System.out.println("opened: " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity has finished: it goes, its result goes to its opener, which comes back. */
    private static void close() {
        Screen closing = task.pop();
        if (closing.resumed()) closing.controller.pause();
        Screen back = task.peek();
        if (back != null) {
            back.controller.restart();
            if (closing.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(closing.activity());
                shadowOf(back.activity()).receiveResult(closing.request, shadow.getResultCode(), shadow.getResultIntent());
            }
            back.controller.resume().topActivityResumed(true).windowFocusChanged(true);
        }
        closing.controller.stop().destroy();
        System.out.println("closed: " + closing.activity().getClass().getSimpleName()
                + (back == null ? "" : ", back to " + back.activity().getClass().getSimpleName()));
    }

    /** The key with each {view_id} and {outbox} replaced by what the person reads off the TV or the phone. */
    private static String expand(String key) throws IOException {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(key);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = "";
            if (m.group(1).equals("outbox")) {
                Matcher text = Pattern.compile("\"text\"\\s*:\\s*\"([^\"]*)\"").matcher(get("outbox"));
                String newest = "";
                while (text.find()) newest = text.group(1);
                Matcher code = Pattern.compile("\\d{4,}").matcher(newest);
                while (code.find()) value = code.group();
            } else {
                Activity activity = task.peek().activity();
                int id = activity.getResources().getIdentifier(m.group(1), "id", activity.getPackageName());
                for (View root : shown()) {
                    View view = id == 0 ? null : root.findViewById(id);
                    if (view instanceof TextView && view.isShown()) value = ((TextView) view).getText().toString();
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The rows the app published for the TV home screen: its channels, their programmes, watch next. */
    private static void home() {
        StringBuilder out = new StringBuilder("home screen:");
        for (Uri uri : new Uri[]{TvContract.Channels.CONTENT_URI, TvContract.PreviewPrograms.CONTENT_URI,
                TvContract.WatchNextPrograms.CONTENT_URI}) {
            String column = uri == TvContract.Channels.CONTENT_URI ? TvContract.Channels.COLUMN_DISPLAY_NAME
                    : TvContract.PreviewPrograms.COLUMN_TITLE;
            out.append("\n  ").append(uri.getLastPathSegment()).append(":");
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{column}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) out.append(" ").append(cursor.getString(0)).append(";");
            }
        }
        System.out.println(out);
    }

    /** A person's browser on a second device: GET path, or with ?fields, the page's form submitted with them. */
    private static void page(String target) throws IOException {
        int q = target.indexOf('?');
        URL url = new URL(backend.baseUrl() + target);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (q >= 0) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(target.substring(q + 1).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        String text;
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("page " + (q >= 0 ? "POST " : "GET ") + target + " -> " + status + ": "
                + text.replaceAll("<(input|select)[^>]*name=\"([^\"]*)\"[^>]*>", " [$2] ")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    }

    private static void press(String key) throws InterruptedException, IOException {
        View top = top();
        key = expand(key);
        if (key.startsWith("page:")) {
            page(key.substring(5));
            return;
        }
        if (key.startsWith("link:")) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(key.substring(5))), -1);
            return;
        }
        if (key.startsWith("start:")) {
            String[] named = key.substring(6).split("\\?", 2);
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = new Intent().setClassName(pkg, named[0].startsWith(".") ? pkg + named[0] : named[0]);
            for (String extra : named.length > 1 ? named[1].split("&") : new String[0]) {
                String[] pair = extra.split("=", 2);
                intent.putExtra(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
            }
            open(intent, -1);
            return;
        }
        if (key.startsWith("broadcast:")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(key.substring(10))
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            return;
        }
        if (key.equals("home:")) {
            home();
            return;
        }
        if (key.startsWith("wait:")) {
            settle(Long.parseLong(key.substring(5)));
            return;
        }
        if (key.startsWith("text:")) {
            KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
            for (KeyEvent e : map.getEvents(key.substring(5).toCharArray())) top.dispatchKeyEvent(e);
            return;
        }
        int code = KeyEvent.keyCodeFromString(key.matches("\\d") ? "KEYCODE_" + key
                : "KEYCODE_" + (key.equals("OK") ? "DPAD_CENTER" : key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + key : key));
        long now = SystemClock.uptimeMillis();
        // Through the top window's input stages, as a real key goes (they drop keys while the window
        // lacks focus): after the views, unhandled arrows move focus.
        if (!top.hasWindowFocus()) {
            top.getViewRootImpl().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        top.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        top.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /** The window roots, bottom first (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top window of the top activity: its own, or a dialog or popup over it. */
    private static View top() {
        List<View> roots = shown();
        return roots.get(roots.size() - 1);
    }

    /** The windows of the top activity (the windows under it are hidden behind it). */
    private static List<View> shown() {
        List<View> roots = roots();
        if (task.isEmpty()) return roots;
        roots.removeAll(task.peek().under);
        for (Screen screen : task) {
            if (screen != task.peek()) roots.remove(screen.activity().getWindow().getDecorView());
        }
        // The activity's own window lies under its dialogs and popups, also under one shown before it was added
        // (a dialog opened in onCreate).
        View base = task.peek().activity().getWindow().getDecorView();
        if (roots.remove(base)) roots.add(0, base);
        return roots;
    }

    private static void report(int step, String key) throws Exception {
        if (task.isEmpty()) {
            System.out.println("== step " + step + " (" + key + "): the app has closed");
            return;
        }
        Screen screen = task.peek();
        Activity activity = screen.activity();
        View top = top();
        View focus = top.findFocus();
        StringBuilder out = new StringBuilder("== step " + step + " (" + key + "): "
                + activity.getClass().getSimpleName() + (top == activity.getWindow().getDecorView() ? "" : " (a window over it: " + windowName(top) + ")")
                + (activity.isFinishing() ? " finishing" : "") + "\nfocused: " + describe(focus) + "\ntexts:");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != toastShown) {
            toastShown = toast;
            out.append("\n  (toast) ").append(ShadowToast.getTextOfLatestToast());
        }
        List<View> roots = shown();
        View base = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) continue;
            texts(root, out);
            // Where the window manager places the window (Robolectric lays every window out at 0,0).
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            android.view.Gravity.apply(params.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : params.gravity,
                    root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    params.x, params.y, at, root.getLayoutDirection());
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        System.out.println(out);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "step-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static String windowName(View root) {
        View content = root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 ? ((ViewGroup) root).getChildAt(0) : root;
        return (root.getContext() instanceof Activity || root.getClass().getSimpleName().equals("DecorView") ? "dialog " : "")
                + describe(content) + " " + content.getWidth() + "x" + content.getHeight();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private static String describe(View view) {
        if (view == null) return "none";
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
