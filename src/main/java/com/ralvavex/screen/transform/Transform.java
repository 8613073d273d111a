/*
 * Time-based animations that drive a render object from a progress value. Each instance registers
 * itself under a generated name in a static map. Factories pick an Interpolation by the name of
 * one of its public static fields. transform advances the elapsed time and passes the eased
 * progress to the subclass update. Finishing removes the transform from the map and notifies its
 * listener, and setting a null target also removes it.
 */
package com.ralvavex.screen.transform;

import com.ralvavex.engine.math.Interpolation;
import com.ralvavex.screen.objects.RenderObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class Transform {

	private static final String prefix = "transform";
	private static final String classPrefix = "";
	private static int transformCount = 0;
	private static Map<String, Transform> mem = new HashMap<>();

	protected boolean isEnd = false;

	protected final String transformName;
	protected Interpolation interpolation;
	private float duration;
	private float time;
	private TransformListener listener;

	protected RenderObject target;

	public static Transform PosTransform(float x, float y, float duration,
			String type) {
		Transform tf = new PosTransform(x, y, duration);
		tf.interpolation = getInterpolation(type);
		return tf;
	}

	public static Transform alphaTransform(float start, float end, String type) {
		Transform tf = new AlphaTransform(start, end);
		tf.interpolation = getInterpolation(type);
		return tf;
	}

	public static Transform findTransform(String name) {
		return mem.get(name);
	}

	/**
	 * The lookup uses reflection; an unknown name prints the trace and yields null, which
	 * transform treats as linear progress.
	 */
	private static Interpolation getInterpolation(String type) {
		Field f;
		Interpolation value = null;
		try {
			f = Interpolation.class.getField(type);
			value = (Interpolation) f.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static Transform rotationTransform(float start, float end,
			String type) {
		Transform tf = new RotationTransform(start, end);
		tf.interpolation = getInterpolation(type);
		return tf;
	}

	public static Transform scaleTransform(float start, float end,
			float duration, String type) {
		Transform tf = new ScaleTransform(start, end, duration);
		tf.interpolation = getInterpolation(type);
		return tf;
	}

	public Transform(float duration) {
		// Names run transform0, transform1 and so on, from a counter shared by all transforms.
		transformName = prefix + transformCount++;
		this.duration = duration;
		this.time = 0;
		mem.put(transformName, this);
	}

	public String getName() {
		return transformName;
	}

	protected abstract void setActor(RenderObject actor);

	public void setListener(TransformListener listener) {
		this.listener = listener;
	}

	public void setTarget(RenderObject t) {
		target = t;
		if (null == target) {
			mem.remove(getName());
		} else {
			setActor(target);
		}
	}

	public boolean transform(float deltaTime) {
		if (!isEnd) {
			time += deltaTime;
			// With a duration of 0, the first call ends at once and update gets 1, with no
			// division by zero.
			if (time >= duration) {
				isEnd = true;
			}

			float percent = 1;
			if (!isEnd) {
				percent = time / duration;
				if (interpolation != null) {
					percent = interpolation.apply(percent);
				}
			}

			update(percent);

			if (isEnd) {
				mem.remove(transformName);
				if (null != listener) {
					listener.transfromEnd(getName());
				}
			}
			// This is true only on the call that finishes; later calls do nothing and return
			// false.
			return isEnd;
		}
		return false;
	}

	protected abstract void update(float percent);
}
