package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.lanlaren.acontactnext.dataitems.ClassCustomTheme;
import ru.lanlaren.acontactnext.lazylist.LazyListImageLoader;
import ru.lanlaren.acontactnext.utils.JSONParser;
import stubs.catalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void catalogueListsThemesAndServesThumbnailsAndZips() throws Exception {
		File dir = folder.getRoot();
		Files.write(new File(dir, "blue.acn.theme.zip").toPath(), "blue zip".getBytes());
		Files.write(new File(dir, "red.acn.theme.zip").toPath(), "red zip".getBytes());
		Files.write(new File(dir, "red.properties").toPath(), "title=Red\nseries=Warm\nauthor=Ann\nversion=1.2\n".getBytes());
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "red.1.png"));
		CatalogServer server = new CatalogServer(dir, 0);
		try {
			JSONObject json = new JSONParser().getJSONFromUrl(server.getUrl() + "en_EN/?json=agcontactsthemes.get_themes");
			assertEquals("ok", json.getString("status"));
			JSONArray themes = json.getJSONArray("themes");
			assertEquals(2, themes.length());
			assertEquals("blue", themes.getJSONObject(0).getString("title"));
			JSONObject red = themes.getJSONObject(1);
			String[] lines = red.getString("excerpt").split("\\r?\\n");
			ClassCustomTheme theme = new ClassCustomTheme(red.getInt("id"), red.getString("title"), lines[0], lines[1], lines[2], lines[3],
					red.getString("thumb1"), red.getString("thumb2"), red.getString("thumb3"));
			assertEquals("2 Red Warm Ann 1.2", theme.id + " " + theme.title + " " + theme.series + " " + theme.author + " " + theme.version);
			InputStream is = new URL(theme.downloadURL).openStream();
			assertEquals("red zip", new String(is.readAllBytes()));
			is.close();

			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			new LazyListImageLoader(RuntimeEnvironment.getApplication(), 0, 0).DisplayImage(theme.thumb1URL, view);
			for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 4); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Drawable drawable = view.getDrawable();
			assertEquals(3, ((BitmapDrawable) drawable).getBitmap().getHeight());

			assertNull(new JSONParser().getJSONFromUrl(server.getUrl() + "blue.2.png"));
		} finally {
			server.stop();
		}
	}
}
