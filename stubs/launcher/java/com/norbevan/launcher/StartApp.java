// The start command's launcher (not a test): starts the app as its host would, under Robolectric, against the
// replacement server; passes the splash, prints the texts of the screen reached and writes target/screen.png.
// mvn -B test -Dtest=StartApp [-Dnorbevan.start.url=https://site.example/?activate=<key>]
package com.norbevan.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.norbevan.book.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.newProcess();
        String url = System.getProperty("norbevan.start.url");
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity activity = AppHost.launch(intent);
        AppHost.passSplash(activity);

        View screen = activity.getWindow().getDecorView();
        for (String text : AppHost.texts(screen)) {
            System.out.println("[screen] " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] written to target/screen.png");
    }
}
