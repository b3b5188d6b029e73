/*
 * Starts the app through its launch intent under Robolectric with the stub Contacts and CallLog
 * provider, draws the whole window into a PNG and prints every visible text. The provider must be
 * registered before the activity is built, because the activity queries it while it is set up. The
 * window is measured and laid out by hand at the configured display's pixel size before drawing,
 * and printTexts then walks the same view tree.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.providers.ContactsCallLogProvider;

/**
 * Starts the app as the launcher would (README: mvn test -Dtest=StartApp), saves its screen to
 * target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The display of the size that the screen is drawn at, 720x1280
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: the device's Contacts and CallLog providers that the app queries
        Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
        // The package manager's launch intent names the activity a launcher would open, so the
        // test does not have to name it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the window is drawn.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        // Without an exact measure and layout at the display size, the decor view would keep a
        // zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if target/ does not exist, so this relies on the Maven build
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + " with theme " + myApplication.mThemeName);
        printTexts(root);
    }

    /**
     * Walks the tree depth first in child order; buttons and edit fields are TextViews too, and
     * isShown() skips views hidden by themselves or by any ancestor.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
