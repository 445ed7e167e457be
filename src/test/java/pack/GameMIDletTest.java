/*
 * Starts the MIDlet once and tests it as it runs for real: its own thread paints the splash, and
 * key events reach its canvas through the emulator's display. Tests run in name order, so the
 * launch check comes before the exit check, which destroys the MIDlet.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The start and the exit, through the MIDlet's own canvas, its own thread and the emulator's key events. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest {

	static MIDlet midlet;

	/**
	 * Taken before the emulator starts, so the splash time is measured from launch.
	 */
	static long started;

	@BeforeClass
	public static void start() {
		started = System.currentTimeMillis();
		midlet = GameCanvasTest.startGame();
	}

	@Test
	public void launchShowsTheSplashScreensThenTheMainMenu() throws Exception {
		assertTrue(midlet instanceof GameMIDlet);
		while (Display.getDisplay(midlet).getCurrent() == null) {
			Thread.sleep(20);
		}
		assertTrue(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas);
		assertEquals(2, GameAssets.screen);
		// Polls for up to 20 s after the launch for the splash to end.
		while (GameAssets.screen == 2 && System.currentTimeMillis() - started < 20000) {
			Thread.sleep(20);
		}
		assertEquals(3, GameAssets.screen);
		// 80 splash frames at about 25 frames a second
		assertTrue(System.currentTimeMillis() - started >= 3000);
	}

	@Test
	public void menuExitDestroysTheMidlet() throws Exception {
		// Keys sent through the emulator's display go to the MIDlet's own canvas, not to a
		// test-made one.
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		for (int i = 0; i < 5; i++) {
			display.keyPressed(GameCanvasTest.DOWN);
			display.keyReleased(GameCanvasTest.DOWN);
		}
		display.keyPressed(GameCanvasTest.FIRE);
		// Waits at most 500 × 20 ms, that is 10 s, for the emulator to stop reporting this MIDlet
		// as current.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(20);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
