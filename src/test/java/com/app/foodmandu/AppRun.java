package com.app.foodmandu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program (README): the stand-in backend, then the app from its launcher intent on a
 * device placed at -Dlocation=lat,lng; follows the screens it opens, then prints the current
 * activity and the texts on screen and writes target/screenshot.png.
 * Run with: mvn test -Dtest=AppRun -Dlocation=27.7172,85.3240
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String[] at = System.getProperty("location", "27.7172,85.3240").split(",");
        AppHost.server();
        AppHost.placeDevice(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        Activity current = AppHost.launch();
        Intent next;
        while ((next = AppHost.nextStarted(current, 15000)) != null) {
            current = AppHost.start(next);
        }
        AppHost.pumpUntil(() -> false, 2000);

        View root = current.getWindow().getDecorView();
        System.out.println("Current activity: " + current.getClass().getName());
        System.out.println("Texts on screen:");
        for (String text : AppHost.texts(root)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screenshot.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
