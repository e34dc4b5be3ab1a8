/*
 * Runs the app's main activity through create and resume in Robolectric, renders its window into a
 * bitmap saved as a PNG, then prints the view tree with sizes so the start screen can be checked
 * without a device.
 */
package com.zendarel.sanguo.baiduweb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches MainActivity under Robolectric as the launcher would, then
 * writes what it shows to target/screen.png and prints the views on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The manifest asks for landscape, which Robolectric does not apply by itself.
@Config(qualifiers = "land")
public class Launch {

    @Test
    public void launch() throws Exception {
        // setup runs create, start and resume and makes the window visible, so the decor view is
        // laid out before its size is read below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode lets the Canvas draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen, "");
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        // Depth-first, one line per view with its class and size, two spaces deeper per level.
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
