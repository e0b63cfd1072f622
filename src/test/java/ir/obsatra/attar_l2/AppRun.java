/*
 * Test base that drives the app under Robolectric's paused main looper. Before each test an
 * executor is installed that counts the test's tasks. run advances the main looper in 100 ms steps
 * and, before each step, waits for background AsyncTask work, so results posted back are handled
 * in order. start and next build activities and run them, and rows reads a list's texts. The
 * database folder is emptied before the class and after every test.
 */
package ir.obsatra.attar_l2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.db.DB;

/** Base of the tests: starts the app as Android does and reads what its screens show. */
public class AppRun {

    /**
     * Removes the copied databases, so that the next start copies them from assets again. The
     * Application (which starts the copy) is created before a test's own @Before, so tests clean up
     * after themselves and before their class.
     */
    @BeforeClass
    public static void clean() {
        File[] files = new File(DB.DB_PATH).listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /**
     * Static because the executor lambda outlives any one test object; every task path increments
     * it and then decrements it.
     */
    static final AtomicInteger tasksInFlight = new AtomicInteger();

    /** Counts each AsyncTask from its execute() to its end: a task's pool thread may not have taken it up yet. */
    @Before
    public void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksInFlight.incrementAndGet();
            // Tasks go to the real serial executor, so they run one at a time on a pool thread.
            // The finally keeps the count right when a task throws, so run does not wait on a
            // failed task.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksInFlight.decrementAndGet();
                }
            });
        });
    }

    @After
    public void cleanAfter() {
        clean();
    }

    /** Runs the main looper for the given time, letting each step's AsyncTasks finish first. */
    public static void run(long millis) {
        // The serial executor hands each task to this pool, so its busy threads and queue are
        // checked as well.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Steps of 100 ms: run(3000) makes 30 steps, and run(150) still makes 2, so 200 ms.
        for (long t = 0; t < millis; t += 100) {
            // Waits at most 500 times 10 ms, 5 seconds, per step, then advances the looper even if
            // work is still running.
            for (int i = 0; i < 500 && (tasksInFlight.get() > 0 || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Advances the looper clock by 100 ms and runs the messages that are due, including
            // results posted by finished tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static StartActivity start() {
        // setup takes the activity through create, start, resume and visible before the 3 seconds
        // are run.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        run(3000);
        return activity;
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The start screen's permission request is an implicit intent that may come first.
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        // An explicit intent must remain after the skipped ones; the class is compared by name.
        if (!intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        // Built from the started intent, so the new activity sees its extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        run(1000);
        return controller.get();
    }

    /** The texts of the view with the given id in each laid-out row of a list. */
    public static List<String> rows(RecyclerView list, int textId) {
        // A zero spec is unspecified with no size; the fixed 1080 by 4000 layout then decides how
        // many rows are bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            // Rows without a TextView of that id are skipped, so the result can be shorter than
            // the row count.
            if (text instanceof TextView) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }
}
