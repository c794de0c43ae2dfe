package com.pelrivo.sw;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelrivo.sw.server.StandInServer;
import com.pelrivo.sw.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): Robolectric stands in for the Android host. It starts the backend's
 * stand-in on the proxy port, starts the manifest's Application and launcher activity, and leaves a
 * picture of the screen it opened in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("http.proxyPort"));
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen opened: " + activity.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
