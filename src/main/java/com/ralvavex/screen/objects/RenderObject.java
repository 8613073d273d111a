/*
 * Holds the shared state and behaviour of a scene actor built from JSON data: a factory picks the
 * concrete subclass, and initialize parses name, position, hide flag and box, scaling the
 * coordinates by the screen density factors. Position, collision box and child objects move
 * together: Move shifts the position, rebuilds the box from offsets stored in initData and repeats
 * the same delta on every child. Each frame DrawAction advances transforms on key frames and then
 * draws through the effect or onDraw. Touch input enters through DoAction, which either drags the
 * object by its follow type or forwards the event to the listener, effect and subclass hook.
 * initialize must run before the box, hierarchy or reset methods, because it creates initData and
 * the child list.
 */
package com.ralvavex.screen.objects;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.graphics.Color;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShapeRenderer;
import com.ralvavex.screen.JoyConfig;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.screen.base.JoyPoint;
import com.ralvavex.screen.base.JoyRectangle;
import com.ralvavex.screen.base.JoyUtils;
import com.ralvavex.screen.debug.JoyDebug;
import com.ralvavex.screen.effect.Effect;
import com.ralvavex.screen.effect.EffectListener;
import com.ralvavex.screen.effect.TransformNormal;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.script.IScript;
import com.ralvavex.screen.transform.Transform;
import com.ralvavex.screen.util.JoyException;
import com.ralvavex.screen.util.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderObject {
	private static final String TAG = "RenderObject";
	private String mActorName = "";
	/**
	 * Kept private behind getPositon, which hands out copies, so a caller editing the returned
	 * point never moves the object.
	 */
	private JoyPoint mPositon = null;
	protected JoyPoint mDrawPosition = null;
	protected boolean mIsHide = false;
	private Effect mEffect = null;
	private String mEffectName = "";
	protected boolean isFocus = false;
	/**
	 * Collision box in screen units; its x and y track the position plus the left and bottom
	 * offsets, while width and height are fixed when setActorBox runs.
	 */
	protected JoyRectangle mActorBox;
	private TouchListener mTouchListener;
	private float _rotation;
	private float _scaleX;
	private float _scaleY;
	private float alpha;
	protected TransformNormal _transform;

	public static final int EVENT_DATA_TYPE_DYNAMIC = 0;
	public static final int EVENT_DATA_TYPE_STATIC = 1;
	public static final int EVENT_DATA_TYPE_SWITCHABLE = 2;
	/**
	 * Box offsets plus the starting position and hide flag; updateBox, getBlPos, getAnchor and
	 * reset read from it.
	 */
	private RenderObjectInitData initData;

	/**
	 * Hide, UnHide and Move recurse into these, so a whole subtree is hidden, shown or moved at
	 * once.
	 */
	private List<RenderObject> children;
	private RenderObject parent;

	private List<Transform> transforms = new ArrayList<Transform>();
	
	// render object follow type
	public static final int NORMAL = 0;
	public static final int FOLLOWX = 1;// follow right move x axis
	public static final int FOLLOWY = 2;
	public static final int FOLLOWXY = 3;
	private int followType = NORMAL;

	// creates the concrete render object that the data names
	public static RenderObject createRObj(JSONObject data) {
		// Type 2 and any unknown type fall to the default branch, and a JoyException while reading
		// the type also yields a NullObject, so this never returns null.
		RenderObject object;
		try {
			int type = data.getInt("joy_actor_type");
			switch (type) {
			case EVENT_DATA_TYPE_DYNAMIC:
				object = new JoySpriteDyn(data);
				break;
			case EVENT_DATA_TYPE_STATIC:
				object = new JoySpriteSt(data);
				break;
			default:
				object = createNullObject();
				break;
			}
		} catch (JoyException e) {
			object = createNullObject();
		}
		return object;
	}

	protected void initialize(JSONObject data) {
		initData = new RenderObjectInitData();
		// Actor Name
		setActorName(data.getString("joy_actor_name"));
		// Position
		String[] str = data.getString("joy_actor_pos").split(",");
		// The position string is "x, y"; for example "10, 20" with density factors 2 and 1.5
		// becomes (20, 30).
		float x = Float.parseFloat(str[0].trim());
		float y = Float.parseFloat(str[1].trim());
		x *= JoyConfig.screenWidthDestiny;
		y *= JoyConfig.screenHeightDestiny;
		setPositon(new JoyPoint(x, y));
		// Kept as a separate copy so that reset can return to the starting point after later
		// moves.
		initData.mPositon  = new JoyPoint(this.getPositon().x, this.getPositon().y);

		// is hide
		try {
			mIsHide = data.getBoolean("joy_actor_hide");
			initData.mIsHide = this.mIsHide;
		} catch (Exception e) {
		}

		// Box
		InitBox(data.getString("joy_actor_box"));
		
		//initialize rotation, default is zero
		setRotation(0);
		
		//set scale to configured scale
		setScale(JoyConfig.GetScaleX(), JoyConfig.GetScaleY());
		
		//initialize alpha to 1
		setAlpha(1.0f);
		
		//initialize hierarchy
		initializeChildren();
		
		// Default listener; registerListener can replace it later.
		mTouchListener = new RenderObjectTouchListener(this);
	}

	/**
	 * The box string is "left, bottom, right, top", given as offsets from the position, so it must
	 * be parsed after setPositon.
	 */
	protected void InitBox(String box) {
		String[] str = box.split(",");
		float left = Float.parseFloat(str[0].trim()) * JoyConfig.screenWidthDestiny;
		float bottom = Float.parseFloat(str[1].trim()) * JoyConfig.screenHeightDestiny;
		float right = Float.parseFloat(str[2].trim()) * JoyConfig.screenWidthDestiny;
		float top = Float.parseFloat(str[3].trim()) * JoyConfig.screenHeightDestiny;
		setActorBox(left, bottom, right, top);
		
		JoyDebug.log(TAG, getActorName() + " initialize box: " + mActorBox.toString());
	}
	
	/**
	 * Example: position (100, 50) with offsets left -10, bottom -5, right 30, top 25 gives a
	 * rectangle at (90, 45) of size 40 by 30.
	 */
	private JoyRectangle generateBox(float left, float bottom, float right, float top) {
		// get real width and height
		float realLeft = getPositon().x + left;
		float realBottom = getPositon().y + bottom;
		float realWidth = Math.abs(right - left);
		float realHeight = Math.abs(top - bottom);
		if (realWidth < 0 || realHeight < 0) {
			JoyDebug.log(TAG, "Generate Box Error: width or Height < 0");
		}
		return new JoyRectangle(realLeft, realBottom, realWidth, realHeight);
	}

	// bottom left position of the drawn object, derived from the box offsets
	protected JoyPoint getBlPos() {
		// The box offsets are rescaled by the ratio of drawn size to box size; for example left
		// -10, box width 40 and drawn width 80 put x at position.x - 20.
		float x = getPositon().x + (initData.left == 0 ? 0 : 
			(initData.left / GetCollisonBox().width) * getWidth());
		float y = getPositon().y + (initData.bottom == 0 ? 0 :
			(initData.bottom / GetCollisonBox().height) * getHeight());
		
		return new JoyPoint(x, y);
	}
	
	public JoyPoint getAnchor() {
		// The right and top offsets as fractions of the box size, falling back to 1 when zero;
		// right 30 with box width 40 gives 0.75.
		float x = initData.right == 0 ? 1 : initData.right / GetCollisonBox().width;
		float y = initData.top == 0 ? 1 : initData.top / GetCollisonBox().height;
		return new JoyPoint(x, y);
	}

	// return false if this object handled the touch event, so it need not continue
	public boolean DoAction(TouchEvent event) {
		boolean isContinue = true;
		try {
			if ((JoyUtils.IsPointInRect(mActorBox, event.actionPos) || isFocus) && mIsHide == false) {
				isContinue = false;
				// A move event on a following object only drags it and is not passed to the touch
				// listener.
				if (event.isTouchMove() && getFollowType() != NORMAL) {
					if (getFollowType() == FOLLOWX) {
						Move(event.deltaX, 0);
					}
					
					if (getFollowType() == FOLLOWY) {
						Move(0, event.deltaY);
					}
					
					if (getFollowType() == FOLLOWXY) {
						Move(event.deltaX, event.deltaY);
					}
				} else {
					if (null != mTouchListener) {
						mTouchListener.onTouch(getActorName(), event.type,
								getPositon().x, getPositon().y, event.actionPos.x, event.actionPos.y, event.deltaX, event.deltaY, event.pointer);
					}
				}

				// The effect and the onAction hook receive the event on both the drag path and the
				// listener path.
				if (null != mEffect) {
					mEffect.onAction(event);
				}

				onAction(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isContinue;
	}

	/**
	 * The actor name is not used; only the point is tested against this object's box.
	 */
	public boolean isInActorBox(String actorName, float x, float y) {
		return JoyUtils.IsPointInRect(this.mActorBox, new JoyPoint(x, y));
	}
	/**
	 * Empty hook for subclasses, called after the listener and effect.
	 */
	protected void onAction(TouchEvent event) {
	}

	public abstract void onDraw(SpriteBatch spriteBatch, boolean keyFrame);

	/**
	 * Hidden objects neither draw nor advance transforms; when an effect is set it replaces onDraw
	 * entirely.
	 */
	public void DrawAction(SpriteBatch spriteBatch, boolean keyFrame) {
		if (mIsHide == false) {
			if (keyFrame) {
				transform();
			}
			if (null != mEffect) {
				mEffect.Play(spriteBatch);
			} else {
				onDraw(spriteBatch, keyFrame);
			}
		}
	}

	public abstract float getWidth();

	public abstract float getHeight();

	/**
	 * Hiding recurses, so each descendant logs and hides as well.
	 */
	public void Hide() {
		JoyDebug.log(TAG, "Actor " + getActorName() + " set hide");
		this.setIsHide(true);
		this.hideChildren();
	}

	public void UnHide() {
		JoyDebug.log(TAG, "Actor " + getActorName() + " set show");
		this.setIsHide(false);
		this.unHideChildren();
	}

	/**
	 * getPositon returns a copy, so the changed point only takes effect through setPositon; the
	 * box then keeps its offsets and the children shift by the same delta.
	 */
	public void Move(float x, float y) {
		JoyPoint point = this.getPositon();
		point.x += x;
		point.y += y;

		this.setPositon(new JoyPoint(point.x, point.y));
		// The box keeps its offsets from the position, taken from initData.
		this.updateBox();
		this.moveChildren(x, y);
	}

	/**
	 * Converted to a delta so that children keep their relative placement.
	 */
	public void MoveTo(float x, float y) {
		float deltaX = x - this.getPositon().x;
		float deltaY = y - this.getPositon().y;

		this.Move(deltaX, deltaY);
	}

	public void SetPositon(float x, float y) {
		this.MoveTo(x, y);
	}

	public JoyRectangle GetCollisonBox() {
		return this.mActorBox;
	}

	/**
	 * Only the origin follows the position; width and height stay as generated.
	 */
	protected void updateBox() {
		this.mActorBox.x = getPositon().x + initData.left;
		this.mActorBox.y = getPositon().y + initData.bottom;	
	}

	/**
	 * Writes into initData, so it needs initialize to have created it; right and top are kept only
	 * for getAnchor.
	 */
	public void setActorBox(float left, float bottom,
			float right, float top) {
		initData.left = left;
		initData.bottom = bottom;
		initData.right = right;
		initData.top = top;
		mActorBox = generateBox(left, bottom, right, top);

	}

	public String getActorBox() {
		return mActorBox.toString();
	}

	public boolean CompareActor(String actor) {
		return getActorName().equals(actor);
	}
	
	/**
	 * Replaces any TransformNormal already running.
	 */
	public void setActorTransform(float deltaX, float deltaY, float deltaAngle,
			float deltaScale, float duration) {
		_transform = new TransformNormal(this, deltaX, deltaY, deltaAngle,
				deltaScale, duration);
	}

	/**
	 * Clears both the single transform and the transform list.
	 */
	public void stopActorTransform() {
		this._transform = null;
		this.transforms.clear();
	}

	/**
	 * Uses the frame delta time; the script gets "transform_end" once, since a finished transform
	 * is skipped on later frames.
	 */
	protected void transform() {
		float deltaTime = Gdx.graphics.getDeltaTime();
		if (null != _transform && !_transform.isEnd()) {
			_transform.update(deltaTime);
			if (_transform.isEnd()) {
				IScript script = getScript();
				script.DoCbScript(script.event_end, getActorName(),
						"transform_end");
			}
		}
		
		// A transform that returns true is removed, and i is stepped back so the element that
		// moved into slot i is not skipped.
		for (int i = 0; i < transforms.size(); i++) {
			Transform transform = transforms.get(i);
			if (transform.transform(deltaTime)) {
				transforms.remove(i);
				i--;
			}
		}
	}

	/**
	 * Script of whichever scene is current at the time of the call.
	 */
	final IScript getScript() {
		return JoyGame.GetInstance().GetCurrentScene().GetScript();
	}

	public String getActorName() {
		return mActorName;
	}

	protected void setActorName(String mActorName) {
		this.mActorName = mActorName;
	}

	public void setFocus(boolean isSelected) {
		this.isFocus = isSelected;
	}

	public void release() {
		if (null != mEffect) {
			mEffect.dispose();
		}
	}

	public JSONObject ToJsonObject() {
		return null;
	}

	/**
	 * Red outlines the collision box and green the drawn area from getBlPos with getWidth and
	 * getHeight; exceptions are swallowed so debug drawing never stops the frame.
	 */
	public void DrawDebug(ShapeRenderer renderer) {
		try {
			renderer.setColor(Color.RED);
			renderer.line(mActorBox.x, mActorBox.y, mActorBox.x + mActorBox.width,
					mActorBox.y);
			renderer.line(mActorBox.x, mActorBox.y, mActorBox.x, mActorBox.y
					+ mActorBox.height);
			renderer.line(mActorBox.x + mActorBox.width, mActorBox.y
					+ mActorBox.height, mActorBox.x + mActorBox.width,
					mActorBox.y);
			renderer.line(mActorBox.x + mActorBox.width, mActorBox.y
					+ mActorBox.height, mActorBox.x, mActorBox.y
					+ mActorBox.height);
			
			renderer.setColor(Color.GREEN);
			renderer.line(getBlPos().x, getBlPos().y, getBlPos().x + getWidth(), getBlPos().y);
			renderer.line(getBlPos().x, getBlPos().y, getBlPos().x, getBlPos().y + getHeight());
			renderer.line(getBlPos().x + getWidth(), getBlPos().y, getBlPos().x + getWidth(), getBlPos().y + getHeight());
			renderer.line(getBlPos().x, getBlPos().y + getHeight(), getBlPos().x + getWidth(), getBlPos().y + getHeight());
		} catch (Exception e) {
		}
	}

	public void registerListener(TouchListener listener) {
		mTouchListener = listener;
	}

	public float getScaleX() {
		return _scaleX;
	}

	public float getScaleY() {
		return _scaleY;
	}

	public void setScale(float _scale) {
		setScale(_scale, _scale);
	}

	public void setScale(float _scaleX, float _scaleY) {
		this._scaleX = _scaleX;
		this._scaleY = _scaleY;
	}

	public float getRotation() {
		return _rotation;
	}

	public void setRotation(float _rotation) {
		this._rotation = _rotation;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public static RenderObject createNullObject() {
		return new NullObject();
	}

	public boolean isNull() {
		return false;
	}

	/**
	 * Going through SetPositon moves the box and children back too, but the hide flag is restored
	 * on this object alone, without recursing to its children.
	 */
	public void reset() {
		stopActorTransform();
		setScale(JoyConfig.GetScaleX(), JoyConfig.GetScaleY());
		setRotation(0);
		this.SetPositon(initData.mPositon.x, initData.mPositon.y);
		this.setIsHide(initData.mIsHide);
	}

	private void setIsHide(boolean isHide) {
		this.mIsHide = isHide;
	}

	public boolean isHide() {
		return this.mIsHide;
	}

	private void initializeChildren() {
		children = new ArrayList<RenderObject>();
	}

	/**
	 * Links both ways; removeChild clears the parent link again.
	 */
	public void addChild(RenderObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(RenderObject child) {
		children.remove(child);
		child.setParent(null);
	}

	public RenderObject getParent() {
		return parent;
	}

	public void setParent(RenderObject parent) {
		this.parent = parent;
	}

	private void hideChildren() {
		int len = children.size();
		for (int i = 0; i < len; i++) {
			children.get(i).Hide();
		}
	}

	private void unHideChildren() {
		int len = children.size();
		for (int i = 0; i < len; i++) {
			children.get(i).UnHide();
		}
	}

	private void moveChildren(float x, float y) {
		int len = children.size();
		for (int i = 0; i < len; i++) {
			children.get(i).Move(x, y);
		}
	}

	/**
	 * The transform is bound to this object before it joins the list that transform() advances.
	 */
	public void addTransform(Transform transform) {
		transform.setTarget(this);
		this.transforms.add(transform);
	}

	/**
	 * Unbinds the transform only if it was actually in this object's list.
	 */
	public void removeTransform(Transform transform) {
		if (this.transforms.remove(transform)) {
			transform.setTarget(null);
		}
	}

	public int getFollowType() {
		return followType;
	}

	public void setFollowType(int followType) {
		this.followType = followType;
	}
	
	/**
	 * A new point on each call, so callers cannot alter the stored position.
	 */
	public JoyPoint getPositon() {
		return new JoyPoint(mPositon.x, mPositon.y);
	}
	
	/**
	 * Stores its own copy and refreshes mDrawPosition with another copy.
	 */
	protected void setPositon(JoyPoint positon){
		this.mPositon = new JoyPoint(positon.x, positon.y);
		this.mDrawPosition = getPositon();
	}
	
	/**
	 * Any exception, such as a missing box, is printed and reported as no collision.
	 */
	public boolean CheckCollide(RenderObject actor){
		boolean retVal = false;
		try{
			retVal = this.mActorBox.IsCrossed(actor.mActorBox);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * The old effect is disposed before the new one is created from its name.
	 */
	public void SetActorEffeect(String effect, EffectListener effectCallback )
	{
		if(null != mEffect)
		{
			mEffect.dispose();
		}
		mEffect = Effect.createEffectfromName(effect, this, effectCallback);
	}
}
