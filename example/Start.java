/*
 * The start command's host (README), no test: Robolectric plays the phone. It serves a data folder
 * with the web-service stand-in, points AppConstant at it, launches the launcher activity, then
 * takes commands from standard input, one a line, printing the screen after each.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvoria.life_quotes.AppConstant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import webservice.WebServiceStub;

/**
 * JUnitCore boots Robolectric for run() through the runner. The qualifiers fix the simulated
 * screen at 360 by 800 dp, so layouts and screenshots have a stable size. Native graphics mode
 * makes draw() paint real pixels into bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Start {

    /**
     * The data folder goes in as a system property because the runner, not main, creates the
     * instance that run() executes on. Failures print their traces, and the exit code is 0 only
     * when the run succeeded.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.data", args.length > 0 ? args[0] : "stubs/data");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The controllers of the open activities, top first: push and peek both work at the head of
     * the deque. The command loop stops when the deque is empty.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /**
     * The connectivity info from start-up, kept so that "online" can restore it after "offline"
     * has set it to null.
     */
    private NetworkInfo network;
    /**
     * Counts of the toasts and broadcasts already printed, so that each one is reported only once.
     */
    private int toasts, broadcasts;
    /**
     * The last permission request answered. It is compared by identity, so the same request is
     * neither answered nor announced twice.
     */
    private Object answeredRequest;

    @Test
    public void run() throws Exception {
        // The URLs are set before the launcher activity is built, so anything the app builds from
        // AppConstant during launch already points at the local server.
        WebServiceStub server = new WebServiceStub(new File(System.getProperty("start.data")));
        AppConstant.Url = server.url();
        AppConstant.ImagesUrl = server.url() + "images/";
        app = RuntimeEnvironment.getApplication();
        network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at end of input, on quit, or once the last activity has closed. An empty
        // stack is checked before the next line is read.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without an echo, so a script file
            // can carry its own comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                // A failing command only prints its exception. settle and print still run, so the
                // screen after a partly done action is shown.
                command(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            print();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        // The verb is the text before the first space and arg is the rest, trimmed: "tap Share 2"
        // gives tap and "Share 2". A line with no space gives an empty arg.
        String verb = line.split(" ")[0];
        String arg = line.substring(verb.length()).trim();
        // The stack is never empty here, because the loop condition checks it before the line is
        // read.
        Activity activity = stack.peek().get();
        switch (verb) {
            case "tap": tap(arg); break;
            case "menu": menu(arg); break;
            case "back": activity.onBackPressed(); break;
            case "grant": answer(PackageManager.PERMISSION_GRANTED); break;
            case "deny": answer(PackageManager.PERMISSION_DENIED); break;
            // Going offline removes the active network info. Going online puts back the info saved
            // at start-up.
            case "offline": shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); break;
            case "online": shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network); break;
            case "files": files(); break;
            case "screenshot": screenshot(activity, arg.isEmpty() ? "screenshot.png" : arg); break;
            default: System.out.println("commands: tap ID|TEXT [N], menu ID, back, grant, deny, offline, online, files, screenshot FILE, quit");
        }
    }

    /** Taps the Nth (from 0) shown view with this id name, or else with this text. */
    private void tap(String arg) {
        // A trailing number after a space picks the match by index: "tap More quotes 1" taps the
        // second view showing "More quotes". A single word made only of digits is taken as a name,
        // not an index.
        int index = 0;
        String[] words = arg.split(" ");
        if (words.length > 1 && words[words.length - 1].matches("\\d+")) {
            index = Integer.parseInt(words[words.length - 1]);
            arg = arg.substring(0, arg.lastIndexOf(' '));
        }
        // getIdentifier returns 0 when no id has that name. The id test is therefore guarded by id
        // != 0, and the text comparison is tried as well.
        int id = app.getResources().getIdentifier(arg, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        String text = arg;
        // The search runs under root(), which is the window of a showing dialog when there is one.
        find(root(), view -> (id != 0 && view.getId() == id)
                || (view instanceof TextView && text.equals(((TextView) view).getText().toString())), found);
        // For example, index 2 with only two matches prints a message and taps nothing.
        if (found.size() <= index) {
            System.out.println("nothing shown is " + arg);
            return;
        }
        View view = found.get(index);
        // The tap climbs to the nearest clickable ancestor, so tapping a label inside a clickable
        // row clicks the row. If no ancestor is clickable, the topmost view reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown views under view that match, in drawing order. */
    private void find(View view, Predicate<View> match, List<View> found) {
        // An INVISIBLE or GONE view is skipped along with its whole subtree. The walk is
        // depth-first and visits a parent before its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), match, found);
        }
    }

    /** Presses a shown menu item: its action view where it has one, as a finger would. */
    private void menu(String name) {
        Menu menu = toolbarMenu();
        // An unknown name or a missing toolbar menu leaves item null, which prints the miss below.
        MenuItem item = menu == null ? null
                : menu.findItem(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        if (item == null || !item.isVisible()) {
            System.out.println("no menu item " + name);
        } else if (item.getActionView() != null) {
            item.getActionView().performClick();
        } else {
            menu.performIdentifierAction(item.getItemId(), 0);
        }
    }

    /**
     * Returns the menu of the first visible Toolbar in the top activity's window, in drawing
     * order, or null when that window has no toolbar.
     */
    private Menu toolbarMenu() {
        List<View> toolbars = new ArrayList<>();
        find(stack.peek().get().getWindow().getDecorView(), view -> view instanceof Toolbar, toolbars);
        return toolbars.isEmpty() ? null : ((Toolbar) toolbars.get(0)).getMenu();
    }

    /** Answers the pending permission request, delivering the result as the system does. */
    private void answer(int result) {
        Activity activity = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps reporting the last request even after it has been answered. The
        // identity check against answeredRequest stops a second answer.
        if (request == null || request == answeredRequest) {
            System.out.println("no permission request is pending");
            return;
        }
        answeredRequest = request;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The application's permission state changes before the callback, so checks made
            // inside onRequestPermissionsResult see the new state.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // Every permission in the request gets the same result.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void files() {
        // listFiles returns null when the folder does not exist, and that case prints "no folder"
        // and lists nothing.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Zing Quotes").listFiles();
        System.out.println("Zing Quotes: " + (files == null ? "no folder" : files.length + " files"));
        for (File file : files == null ? new File[0] : files) {
            System.out.println("  " + file.getName() + " (" + file.length() + " bytes)");
        }
    }

    /**
     * The activity is drawn first, and a showing dialog's window is then drawn over it, centred.
     * For example, a 300 px wide dialog on a 720 px wide screen is shifted 210 px to the right. A
     * relative path resolves against the working directory.
     */
    private void screenshot(Activity activity, String path) throws Exception {
        Bitmap bitmap = render(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(path).getAbsolutePath());
    }

    /** Draws a frame of the screen, as the display does; scrolling views move on in it. */
    private Bitmap render(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height,
        // which a decor view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs the main looper and its clock until the network, the loaders and the screens are
     * quiet, and makes each activity that the app starts the screen, as the system would.
     */
    private void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waiting stops after 25 quiet rounds in a row, about 500 ms of looper time, or after 500
        // rounds, about 10 s, whichever comes first.
        for (int quiet = 0, round = 0; quiet < 25 && round < 500; round++) {
            // idleFor moves the looper clock on 20 ms and runs what falls due. The real sleep
            // gives network threads time to post their callbacks to the main looper.
            main.idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // The top screen is drawn each round, as a display frame would be, so that
            // drawing-driven work moves on.
            if (!stack.isEmpty()) render(stack.peek().get());
            boolean moved = follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing ProgressDialog counts as loading, so waiting goes on while it is up.
            boolean loading = dialog instanceof ProgressDialog && dialog.isShowing();
            // A pending task, a screen change or a showing progress dialog resets the quiet count
            // to zero.
            quiet = main.isIdle() && !moved && !loading ? quiet + 1 : 0;
        }
    }

    private boolean follow() throws ClassNotFoundException {
        boolean moved = false;
        if (stack.isEmpty()) return false;
        // Every intent started since the last round is taken. One aimed at this app is opened on
        // top, and the screen below is paused and stopped unless it is finishing, since it is
        // destroyed below in that case. Permission requests are left for answer and print, and any
        // other intent is only printed.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                ActivityController<? extends Activity> below = stack.peek();
                open(next);
                if (!below.get().isFinishing()) below.pause().stop();
                moved = true;
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("intent to another app: " + describe(next));
            }
        }
        // The loop runs over a copy because stack.remove changes the deque. When the finishing
        // screen was the top one, the new top is restarted and resumed.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                boolean top = controller == stack.peek();
                stack.remove(controller);
                controller.pause().stop().destroy();
                if (top && !stack.isEmpty()) stack.peek().restart().resume();
                moved = true;
            }
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // getBroadcastIntents keeps growing, and broadcasts marks the first one not yet printed.
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("broadcast: " + describe(sent.get(broadcasts)));
        }
        return moved;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component. setup() then creates, starts,
        // resumes and shows it, so the new screen is current at once.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private static String describe(Intent intent) {
        // The text holds the action, or "null" when there is none, then the data, the type and
        // each extra. An extra that is itself an intent, such as a chooser's target, is described
        // in brackets in the same way.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    /** A dialog is modal: only its own views can be tapped while it shows. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing; otherwise the top activity's window
        // is used.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : stack.peek().get().getWindow()).getDecorView();
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Menu menu = toolbarMenu();
        if (menu != null) {
            StringBuilder items = new StringBuilder("  menu:");
            // Only visible items are listed, each by its resource entry name.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) items.append(" ").append(name(menu.getItem(i).getItemId()));
            }
            System.out.println(items);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // Each new toast is announced once, but only the text of the latest one is printed, even
        // when several were shown since the last print.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A request is shown on every print until answer records it.
        if (request != null && request != answeredRequest) {
            System.out.println("  asks for permissions: " + String.join(", ", request.requestedPermissions));
        }
    }

    /** Prints the shown texts, lists and pagers, each with its id name. */
    private void print(View root, String indent) {
        List<View> shown = new ArrayList<>();
        // The search also descends into lists and pagers, so the texts of their rows are printed
        // too, after the line for the list itself.
        find(root, view -> view instanceof TextView || view instanceof RecyclerView || view instanceof ViewPager, shown);
        for (View view : shown) {
            String id = view.getId() == View.NO_ID ? "" : "[" + name(view.getId()) + "] ";
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                System.out.println(indent + id + ((RecyclerView) view).getAdapter().getItemCount() + " items");
            } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                ViewPager pager = (ViewPager) view;
                // The page number is 1-based: current item 1 of 3 prints "page 2 of 3".
                System.out.println(indent + id + "page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Empty texts are left out, and views with no id get no label.
                System.out.println(indent + id + ((TextView) view).getText());
            }
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            // With no entry name, for example for a generated id, the decimal id is used instead.
            return String.valueOf(id);
        }
    }
}
