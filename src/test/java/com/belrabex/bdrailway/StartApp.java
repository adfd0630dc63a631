package com.belrabex.bdrailway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belrabex.bdrailway.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.RailServers;

/**
 * Starts the app as the host does (README: mvn test -Dtest=StartApp): the replacement servers up,
 * the launcher activity and then each activity the app starts, background work on its own threads,
 * until the app is idle; then the last activity's window is drawn to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final ExecutorService background = Executors.newCachedThreadPool();
	private final AtomicInteger running = new AtomicInteger();

	@Test
	public void start() throws Exception {
		RailServers.start();
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			running.incrementAndGet();
			background.execute(() -> {
				try {
					work.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});

		Activity activity = Robolectric.buildActivity(SplashFragmentActivity.class).setup().get();
		settle();
		Intent started;
		while ((started = shadowOf(Host.app()).getNextStartedActivity()) != null && started.getComponent() != null) {
			activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			settle();
		}

		View window = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + " (screenshot: target/screenshot.png), database "
				+ (Utility.doesDataBaseExists(activity) ? "version " + Utility.getCurrentDatabaseVersion(activity) : "not downloaded"));
	}

	/** Runs the main looper and waits for background work until neither has anything left. */
	private void settle() throws InterruptedException {
		do {
			Host.idle();
			Thread.sleep(50);
		} while (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
		Host.idle();
	}
}
