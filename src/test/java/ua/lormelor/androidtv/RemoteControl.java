package ua.lormelor.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.backend.BackendStub;

/**
 * The start command (README, "Start"): the backend stand-in, then the program from the manifest's launcher activity under
 * Robolectric, driven by TV-remote keys given in -Dkeys (UP DOWN LEFT RIGHT OK BACK MENU 0-9,
 * text:typed, wait:ms). After each step it prints the focused view and the visible texts and saves
 * target/screens/step-N.png. Surefire runs it only when named (-Dtest=RemoteControl).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RemoteControl {
    private static BackendStub backend;

    /** Before the App is created, which reads the setting. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
        System.setProperty(BackendStub.PROPERTY, backend.baseUrl());
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ua.lormelor.androidtv");
        String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        settle(Long.getLong("settle", 3000));
        report(activity, 0, "start");
        String keys = System.getProperty("keys", "").trim();
        int step = 1;
        for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            press(key);
            settle(Long.getLong("settle", 1500));
            report(activity, step++, key);
        }
        backend.stop();
    }

    /** Lets the main looper and the background work (network, database) run for up to ms. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void press(String key) throws InterruptedException {
        View top = top();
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

    private static View top() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    private static void report(Activity activity, int step, String key) throws Exception {
        View focus = top().findFocus();
        StringBuilder out = new StringBuilder("== step " + step + " (" + key + "): "
                + activity.getWindow().getDecorView().getContext().getClass().getSimpleName()
                + (activity.isFinishing() ? " finishing" : "") + "\nfocused: " + describe(focus) + "\ntexts:");
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) continue;
            texts(root, out);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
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
