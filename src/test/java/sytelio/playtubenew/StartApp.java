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
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * The README's start, not a test: starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric, lets it finish loading and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.start_progressBar).getVisibility() == View.GONE);

        System.out.println("== " + launch.getComponent().getClassName() + " shows:");
        System.out.println(TestSupport.texts(activity.getWindow().getDecorView()));
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view_start);
        System.out.println("== apps grid, " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " to a row:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TestSupport.waitFor(() -> ((ImageView) item.findViewById(R.id.appIcon1)).getDrawable() instanceof BitmapDrawable);
            System.out.println("  " + ((TextView) item.findViewById(R.id.appName1)).getText()
                    + " (icon: " + ((BitmapDrawable) ((ImageView) item.findViewById(R.id.appIcon1)).getDrawable()).getBitmap().getWidth() + " px)");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== open dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }
    }
}
