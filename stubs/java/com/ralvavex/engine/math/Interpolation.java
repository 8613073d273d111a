/* Stand-in for the engine's Interpolation: maps a fraction 0..1 of the time to 0..1 of the change. */
package com.ralvavex.engine.math;

public abstract class Interpolation {
	/**
	 * Only apply(a) exists here; libGDX also has apply(start, end, a).
	 */
	public abstract float apply(float a);

	public static final Interpolation linear = new Interpolation() {
		public float apply(float a) {
			return a;
		}
	};

	public static final Interpolation fade = new Interpolation() {
		public float apply(float a) {
			return a * a * a * (a * (a * 6 - 15) + 10);
		}
	};

	public static final Interpolation pow2 = new Interpolation() {
		public float apply(float a) {
			return a <= 0.5f ? 2 * a * a : 1 - 2 * (1 - a) * (1 - a);
		}
	};

	public static final Interpolation pow2In = new Interpolation() {
		public float apply(float a) {
			return a * a;
		}
	};

	public static final Interpolation pow2Out = new Interpolation() {
		public float apply(float a) {
			return 1 - (1 - a) * (1 - a);
		}
	};

	public static final Interpolation sine = new Interpolation() {
		public float apply(float a) {
			// Math.cos here, not libGDX's table-based MathUtils.cos.
			return (1 - (float) Math.cos(a * Math.PI)) / 2;
		}
	};

	public static final Interpolation sineIn = new Interpolation() {
		public float apply(float a) {
			return 1 - (float) Math.cos(a * Math.PI / 2);
		}
	};

	public static final Interpolation sineOut = new Interpolation() {
		public float apply(float a) {
			return (float) Math.sin(a * Math.PI / 2);
		}
	};
}
