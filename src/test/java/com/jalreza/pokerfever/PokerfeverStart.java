package com.jalreza.pokerfever;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start command, not a test: Robolectric hosts the game, and this class does the system's
 * part for the surface (an 800x480 Canvas, surfaceCreated, surfaceChanged). It then delivers the
 * inputs in the system property "input": "x,y" taps there, "menu" and "back" press those keys.
 * After each it waits for the animation to settle and writes the screen to target/screens/NN.png.
 * Run: mvn -q test -Dtest=PokerfeverStart -Dinput="400,240 400,120 719,430"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PokerfeverStart.ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PokerfeverStart {

    /** The surface: lockCanvas gives a Canvas over an 800x480 Bitmap. */
    public static class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        private final Canvas canvas = new Canvas(screen);
        volatile int frames;
        /** Runs on the render loop after each frame is drawn, while set. */
        volatile Runnable onFrame;

        @Override
        public Canvas lockCanvas() {
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
            if (onFrame != null) {
                onFrame.run();
            }
        }
    }

    @Implements(SurfaceView.class)
    public static class ShadowCanvasSurfaceView extends ShadowSurfaceView {
        final CanvasHolder holder = new CanvasHolder();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    Pokerfever activity;
    PokerfeverView view;
    CanvasHolder holder;

    /**
     * Starts the launcher Activity, fresh or from a saved state, then creates and sizes its
     * surface as the system does.
     */
    void start(Bundle savedState) {
        ActivityController<Pokerfever> controller = Robolectric.buildActivity(Pokerfever.class);
        activity = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        view = (PokerfeverView) activity.findViewById(R.id.pokerfever);
        holder = ((ShadowCanvasSurfaceView) Shadow.extract(view)).holder;
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 800, 480);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the surface as the system does; surfaceDestroyed returns once the loop has ended. */
    @After
    public void stop() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    void tap(int x, int y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key press: down, then up. */
    void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A copy of the first frame that the render loop began after this call, waiting at most 5 s. */
    Bitmap screen() throws InterruptedException {
        int frame = holder.frames;
        for (int i = 0; i < 500 && frame + 2 > holder.frames; i++) {
            Thread.sleep(10);
        }
        synchronized (holder) {
            return holder.screen.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Test
    public void run() throws Exception {
        start(null);
        File dir = new File("target/screens");
        dir.mkdirs();
        String input = System.getProperty("input", "").trim();
        String[] inputs = input.isEmpty() ? new String[0] : input.split("\\s+");
        for (int i = 0; i <= inputs.length; i++) {
            if (i > 0 && inputs[i - 1].equals("menu")) {
                key(KeyEvent.KEYCODE_MENU);
            } else if (i > 0 && inputs[i - 1].equals("back")) {
                key(KeyEvent.KEYCODE_BACK);
            } else if (i > 0) {
                String[] xy = inputs[i - 1].split(",");
                tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            }
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            File file = new File(dir, String.format("%02d.png", i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println((i == 0 ? "start" : inputs[i - 1]) + " -> " + file.getPath());
        }
    }
}
