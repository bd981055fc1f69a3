/*
 * Starts the app as a launch does and follows whichever screen the splash starts next. When that
 * screen is the guide, the guide is paged and its clickable pages are tapped to reach
 * MainActivity. Once the dealer list has rows, every visible text is printed and the window is
 * drawn into a PNG.
 */
package com.tallatro.maintenance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.components.activity.GuideActivity;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the app as the manifest starts it (CCBApplication, then
 * SplashActivity), followed through the guide to MainActivity's dealer list from the stub server;
 * prints the texts on screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 3 s so work the splash posted with a delay runs and
        // its next activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
            System.out.println("guide: page 2, tapped");
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
            // Each page's first child is tapped if it has a click listener; the intent this starts
            // is then taken for MainActivity.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                if (page.hasOnClickListeners()) page.performClick();
            }
            next = shadowOf(guide).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.authorized_dealer_list);
        // The count must exceed the header views plus one, so at least two more items than headers
        // have arrived from the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        // One more second of looper time lets delayed work posted after the rows arrived run
        // before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // NATIVE graphics mode makes this draw real pixels; the bitmap is the decor view's own
        // size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Depth-first: a view that isn't VISIBLE is skipped with all its children, and buttons print
     * too, being TextViews.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
