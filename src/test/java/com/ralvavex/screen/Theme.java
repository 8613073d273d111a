package com.ralvavex.screen;

import com.ralvavex.engine.backends.android.AndroidBackend;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.serialization.JoyFileIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * A theme folder for the engine objects' tests: bg.png (50x40) and spinedata/Pic.atlas, whose
 * regions are num_0..num_9 (30x41), num_split (10x10), star (20x20) and the analog clock's
 * clk_B, clk_H, clk_F, clk_S (40x40); font.ttf, a copy of a font of this machine. The host's part (backend,
 * observer, script) is set up with it; the script's calls are kept in scriptCalls.
 */
public class Theme {
	public final File dir;
	public final List<String> scriptCalls = new ArrayList<String>();
	public final AndroidBackend backend = AndroidBackend.init(RuntimeEnvironment.getApplication());

	public Theme() throws Exception {
		dir = Files.createTempDirectory("theme").toFile();
		new File(dir, "spinedata").mkdirs();
		ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "bg.png"));
		ImageIO.write(new BufferedImage(512, 64, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "spinedata/Pic.png"));
		StringBuilder atlas = new StringBuilder("\nPic.png\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n");
		for (int i = 0; i < 10; i++) {
			region(atlas, "num_" + i, i * 30, 30, 41);
		}
		region(atlas, "num_split", 300, 10, 10);
		region(atlas, "star", 320, 20, 20);
		for (String hand : new String[] { "B", "H", "F", "S" }) {
			region(atlas, "clk_" + hand, 340, 40, 40);
		}
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), new File(dir, "font.ttf").toPath());
		Files.writeString(new File(dir, "spinedata/Pic.atlas").toPath(), atlas);
		JoyConfig.screenWidthDestiny = JoyConfig.screenHeightDestiny = 1;
		JoyGame.GetInstance().Init(() -> dir.getPath(),
				(event, actor, message) -> scriptCalls.add(event + " " + actor + " " + message));
	}

	private static void region(StringBuilder atlas, String name, int x, int w, int h) {
		atlas.append(name).append("\n  rotate: false\n  xy: ").append(x).append(", 0\n  size: ").append(w)
				.append(", ").append(h).append("\n  orig: ").append(w).append(", ").append(h)
				.append("\n  offset: 0, 0\n  index: -1\n");
	}

	public JSONObject file(String path) {
		return JoyFileIO.fromPackage(dir.getPath(), path, false, "out.dll");
	}
}
