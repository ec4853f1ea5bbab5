/*
 * Runs the app once under Robolectric as a manual start command. It builds an Intent for the named
 * activity with extras parsed from system properties, then creates and resumes that activity and
 * lets the main looper run for three seconds of wall time. It then prints every visible non-empty
 * text and the Backend's user count, and renders the decor view to a PNG. All waiting goes through
 * AppTestSupport.idleUntil, so queued tasks run and Robolectric's clock keeps moving while time
 * passes.
 */
package com.zalleren.appointment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app on Robolectric against the backend stand-in, opens the
 * launcher or -Dstart.activity=CLASS with -Dstart.extras=key=value,..., prints the texts on screen and
 * writes target/screens/NAME.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.zalleren.appointment.ui.HomeActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // Extras come as comma-separated key=value pairs. An empty property splits into one empty
        // string with no '=', which is skipped, as is any pair lacking '='. The split limit of 2
        // keeps further '=' in the value, so a=b=c puts "b=c" under a.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                // Values of one to nine digits, optionally negative, become int extras (id=42
                // gives 42, n=-7 gives -7). Nine digits always fit an int, so parseInt cannot
                // overflow here; longer numbers such as phone numbers stay String extras.
                if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
        }
        // The same name that routed the Intent is loaded as the class to build; the cast to an
        // Activity type is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The wait is on wall-clock time, not a condition, so answers from the Backend get three
        // seconds to arrive and be drawn.
        long end = System.currentTimeMillis() + 3000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " — texts on screen:");
        printTexts(root);
        System.out.println("== backend users: " + Backend.get().users().size());
        File out = new File("target/screens/" + type.getSimpleName() + ".png");
        // Creates target/screens on the first run. The PNG is named after the activity's simple
        // class name, so each start overwrites the previous capture of that screen.
        out.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Frames follow one another as on a device: the first starts Fresco's fade-ins, the one after they end shows the images.
        root.draw(new Canvas(bitmap));
        long faded = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > faded);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screen written to " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each visible TextView's text in layout order. A view that is
     * not VISIBLE ends the walk of its whole subtree, so texts inside a hidden container never
     * print. Buttons and EditTexts are TextViews too, so their texts print as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
