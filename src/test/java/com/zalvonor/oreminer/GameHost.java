package com.zalvonor.oreminer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import gameserver.GameServer;

/**
 * The host's part of a start under Robolectric, the way Android would do it on a phone: the game
 * server stand-in on this machine, the billing service bound, media for the raw sounds, and
 * MainActivity through create, start and resume. The start and every test run the game through it.
 */
public class GameHost {
	static GameServer server;

	private static final Duration FRAME = Duration.ofMillis(16);
	private static final Duration TAP = Duration.ofMillis(300);
	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public GameHost() {
		this(new BillingStandIn());
	}

	public GameHost(IInAppBillingService.Stub billing) {
		startServer();
		// AsyncTasks run one after another, as execute() does on Android, and are counted so
		// that settle() can wait for them.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			background.execute(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
		// Frames follow the clock, so endless animations (the loading stone) don't spin the looper.
		ShadowChoreographer.setPaused(true);
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		for (Field f : R.raw.class.getFields()) {
			try {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + f.getInt(null)),
						new ShadowMediaPlayer.MediaInfo(60000, 0));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		activity = controller.get();
		// The loading overlay waits for its background task, then fades out.
		View loading = activity.findViewById(R.id.activity_main_loading_layout);
		for (int i = 0; i < 40 && loading.getVisibility() != View.GONE; i++) {
			idle(Duration.ofMillis(500));
		}
	}

	/** Starts the game server stand-in once and points the game's server setting at it. */
	static synchronized void startServer() {
		if (server == null) {
			try {
				server = GameServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("oreminer.server", "http://127.0.0.1:" + server.port() + "/");
		}
	}

	/** Runs the main looper until background work is done and nothing more is posted. */
	public void settle() {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			boolean quiet = pending.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && pending.get() == 0 || System.currentTimeMillis() > end) {
				break;
			}
			// The game's clock keeps pace with the real time the background work takes.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets game time pass a frame at a time: timers, animations, draws and delayed posts run. */
	public void idle(Duration time) {
		for (long t = 0; t < time.toMillis(); t += FRAME.toMillis()) {
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		}
		settle();
	}

	/**
	 * A tap as a finger makes it: a touch down and up in the middle of the view, then time for the
	 * click to run and for a dialog or menu it opens to be laid out and start sliding in.
	 */
	public void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle(TAP);
	}

	/** Taps the view with that id name, in the open dialog first, else on the main screen. */
	public void tap(String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = null;
		Dialog dialog = openDialog();
		if (dialog != null) {
			view = dialog.findViewById(id);
		}
		if (view == null) {
			view = activity.findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("No view " + idName + " on screen");
		}
		tap(view);
	}

	/**
	 * Robolectric's spinner reports setSelection to the listener at once; Android reports a
	 * selection only on the next layout, which the settings' first-selection skip relies on.
	 */
	@Implements(AbsSpinner.class)
	public static class AndroidSpinner extends ShadowAdapterView<SpinnerAdapter> {
	}

	public Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible text views in the view and the views inside it, each after a space. */
	static String texts(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : "";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	/** Writes the screen, and the open dialog if there is one, as PNG files under target/. */
	public String screenshot(String name) {
		String names = save(activity.getWindow().getDecorView(), name);
		Dialog dialog = openDialog();
		if (dialog != null) {
			names += " " + save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
		return names;
	}

	private static String save(View view, String name) {
		File file = new File("target", name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return file.getPath();
	}
}
