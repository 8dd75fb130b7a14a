package com.sysavel.hellovegas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startsTheGame() throws Exception {
		ActivityController<GameActivity> game = Game.start();
		GameActivity activity = game.get();

		List<String> keyhashes = Game.calls("SendKeyhash");
		assertEquals(1, keyhashes.size());
		assertTrue(keyhashes.get(0), keyhashes.get(0).matches("[A-Za-z0-9+/]{27}=\\\\n"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertTrue(GameActivity.isForeground());

		game.pause();
		assertEquals(false, GameActivity.isForeground());
		game.stop().destroy();
	}
}
