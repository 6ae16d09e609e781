/*
 * Drives the whole app once under Robolectric and prints what each screen shows instead of
 * asserting. It gets the shared server, opens the launcher activity from the package manager's
 * launch intent, waits for the start screen's progress bar to go, and prints its texts, the apps
 * grid and any dialog still open. It then follows the Get Started tap to the countries screen, and
 * the first video tap to the player, printing each. Each step reads the screen the previous one
 * opened, and waitFor makes sure that screen has finished loading by idling the main looper until
 * it has.
 */
package sytelio.playtubenew;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric on a large screen, lets it finish loading and prints what the screen
 * shows; then taps Get Started and the first video, and prints those screens too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is called so the shared server exists before the first screen loads; its result is
        // not kept.
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestSupport.waitFor(() -> activity.findViewById(R.id.start_progressBar).getVisibility() == View.GONE);
        print(activity);
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view_start);
        System.out.println("== apps grid, " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " to a row:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // The icons arrive after binding, so each cell is waited on until its ImageView holds
            // a BitmapDrawable before the bitmap width is read.
            TestSupport.waitFor(() -> ((ImageView) item.findViewById(R.id.appIcon1)).getDrawable() instanceof BitmapDrawable);
            System.out.println("  " + ((TextView) item.findViewById(R.id.appName1)).getText()
                    + " (icon: " + ((BitmapDrawable) ((ImageView) item.findViewById(R.id.appIcon1)).getDrawable()).getBitmap().getWidth() + " px)");
        }
        // The shown-dialogs list can include dialogs already dismissed, so only those still
        // showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== open dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }

        System.out.println("== tap Get Started");
        activity.findViewById(R.id.getStrtedButton).performClick();
        // Robolectric records a started intent without running it, so open() builds the target
        // activity from it by hand.
        Activity states = open(shadowOf(activity).getNextStartedActivity());
        TestSupport.waitFor(() -> states.findViewById(R.id.state_progressBar).getVisibility() == View.GONE);
        print(states);

        // getChildAt returns only views that are laid out, so the screen size in @Config decides
        // which rows and videos exist to tap.
        RecyclerView row = ((RecyclerView) states.findViewById(R.id.stateList)).getChildAt(0).findViewById(R.id.rv_category_videos);
        System.out.println("== tap the first video");
        row.getChildAt(0).performClick();
        Activity player = open(shadowOf(states).getNextStartedActivity());
        print(player);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class named by the intent's component is run through setup(), so create, start and
        // resume all happen before it is returned. An intent without a component throws here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(Activity activity) {
        // Idling first runs pending main-thread work, so the printed texts reflect finished
        // updates.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        System.out.println(TestSupport.texts(activity.getWindow().getDecorView()));
    }
}
