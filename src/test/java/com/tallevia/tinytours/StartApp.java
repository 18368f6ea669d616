/*
 * A single test that drives the app like a user. It keeps its own stack of activity controllers,
 * opens each activity the app starts and destroys those that finish. After launch and after each
 * scripted step, `settle` lets time pass, draws frames and syncs the stack. `play` dispatches one
 * step to the top activity or the showing dialog. `show` prints and renders the final top screen,
 * with any dialog drawn over it.
 */
package com.tallevia.tinytours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ar.core.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host run: BaseApp starts, then the manifest's launcher activity, as Android does; each
 * screen an activity opens is followed. Prints the screen on show with its visible texts and writes it as a PNG
 * (target/screen.png). The device is a phone on Wi-Fi with OpenGL ES 3.0. -Dsteps plays a user's input, ';' apart:
 * tap:TEXT, type:ID=TEXT, code:MOBILE (types the code the stub printed), menu:TITLE, up, back, poster:NAME (the
 * camera sees that poster), restart (the launcher again, as a second start), wait.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * In the order the screens were opened; the last entry is the screen on show.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Every player the app creates, so `show` can report the ones still playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void start() throws Exception {
        glEs(0x30000);
        wifiOn();
        // Every data source gets the same info, so any URL the app picks can prepare.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(30_000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With no property the split gives one empty step, which the blank check skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) continue;
            System.out.println("> " + step.trim());
            play(step.trim());
            settle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) System.out.println("  toast: " + toast);
            // Cleared so the same toast is not printed again after the next step.
            ShadowToast.reset();
        }
        show();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Loads the class named by the intent's component. Intents without one are dropped before
        // they get here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the app for a while, then opens the screens it started and drops the ones that finished. */
    private void settle() throws Exception {
        // Three rounds of about 500 ms of real time, each followed by a drawn frame, about 1.5 s
        // per settle.
        for (int frame = 0; frame < 3; frame++) {
            long until = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > until);
            drawFrame(top());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, name no activity in this app and
            // are skipped.
            if (next.getComponent() == null) continue;
            open(next);
        }
        // Walks from the top down and stops at one entry, so `top()` always has a screen. Each
        // removed controller is paused, stopped and destroyed.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) stack.remove(i).pause().stop().destroy();
        }
    }

    private void play(String step) throws Exception {
        // Split with a limit of 2, so the argument may itself contain ':'.
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        Activity activity = top();
        switch (kv[0]) {
            case "tap":
                // A showing dialog takes taps instead of the screen behind it.
                View root = dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
                tap(find(root, arg));
                break;
            case "type":
                String[] idText = arg.split("=", 2);
                ((EditText) activity.findViewById(app.getResources().getIdentifier(idText[0], "id", app.getPackageName()))).setText(idText[1]);
                break;
            case "code":
                ((EditText) activity.findViewById(R.id.et_verification)).setText(stub.lastCode(arg));
                break;
            case "menu":
                for (int i = 0; i < shadowOf(activity).getOptionsMenu().size(); i++) {
                    // Titles match case-insensitively, and each item with a matching title is
                    // clicked.
                    if (arg.equalsIgnoreCase(String.valueOf(shadowOf(activity).getOptionsMenu().getItem(i).getTitle()))) {
                        shadowOf(activity).clickMenuItem(shadowOf(activity).getOptionsMenu().getItem(i).getItemId());
                    }
                }
                break;
            case "up":
                shadowOf(activity).clickMenuItem(android.R.id.home);
                break;
            case "back":
                // Back closes a showing dialog first, as the system does.
                if (dialog() != null) dialog().dismiss();
                else activity.onBackPressed();
                break;
            case "poster":
                // "poster:" with nothing after it clears the view; otherwise each comma-separated
                // name is in view.
                Session.setPostersInView(arg.isEmpty() ? new String[0] : arg.split(","));
                break;
            case "restart":
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static View find(View view, String text) {
        // Depth-first in child order, skipping hidden subtrees. It returns the first view whose
        // text or content description matches, ignoring case.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        if (view == null) throw new IllegalArgumentException("nothing on screen shows that text");
        // Climbs to the nearest clickable ancestor, but stops at a direct child of an AdapterView
        // so list rows get an item click.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        // An empty field is listed as its hint in brackets.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            out.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void show() throws Exception {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        // The rendered screen is drawn onto again, so a showing dialog appears over it in the PNG.
        Bitmap screen = drawFrame(activity);
        Canvas canvas = new Canvas(screen);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + texts);
        for (MediaPlayer player : players) {
            if (player.isPlaying()) System.out.println("Playing: " + shadowOf(player).getSourceUri());
        }
        if (dialog() != null) {
            List<String> dialogTexts = new ArrayList<>();
            View dialogDecor = dialog().getWindow().getDecorView();
            texts(dialogDecor, dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
            // Centers the dialog's window over the screen before drawing it.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // Relative, so it resolves against the working directory.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
