package com.ralvavex.screen;

import com.ralvavex.screen.script.IScript;

/**
 * The running game as the theme's objects see it: the host's observer, which names the current
 * theme, and the current scene with its script. The host hands both in with Init.
 */
public class JoyGame {
	/** The host's side: the folder of the theme being shown. */
	public interface SysObserver {
		String getCurrentTheme();
	}

	public static class Scene {
		private final IScript script;

		public Scene(IScript script) {
			this.script = script;
		}

		public IScript GetScript() {
			return script;
		}
	}

	private static final JoyGame instance = new JoyGame();
	private SysObserver observer;
	private Scene currentScene;

	public static JoyGame GetInstance() {
		return instance;
	}

	public void Init(SysObserver observer, IScript script) {
		this.observer = observer;
		this.currentScene = new Scene(script);
	}

	public SysObserver GetSysObserver() {
		return observer;
	}

	public Scene GetCurrentScene() {
		return currentScene;
	}
}
