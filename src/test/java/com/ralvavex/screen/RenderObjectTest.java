/*
 * Checks the engine's render objects against the recording stubs. Each test builds actors from
 * JSON through RenderObject.createRObj, runs them frame by frame with DrawAction on a fresh
 * SpriteBatch, and reads back what was drawn, where objects moved, which touches reached the
 * listener or the script, and which end callbacks fired. A new Theme before each test makes a
 * temporary folder of images and an atlas, installs the Android backend in Gdx and initialises
 * JoyGame. So script calls start empty, and the frame time stays at its default until a test sets
 * it with setDeltaTime.
 */
package com.ralvavex.screen;

import static org.junit.Assert.*;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShapeRenderer;
import com.ralvavex.screen.drawable.DrawableFactory;
import com.ralvavex.screen.drawable.JoyEmptyDrawable;
import com.ralvavex.screen.effect.Effect;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.objects.JoySpriteDyn;
import com.ralvavex.screen.objects.JoySpriteSt;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.transform.Transform;
import com.ralvavex.screen.util.TouchEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderObjectTest {
	Theme theme;

	@Before
	public void setUp() throws Exception {
		theme = new Theme();
	}

	/**
	 * Every actor gets a 0,0,50,40 box and bg.png; a null type leaves joy_actor_type out entirely,
	 * which is how the missing-type case is reached.
	 */
	JSONObject actor(Object type, String name, String pos) {
		JSONObject data = new JSONObject().put("joy_actor_name", name).put("joy_actor_pos", pos)
				.put("joy_actor_box", "0, 0, 50, 40").put("path", theme.file("bg.png"));
		return type == null ? data : data.put("joy_actor_type", type);
	}

	/**
	 * A fresh batch holds only this frame's calls; each call also advances the object's transforms
	 * and effects by the backend's delta time.
	 */
	static String drawn(RenderObject object) {
		SpriteBatch batch = new SpriteBatch();
		object.DrawAction(batch, true);
		return batch.getDrawn().toString();
	}

	@Test
	public void createRObjMakesSpritesThatDrawTheirDrawableOrTheNullObject() throws Exception {
		RenderObject st = RenderObject.createRObj(actor(1, "bg", "10, 20"));
		assertEquals(JoySpriteSt.class, st.getClass());
		// bg.png is 50x40, so the drawn size comes from the image while the position comes from
		// joy_actor_pos.
		assertEquals("[bg.png at (10.0, 20.0) size 50.0x40.0 rotation 0.0 scale 1.0x1.0 alpha 1.0]", drawn(st));

		// Type 0 with a skin gives a dynamic sprite drawn from the atlas region named by draw_file
		// without its extension: the 20x20 star region, not the 50x40 box.
		JSONObject skinned = actor(0, "star", "5, 6");
		skinned.remove("path");
		skinned.put("skin", theme.file("spinedata/Pic.atlas")).put("draw_file", "star.png");
		RenderObject dyn = RenderObject.createRObj(skinned);
		assertEquals(JoySpriteDyn.class, dyn.getClass());
		assertEquals("[star at (5.0, 6.0) size 20.0x20.0 rotation 0.0 scale 1.0x1.0 alpha 1.0]", drawn(dyn));

		// Type 2 and a missing type both give the null object, which draws nothing.
		assertTrue(RenderObject.createRObj(actor(2, "x", "0,0")).isNull());
		assertTrue(RenderObject.createRObj(actor(null, "x", "0,0")).isNull());
		assertEquals("[]", drawn(RenderObject.createRObj(actor(null, "x", "0,0"))));

		// an image or a skin page that fails to load gives the null object too
		Files.writeString(new File(theme.dir, "notes.png").toPath(), "not an image");
		assertTrue(RenderObject.createRObj(actor(1, "x", "0,0").put("path", theme.file("notes.png"))).isNull());
		// gone.png is read as the page name, and no such file is written.
		Files.writeString(new File(theme.dir, "broken.atlas").toPath(), "\ngone.png\nstar\n  xy: 0, 0\n  size: 2, 2\n");
		// skinned is reused, so only the skin differs from the case that loaded.
		skinned.put("skin", theme.file("broken.atlas"));
		assertTrue(RenderObject.createRObj(skinned).isNull());

		// A missing file gives null from the factory, while JSON with no path gives the empty
		// drawable.
		assertNull(DrawableFactory.createDrawable(new JSONObject().put("path", theme.file("none.png"))));
		assertTrue(DrawableFactory.createDrawable(new JSONObject()) instanceof JoyEmptyDrawable);
	}

	@Test
	public void doActionHandsTouchesInsideToTheListenerAndDragsFollowers() {
		RenderObject object = RenderObject.createRObj(actor(1, "bg", "100, 100"));
		List<String> touches = new ArrayList<String>();
		object.registerListener((name, type, ax, ay, x, y, dx, dy, pointer) -> touches.add(name + " " + x + "," + y));
		// Position 100,100 plus the 50x40 box spans 100..150 by 100..140, so 120,130 is inside:
		// the listener gets it and DoAction returns false.
		assertFalse(object.DoAction(new TouchEvent(TouchEvent.TOUCH_DOWN, 120, 130, 0, 0, 0)));
		// 10,10 is outside and there is no focus, so DoAction returns true and the listener is not
		// called.
		assertTrue(object.DoAction(new TouchEvent(TouchEvent.TOUCH_DOWN, 10, 10, 0, 0, 0)));
		object.setFocus(true);
		// With focus the touch-up reaches the listener even outside the box.
		assertFalse(object.DoAction(new TouchEvent(TouchEvent.TOUCH_UP, 10, 10, 0, 0, 0)));
		assertEquals(Arrays.asList("bg 120.0,130.0", "bg 10.0,10.0"), touches);
		object.setFocus(false);
		object.Hide();
		assertTrue(object.DoAction(new TouchEvent(TouchEvent.TOUCH_DOWN, 120, 130, 0, 0, 0)));
		object.UnHide();

		RenderObject child = RenderObject.createRObj(actor(1, "child", "0, 0"));
		object.addChild(child);
		object.setFollowType(RenderObject.FOLLOWX);
		// FOLLOWX applies only the x delta: x goes 100 to 107, y stays 100, the box and the child
		// move by 7, and the listener is not called.
		assertFalse(object.DoAction(new TouchEvent(TouchEvent.TOUCH_MOVE, 120, 130, 7, 9, 0)));
		assertEquals(107, object.getPositon().x, 0);
		assertEquals(100, object.getPositon().y, 0);
		assertEquals("107.0,100.0,50.0,40.0", object.getActorBox());
		assertEquals(7, child.getPositon().x, 0);
		assertEquals(2, touches.size());

		RenderObject plain = RenderObject.createRObj(actor(1, "plain", "0, 0"));
		// With no listener the touch goes to the script as event_touch, with the event type, x, y,
		// both deltas and the pointer as its message.
		plain.DoAction(new TouchEvent(TouchEvent.TOUCH_UP, 1, 2, 0, 0, 3));
		assertEquals(Arrays.asList("event_touch plain 1,1.0,2.0,0.0,0.0,3"), theme.scriptCalls);
	}

	@Test
	public void collideHideResetAndDebugBox() {
		RenderObject a = RenderObject.createRObj(actor(1, "a", "0, 0"));
		RenderObject b = RenderObject.createRObj(actor(1, "b", "40, 30"));
		RenderObject c = RenderObject.createRObj(actor(1, "c", "60, 0"));
		// a spans 0..50 by 0..40; b at 40,30 overlaps its corner, c starts at 60, past a's right
		// edge, and null never collides.
		assertTrue(a.CheckCollide(b));
		assertFalse(a.CheckCollide(c));
		assertFalse(a.CheckCollide(null));

		a.addChild(b);
		a.Hide();
		assertTrue(b.isHide());
		assertEquals("[]", drawn(a));
		a.UnHide();
		assertFalse(b.isHide());

		a.Move(5, 5);
		a.setRotation(30);
		a.setScale(2);
		a.Hide();
		// reset restores a's position, rotation, scale and visibility but leaves the child alone:
		// b stays at 40 and hidden.
		a.reset();
		assertEquals(0, a.getPositon().x, 0);
		assertEquals(0, a.getRotation(), 0);
		assertEquals(1, a.getScaleX(), 0);
		assertFalse(a.isHide());
		assertEquals(40, b.getPositon().x, 0);
		assertTrue(b.isHide());

		ShapeRenderer renderer = new ShapeRenderer();
		// The red and the green outlines trace the same 0,0 to 50,40 rectangle, with their edges
		// in different orders.
		a.DrawDebug(renderer);
		assertEquals(Arrays.asList("RED 0.0,0.0 50.0,0.0", "RED 0.0,0.0 0.0,40.0", "RED 50.0,40.0 50.0,0.0",
				"RED 50.0,40.0 0.0,40.0", "GREEN 0.0,0.0 50.0,0.0", "GREEN 0.0,0.0 0.0,40.0",
				"GREEN 50.0,0.0 50.0,40.0", "GREEN 0.0,40.0 50.0,40.0"), renderer.getLines());

		// a new box moves with its own offsets
		a.setActorBox(-5, -5, 5, 5);
		// The box corners are offsets from the position: after Move(10,0) it starts at 10-5, 0-5 =
		// 5,-5 and is 5-(-5) = 10 wide and high.
		a.Move(10, 0);
		assertEquals("5.0,-5.0,10.0,10.0", a.getActorBox());
	}

	@Test
	public void transformsRunFrameByFrameToTheirEndValue() {
		RenderObject object = RenderObject.createRObj(actor(1, "bg", "0, 0"));
		theme.backend.setDeltaTime(0.25f);
		List<String> ended = new ArrayList<String>();
		Transform pos = Transform.PosTransform(100, 40, 1, "pow2In");
		Transform alpha = Transform.alphaTransform(1, 0, "no such");
		Transform rotation = Transform.rotationTransform(0, 90, "linear");
		Transform scale = Transform.scaleTransform(1, 3, 0.5f, "linear");
		for (Transform t : Arrays.asList(pos, alpha, rotation, scale)) {
			t.setListener(ended::add);
			object.addTransform(t);
		}
		drawn(object);
		// After one 0.25 s frame, pow2In(0.25) = 0.0625 of 100 gives 6.25; the unknown easing acts
		// linearly on alpha (1 to 0.75), rotation reaches 22.5 of 90, and the half-second scale
		// goes 1 to 2.
		assertEquals(6.25f, object.getPositon().x, 0.001f);
		assertEquals(0.75f, object.getAlpha(), 0.001f);
		assertEquals(22.5f, object.getRotation(), 0.001f);
		assertEquals(2, object.getScaleX(), 0.001f);
		assertSame(pos, Transform.findTransform(pos.getName()));
		// The second frame ends the scale: it drops out of the lookup by name and its listener
		// gets the name.
		drawn(object);
		assertNull(Transform.findTransform(scale.getName()));
		assertEquals(Arrays.asList(scale.getName()), ended);
		drawn(object);
		drawn(object);
		// Five frames, 1.25 s, pass every end, so each value lands exactly on its target.
		drawn(object);
		assertEquals(100, object.getPositon().x, 0);
		assertEquals(40, object.getPositon().y, 0);
		assertEquals(0, object.getAlpha(), 0);
		assertEquals(90, object.getRotation(), 0);
		assertEquals(3, object.getScaleX(), 0);
		assertEquals(4, ended.size());

		// Offsets are added to the current values: one frame takes x from 100 to 105, and two more
		// bring x to 110, y to 40-20 = 20, rotation to 90+45 = 135 and scale to 3+1 = 4.
		object.setActorTransform(10, -20, 45, 1, 0.5f);
		drawn(object);
		assertEquals(105, object.getPositon().x, 0.001f);
		// Its end goes to the script as event_end with transform_end, and only once it finishes.
		assertTrue(theme.scriptCalls.isEmpty());
		drawn(object);
		drawn(object);
		assertEquals(110, object.getPositon().x, 0.001f);
		assertEquals(20, object.getPositon().y, 0.001f);
		assertEquals(135, object.getRotation(), 0.001f);
		assertEquals(4, object.getScaleX(), 0.001f);
		assertEquals(Arrays.asList("event_end bg transform_end"), theme.scriptCalls);
	}

	@Test
	public void effectsDrawTheTargetThroughTheirShaderAndTellTheEnd() {
		// With 0.5 s frames the first draw shows percent 0.25 for every effect but vsquare, which
		// shows 0.5.
		theme.backend.setDeltaTime(0.5f);
		String[] names = { "fade", "hopen", "hstrip", "lbscale", "vopen", "vsquare", "blind" };
		// hstrip sets piece as an int (20) and vsquare as a float (10.0); the strict shader stub
		// throws if the source declares the other type.
		String[] uniforms = { "{percent=0.25}", "{percent=0.25, width=320.0}",
				"{percent=0.25, piece=20, height=470.0, width=320.0}", "{percent=0.25, width=320.0, height=470.0}",
				"{percent=0.25, height=470.0}", "{percent=0.5, height=470.0, piece=10.0}", "{percent=0.25, height=470.0}" };
		for (int i = 0; i < names.length; i++) {
			RenderObject object = RenderObject.createRObj(actor(1, names[i], "0, 0"));
			List<String> ended = new ArrayList<String>();
			object.SetActorEffeect(names[i], ended::add);
			SpriteBatch batch = new SpriteBatch();
			object.DrawAction(batch, true);
			assertEquals(names[i] + ".glsl" + uniforms[i], batch.getDrawn().get(0).shader.toString());
			// The effect puts the default shader back after drawing, so later draws are
			// unaffected.
			assertNull(batch.getShader());
			for (int frame = 0; frame < 4; frame++) {
				object.DrawAction(batch, true);
			}
			assertEquals(Arrays.asList(names[i]), ended);
		}
		RenderObject object = RenderObject.createRObj(actor(1, "bg", "0, 0"));
		// An unknown name makes no effect, so the object draws without a shader.
		object.SetActorEffeect("unknown", null);
		assertNull(Effect.createEffectfromName("unknown", object, null));
		SpriteBatch batch = new SpriteBatch();
		object.DrawAction(batch, true);
		assertNull(batch.getDrawn().get(0).shader);
	}
}
