/*
 * Starts StartActivity through AppRun.start() and prints its class name, then each string
 * AppRun.rows returns for the title views of the card list, one per line and indented by two
 * spaces; it asserts nothing.
 */
package ir.obsatra.attar_l2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.obsatra.attar_l2.activity.StartActivity;

/**
 * The README's start command: starts the app as Android does and prints what the start screen lists.
 * Left out of the test run; run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        StartActivity activity = AppRun.start();
        System.out.println("Start screen (" + activity.getClass().getSimpleName() + "), books:");
        for (String title : AppRun.rows(activity.findViewById(R.id.cardList), R.id.title)) {
            System.out.println("  " + title);
        }
    }
}
