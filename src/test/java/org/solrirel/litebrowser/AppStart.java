package org.solrirel.litebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, driven as Android would drive it (not a test of a job; its name keeps it out of
 * the normal test run). Robolectric creates the manifest's Application; the launcher activity is
 * found through the manifest (or -Dstart.intent gives a URL to VIEW or an intent URI, as another
 * app would send); then every activity the app starts is followed. Each screen's visible texts are
 * printed and its picture saved under target/screens/ (-Dstart.screens=DIR to change); on a screen
 * that starts nothing by itself the first visible button is pressed (the guide's start button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Cap on followed screens, so activities that keep starting one another still end the run
     * after eight steps.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("Application " + app.getClass().getName() + " created (package " + app.getPackageName() + ")");
        // Runs what the Application's creation posted to the main looper before the first intent
        // is resolved.
        idle();
        // Null means neither an activity nor the broadcast led to a screen. The reason has already
        // been printed.
        Intent intent = firstIntent(app);
        if (intent == null) {
            return;
        }
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        // The result is ignored: an existing folder is fine, and files of the same name are
        // overwritten.
        dir.mkdirs();
        for (int step = 1; step <= MAX_SCREENS && intent != null; step++) {
            // resolved() only hands back intents that carry a component, so this is never null
            // here.
            ComponentName component = intent.getComponent();
            say("");
            say("[" + step + "] start " + component.getClassName() + "  (" + intent + ")");
            Activity activity;
            try {
                // asSubclass throws when the named class is no Activity. That lands in the catch
                // below like any other start failure.
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                idle();
            } catch (Throwable e) {
                // Throwable rather than Exception, so errors raised while loading or creating the
                // app's classes are reported too. The run then ends without failing the test.
                say("THE START STOPS HERE: " + component.getClassName() + " could not be shown.");
                Throwable cause = e;
                while (cause != null) {
                    say("    because: " + cause);
                    int shown = 0;
                    for (StackTraceElement frame : cause.getStackTrace()) {
                        // Up to three frames per cause, only from the app's code. Platform,
                        // Robolectric, JDK ("java" also covers javax), JUnit and this class are
                        // skipped.
                        if (shown < 3 && !frame.getClassName().startsWith("android.") && !frame.getClassName().startsWith("org.robolectric")
                                && !frame.getClassName().startsWith("java") && !frame.getClassName().startsWith("jdk")
                                && !frame.getClassName().startsWith("sun.") && !frame.getClassName().startsWith("org.junit")
                                && !frame.getClassName().startsWith(AppStart.class.getName())) {
                            say("        in " + frame);
                            shown++;
                        }
                    }
                    if (cause instanceof android.content.res.Resources.NotFoundException && cause.getMessage() != null
                            && cause.getMessage().contains("#0x")) {
                        // The hex runs from after "#0x" to the first whitespace. It is parsed as
                        // long and cast, so ids above 0x7fffffff still print: 0x80000001 gives
                        // -2147483647.
                        String hex = cause.getMessage().substring(cause.getMessage().indexOf("#0x") + 3).split("\\s")[0];
                        say("    (resource id 0x" + hex + " = " + (int) Long.parseLong(hex, 16)
                                + " names no resource of the app: a hidden id the code keeps as it is)");
                    }
                    // Stops on a cause that names itself, which would otherwise loop forever.
                    cause = cause.getCause() == cause ? null : cause.getCause();
                }
                return;
            }
            show(activity, dir, step);
            // Only one recorded start is taken per step.
            Intent next = shadowOf(app).getNextStartedActivity();
            // A screen that finished itself or already started something is not pressed.
            if (next == null && !activity.isFinishing()) {
                Button button = firstButton(activity.getWindow().getDecorView());
                if (button != null) {
                    say("    press button \"" + button.getText() + "\"");
                    button.performClick();
                    idle();
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            if (activity.isFinishing()) {
                say("    " + activity.getClass().getSimpleName() + " finished itself");
            }
            if (next == null) {
                say("THE START ENDS on " + activity.getClass().getName() + ": it starts no other activity.");
                return;
            }
            // An implicit intent is pinned to an activity of this package. Null when only other
            // apps answer it.
            intent = resolved(app, next);
            if (intent == null) {
                say("THE START STOPS: no activity of the app answers " + next);
                return;
            }
        }
    }

    private static Intent firstIntent(Application app) throws Exception {
        // Empty means the launcher entry of the manifest.
        String given = System.getProperty("start.intent", "");
        Intent intent;
        if (given.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else if (given.startsWith("intent:") || given.contains("#Intent;")) {
            // Both the "intent:" scheme and a URL carrying "#Intent;" are intent URIs. Anything
            // else is opened as a browsable VIEW, as a link from another app would be.
            intent = Intent.parseUri(given, Intent.URI_INTENT_SCHEME);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(given)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        say("launch intent: " + intent);
        Intent target = resolved(app, intent);
        if (target == null) {
            say("no activity of the app answers it; sent as a broadcast instead");
            // setPackage keeps the broadcast to the app's own receivers. It changes the intent
            // already printed above.
            app.sendBroadcast(intent.setPackage(app.getPackageName()));
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                say("THE START ENDS: the broadcast started no activity.");
                return null;
            }
            // Can still be null. start() then ends at its null check.
            target = resolved(app, next);
        }
        return target;
    }

    /**
     * Explicit intents come back as they are, without checking their package. For implicit ones
     * the first activity of this package wins, and the copy keeps action, data and extras.
     */
    private static Intent resolved(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent;
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : found) {
            if (app.getPackageName().equals(info.activityInfo.packageName)) {
                return new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        return null;
    }

    private static void show(Activity activity, File dir, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        say("    screen " + activity.getClass().getSimpleName() + ": " + (texts.isEmpty() ? "(no visible text)" : ""));
        for (String t : texts) {
            say("      | " + t);
        }
        // A window never laid out gets 480x800, measured and laid out exactly so draw() has sizes
        // to paint.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // White ground, so transparent parts of the screen are not transparent in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Two-digit step keeps files in order: step 3 of MainActivity gives "03-MainActivity.png".
        File png = new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality value has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("    picture: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews, so their labels are listed too. Texts are trimmed and blank ones
        // dropped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static Button firstButton(View view) {
        if (!view.isShown()) {
            return null;
        }
        // Depth-first in child order: the first visible, enabled Button wins.
        if (view instanceof Button && view.isEnabled()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = firstButton(group.getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the main-looper tasks due now. The clock does not move, so delayed tasks are not
        // reached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        // Fixed prefix so the run's lines can be picked out of the test output.
        System.out.println("START " + line);
    }
}
