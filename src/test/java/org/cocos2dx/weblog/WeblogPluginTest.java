/*
 * Robolectric tests of WeblogPlugin that read each post from Game.posts, waiting up to 5 seconds
 * for it. Each send posts a json_list form value wrapping one item that holds its log type and the
 * JSON value. Purchase and back-key logs add action_info fields built from their arguments.
 */
package org.cocos2dx.weblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysavel.hellovegas.Game;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeblogPluginTest {

	private static String posted() throws InterruptedException {
		return Game.posts.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void postsEachLogType() throws Exception {
		Game.start();
		WeblogPlugin weblog = WeblogPlugin.getInstance();
		weblog.sendActionLog("{\"category\":\"Lobby\"}");
		assertEquals("json_list={\"data\":[{\"logtype\":\"actionlog\",\"value\":{\"category\":\"Lobby\"}}]}", posted());
		weblog.sendSoundLog("{\"sound\":\"on\"}");
		assertEquals("json_list={\"data\":[{\"logtype\":\"soundlog\",\"value\":{\"sound\":\"on\"}}]}", posted());
		weblog.sendCommonLog("{\"step\":3}");
		assertEquals("json_list={\"data\":[{\"logtype\":\"commlog\",\"value\":{\"step\":3}}]}", posted());

		weblog.sendPurchaseActionLog("coin_1", "12345678901234567890", null);
		String purchase = posted();
		// A 20-character receipt is cut to 8 characters plus a dot and followed by its length,
		// giving "R(12345678./20)"; a null signature gives "S(null)".
		assertTrue(purchase, purchase.contains("\"category_info\":\"coin_1\",\"action\":\"ENTER(P)\",\"action_info\":\"R(12345678.\\/20)\\/S(null)\""));
		weblog.sendPurchaseActionLog("coin_1", "", "short");
		// An empty receipt prints as R(null); "short" keeps its full text, with length 5.
		assertTrue(posted().contains("\"action_info\":\"R(null)\\/S(short\\/5)\""));
		weblog.sendBackkeyActionLog("500", "Lobby");
		assertTrue(posted().contains("\"action_info\":\"Show Popup\\/Lobby\",\"staytime\":\"\",\"isplaynow\":\"\",\"coin\":\"500\""));
	}

	@Test
	public void sendsNothingWithoutAnActionOrValidJson() throws Exception {
		Game.start();
		WeblogPlugin weblog = WeblogPlugin.getInstance();
		weblog.sendBackkeyActionLog("500", "Lobby");
		weblog.sendBackkeyCancelActionLog("500", "Lobby");
		weblog.sendPurchaseActionLog("coin_1", "r", "s");
		weblog.sendCommonLog("not json");
		weblog.sendActionLog("{broken");
		// Back-key and purchase logs need a prior action log, and invalid JSON posts nothing, so
		// no post arrives within 1 second.
		assertNull(Game.posts.poll(1, TimeUnit.SECONDS));
	}
}
