// Stand-in for the Leonids library: particles are ImageViews over the activity that fly, turn and fade.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ParticleSystem {

	private final Activity activity;
	private final int maxParticles;
	private final int drawableResId;
	private final Bitmap bitmap;
	private final long timeToLive;
	private float speedMin;
	private float speedMax;
	private float rotationSpeed;
	private long fadeOut;
	private int alive;

	public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive) {
		this(a, maxParticles, drawableRedId, null, timeToLive);
	}

	public ParticleSystem(Activity a, int maxParticles, Bitmap bitmap, long timeToLive) {
		this(a, maxParticles, 0, bitmap, timeToLive);
	}

	private ParticleSystem(Activity a, int maxParticles, int drawableResId, Bitmap bitmap,
			long timeToLive) {
		this.activity = a;
		this.maxParticles = maxParticles;
		this.drawableResId = drawableResId;
		this.bitmap = bitmap;
		this.timeToLive = timeToLive;
	}

	/** Speeds in dp per millisecond. */
	public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		return this;
	}

	/** Degrees per second. */
	public ParticleSystem setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
		return this;
	}

	/** Fades over the last milliseconds of each particle's life instead of over all of it. */
	public ParticleSystem setFadeOut(long millisecondsBeforeEnd) {
		this.fadeOut = millisecondsBeforeEnd;
		return this;
	}

	/** Must run on the main thread. */
	public void oneShot(View emitter, int numParticles) {
		final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		int[] from = new int[2];
		int[] to = new int[2];
		emitter.getLocationInWindow(from);
		parent.getLocationInWindow(to);
		float density = activity.getResources().getDisplayMetrics().density;

		for (int i = 0; i < numParticles && alive < maxParticles; i++) {
			final ImageView particle = new ImageView(activity);
			if (bitmap != null) {
				particle.setImageBitmap(bitmap);
			} else {
				particle.setImageResource(drawableResId);
			}
			int width = Math.max(0, particle.getDrawable().getIntrinsicWidth());
			int height = Math.max(0, particle.getDrawable().getIntrinsicHeight());
			final float x = from[0] - to[0] + (emitter.getWidth() - width) / 2f;
			final float y = from[1] - to[1] + (emitter.getHeight() - height) / 2f;
			double angle = Math.random() * 2 * Math.PI;
			float speed = (speedMin + (float) Math.random() * (speedMax - speedMin)) * density;
			final float vx = (float) Math.cos(angle) * speed;
			final float vy = (float) Math.sin(angle) * speed;
			// Without setFadeOut this stub fades a particle over its whole life, whereas Leonids
			// keeps it opaque.
			final long fadeTime = (fadeOut > 0) ? Math.min(fadeOut, timeToLive) : timeToLive;

			particle.setTranslationX(x);
			particle.setTranslationY(y);
			parent.addView(particle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			alive++;

			ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
			animator.setDuration(timeToLive);
			animator.setInterpolator(null);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float t = (Float) animation.getAnimatedValue();
					particle.setTranslationX(x + vx * t);
					particle.setTranslationY(y + vy * t);
					particle.setRotation(rotationSpeed * t / 1000);
					particle.setAlpha(Math.min(1, (timeToLive - t) / fadeTime));
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					parent.removeView(particle);
					alive--;
				}
			});
			animator.start();
		}
	}
}
