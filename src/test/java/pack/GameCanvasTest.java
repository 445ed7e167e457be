/*
 * Drives GameCanvas inside a headless MicroEmulator by calling paint, key and pointer methods
 * directly and checking GameAssets.screen and the canvas's state fields. Screens are compared by
 * number: 3 is the main menu, 12 is level select, 6 is play, 9 is pause, 7 follows a time-out and
 * 8 follows a win. Each test starts from empty record stores and builds its canvas with
 * canvas(unlocked), which seeds the saved level and paints past the splash. Timers are not waited
 * out; startTime, spawnTimerStart and pauseStart are shifted back instead. The music players are
 * closed after each test through reflection.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, each through a GameCanvas made with the running MIDlet as the MIDlet makes its
 * own. The MIDlet's canvas is taken off the display first, so that only the test paints frames.
 */
public class GameCanvasTest {

	/**
	 * Key codes as passed to keyPressed and keyReleased, shared with GameMIDletTest.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static MIDlet midlet;

	/**
	 * Off-screen target for painted frames, the same 480 by 320 size that startGame gives the
	 * device, so pointer coordinates fall on the same layout.
	 */
	final Graphics g = Image.createImage(480, 320).getGraphics();

	GameCanvas c;

	/** Starts the game in MicroEmulator with no display and returns its MIDlet. */
	static MIDlet startGame() {
		// Record stores are kept in memory, which lets emptyStore clear them with deleteStores
		// before each test.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "480", "320",
				"pack.GameMIDlet" });
		return MIDletBridge.getCurrentMIDlet();
	}

	@BeforeClass
	public static void startAndTakeTheMidletsCanvasOff() throws Exception {
		midlet = startGame();
		// Waits at most 1000 × 20 ms, that is 20 s, for the MIDlet's splash to reach the main
		// menu.
		for (int i = 0; i < 1000 && GameAssets.screen != 3; i++) {
			Thread.sleep(20);
		}
		Form form = new Form("");
		Display.getDisplay(midlet).setCurrent(form);
		// setCurrent takes effect later, so this polls until the form is really shown.
		while (Display.getDisplay(midlet).getCurrent() != form) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
	}

	@Before
	public void emptyStore() {
		// Without this a level saved by an earlier test would leave more than level 1 unlocked in
		// canvas(1).
		MIDletBridge.getRecordStoreManager().deleteStores();
	}

	@After
	public void closePlayers() throws Exception {
		// c is still null when a test fails before building a canvas.
		if (c != null) {
			for (Player player : players()) {
				player.close();
			}
		}
	}

	/** A new canvas at the main menu, with levels up to unlocked in the record store. */
	void canvas(int unlocked) throws Exception {
		if (unlocked > 1) {
			// The level is stored as its decimal text, so 4 becomes the one byte of "4", in the
			// store the canvas reads when it is constructed.
			byte[] level = String.valueOf(unlocked).getBytes();
			RecordStore.openRecordStore("CreatureDB", true).addRecord(level, 0, level.length);
		}
		c = new GameCanvas(midlet);
		// The splash lasts 80 frames, so the 81st leaves the canvas on the main menu.
		frames(81);
		assertEquals(3, GameAssets.screen);
	}

	Player[] players() throws Exception {
		// musicPlayers is private, so it is read by reflection; index 0 is the track that plays
		// during play.
		Field field = GameAssets.class.getDeclaredField("musicPlayers");
		field.setAccessible(true);
		return (Player[]) field.get(c.state);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			c.paint(g);
		}
	}

	/**
	 * Press and release with no frame between, so effects applied per painted frame do not happen.
	 */
	void key(int keyCode) {
		c.keyPressed(keyCode);
		c.keyReleased(keyCode);
	}

	/** Holds the key down for n frames. */
	void hold(int keyCode, int n) {
		c.keyPressed(keyCode);
		frames(n);
		c.keyReleased(keyCode);
	}

	void tap(int x, int y) {
		c.pointerPressed(x, y);
		c.pointerReleased(x, y);
	}

	/** From the main menu, through level select by keys, into the level; its first target is placed. */
	void play(int level) {
		// Menu item 1 opens level select; UP or DOWN steps toward it from wherever the selection
		// is.
		while (c.state.selection != 1) {
			key(c.state.selection < 1 ? DOWN : UP);
		}
		key(FIRE);
		// Each DOWN moves one level further down the list, so level n needs n − 1 presses before
		// FIRE starts it.
		for (int i = 1; i < level; i++) {
			key(DOWN);
		}
		key(FIRE);
		frames(1);
	}

	/** Drags the crosshair onto the target and fires, then paints until the hit counts. */
	void hit() {
		int hits = c.state.targetsHit;
		// A press near the crosshair grabs it, so the drag that follows moves it; the +20 and +22
		// offsets place it inside the target.
		c.pointerPressed(c.state.posX, c.state.posY);
		c.pointerDragged(c.state.targetX + 20, c.state.targetY + 22);
		c.pointerReleased(c.state.targetX + 20, c.state.targetY + 22);
		frames(1);
		hold(FIRE, 1);
		// A hit counts only about 50 frames after the shot, so this paints up to 200 frames and
		// stops early once the count rises or play ends.
		for (int i = 0; i < 200 && c.state.targetsHit == hits && GameAssets.screen == 6; i++) {
			frames(1);
		}
	}

	/** Plays the level to its last target but one, then hits that one. */
	void win() {
		// Skips straight to the last target, so a single hit() wins the level.
		c.state.targetsHit = c.state.targetCount - 1;
		hit();
		assertEquals(8, GameAssets.screen);
	}

	void timeOut() {
		// Moving startTime back 60 s takes the level past its time limit; 30 frames are enough to
		// reach screen 7, while 10 are not.
		c.state.startTime -= 60000;
		frames(30);
		assertEquals(7, GameAssets.screen);
	}

	@Test
	public void menuKeysMoveTheSelectionAndFireOpensIt() throws Exception {
		canvas(1);
		// Seven steps each way leave the selection at 5 and then at 1, the two ends of the menu.
		for (int i = 0; i < 7; i++) {
			key(DOWN);
		}
		assertEquals(5, c.state.selection);
		for (int i = 0; i < 7; i++) {
			key(UP);
		}
		assertEquals(1, c.state.selection);
		key(FIRE);
		assertEquals(12, GameAssets.screen);
		key(RIGHT_SOFT);
		key(DOWN);
		key(FIRE);
		assertFalse(c.state.soundEnabled);
		key(DOWN);
		key(FIRE);
		assertEquals(4, GameAssets.screen);
		key(RIGHT_SOFT);
		for (int i = 0; i < 3; i++) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals(5, GameAssets.screen);
	}

	@Test
	public void menuTapHighlightsOnPressAndActivatesOnRelease() throws Exception {
		canvas(1);
		// The press alone only highlights item 3; the screen changes on release.
		c.pointerPressed(440, 160);
		assertEquals(3, c.state.selection);
		assertEquals(3, GameAssets.screen);
		c.pointerReleased(440, 160);
		assertEquals(4, GameAssets.screen);
		key(RIGHT_SOFT);
		tap(440, 110);
		assertFalse(c.state.soundEnabled);
		tap(200, 175);
		assertEquals(12, GameAssets.screen);
	}

	@Test
	public void aboutAndHelpGoBackWithTheSoftKeyAndTheBackButton() throws Exception {
		canvas(1);
		tap(440, 160);
		assertEquals(4, GameAssets.screen);
		key(RIGHT_SOFT);
		assertEquals(3, GameAssets.screen);
		tap(440, 160);
		// (450, 300) is a back button in the lower right corner of both screens.
		tap(450, 300);
		assertEquals(3, GameAssets.screen);
		tap(440, 200);
		assertEquals(5, GameAssets.screen);
		key(RIGHT_SOFT);
		assertEquals(3, GameAssets.screen);
		tap(440, 200);
		tap(450, 300);
		assertEquals(3, GameAssets.screen);
	}

	@Test
	public void unlockedLevelStartsWithItsTargetCount() throws Exception {
		canvas(4);
		// Target counts for levels 1 to 4. From play, RIGHT_SOFT pauses and LEFT_SOFT then returns
		// to the menu, ready for the next play().
		int[] targets = { 10, 10, 15, 20 };
		for (int level = 1; level <= 4; level++) {
			play(level);
			assertEquals(6, GameAssets.screen);
			assertEquals(level, c.state.currentLevel);
			assertEquals(targets[level - 1], c.state.targetCount);
			key(RIGHT_SOFT);
			key(LEFT_SOFT);
		}
		tap(200, 175);
		// In level select, y 87 is level 1 and y 127 is level 2.
		tap(240, 127);
		assertEquals(6, GameAssets.screen);
		assertEquals(2, c.state.currentLevel);
		key(RIGHT_SOFT);
		key(LEFT_SOFT);
		tap(200, 175);
		key(FIRE);
		assertEquals(12, GameAssets.screen);
		key(UP);
		key(DOWN);
		key(FIRE);
		assertEquals(1, c.state.currentLevel);
	}

	@Test
	public void lockedLevelDoesNotStart() throws Exception {
		canvas(1);
		play(2);
		assertEquals(12, GameAssets.screen);
		// A tap on locked level 2 is ignored, while level 1 starts.
		tap(240, 127);
		assertEquals(12, GameAssets.screen);
		tap(240, 87);
		assertEquals(6, GameAssets.screen);
	}

	@Test
	public void crosshairMovesWithKeysAndWithADragOnceGrabbed() throws Exception {
		canvas(1);
		play(1);
		// Both moves are 4 px per held frame: 5 × 4 = 20 takes x from 240 to 220, and 10 × 4 = 40
		// takes y from 160 to 120.
		hold(LEFT, 5);
		hold(UP, 10);
		assertEquals(220, c.state.posX);
		assertEquals(120, c.state.posY);
		// A press far from the crosshair does not grab it, so the drag leaves it where it was.
		c.pointerPressed(20, 300);
		c.pointerDragged(100, 100);
		assertEquals(220, c.state.posX);
		// (225, 125) is within 5 px of the crosshair at (220, 120), so this press grabs it; once
		// the pointer is released, later drags have no effect.
		c.pointerPressed(225, 125);
		c.pointerDragged(100, 100);
		c.pointerReleased(100, 100);
		c.pointerDragged(300, 200);
		assertEquals(100, c.state.posX);
		assertEquals(100, c.state.posY);
	}

	@Test
	public void fireOnATargetCountsAHitAfterItsDelayAndPlacesTheNext() throws Exception {
		canvas(1);
		play(1);
		// The drag target (160, 67) is the first target's corner (140, 45) plus the +20 and +22
		// offset used by hit().
		assertEquals(140, c.state.targetX);
		c.pointerPressed(240, 160);
		c.pointerDragged(160, 67);
		frames(1);
		hold(FIRE, 1);
		// Counting the frame before the shot and the frame FIRE is held, the hit is still pending
		// after 51 frames and counts by frame 53.
		frames(49);
		assertEquals(0, c.state.targetsHit);
		frames(2);
		assertEquals(1, c.state.targetsHit);
		assertEquals(243, c.state.targetX);
		c.pointerPressed(160, 67);
		c.pointerDragged(263, 67);
		frames(82);
		assertEquals(2, c.state.targetsHit);
		c.pointerPressed(263, 67);
		c.pointerDragged(263, 0);
		hold(FIRE, 1);
		frames(10);
	}

	@Test
	public void fireOnNothingCountsNone() throws Exception {
		canvas(1);
		play(1);
		hold(FIRE, 1);
		frames(60);
		assertEquals(0, c.state.targetsHit);
		assertEquals(140, c.state.targetX);
	}

	@Test
	public void targetsMoveOnTheLevelsTimer() throws Exception {
		canvas(4);
		play(4);
		frames(20);
		// 1900 ms plus the real time taken by the frames is not yet a full interval, and 100 ms
		// more moves the target from 140 to 243.
		c.state.spawnTimerStart -= 1900;
		frames(1);
		assertEquals(140, c.state.targetX);
		c.state.spawnTimerStart -= 100;
		frames(1);
		assertEquals(243, c.state.targetX);
	}

	@Test
	public void reachingTheTargetCountWinsAndNextLevelIsSaved() throws Exception {
		canvas(1);
		play(1);
		for (int i = 1; i < 10; i++) {
			hit();
		}
		assertEquals(6, GameAssets.screen);
		hit();
		assertEquals(8, GameAssets.screen);
		// RIGHT_SOFT on the win screen starts the next level, and the next level is saved as
		// unlocked at the same time.
		key(RIGHT_SOFT);
		assertEquals(6, GameAssets.screen);
		assertEquals(2, c.state.currentLevel);
		assertEquals(2, c.state.loadUnlockedLevel(1));
		win();
		// (450, 300) on the win screen does the same as RIGHT_SOFT and saves level 3.
		tap(450, 300);
		assertEquals(6, GameAssets.screen);
		assertEquals(3, c.state.loadUnlockedLevel(1));
	}

	@Test
	public void backFromTheWinScreenGoesToTheMenu() throws Exception {
		canvas(4);
		play(4);
		win();
		// Level 4 is the last level, so RIGHT_SOFT on its win screen stays put; LEFT_SOFT and a
		// tap at (25, 300) both go to the menu.
		key(RIGHT_SOFT);
		assertEquals(8, GameAssets.screen);
		key(LEFT_SOFT);
		assertEquals(3, GameAssets.screen);
		play(4);
		win();
		tap(25, 300);
		assertEquals(3, GameAssets.screen);
	}

	@Test
	public void upperLevelsTimeOutToGameOverAndRetryRestarts() throws Exception {
		canvas(2);
		play(2);
		c.state.startTime -= 60000;
		frames(10);
		assertEquals(6, GameAssets.screen);
		frames(20);
		assertEquals(7, GameAssets.screen);
		// Retry restarts the level with a fresh clock, which is why 30 more frames stay in play.
		key(RIGHT_SOFT);
		assertEquals(6, GameAssets.screen);
		assertEquals(2, c.state.currentLevel);
		frames(30);
		assertEquals(6, GameAssets.screen);
		timeOut();
		tap(450, 300);
		assertEquals(6, GameAssets.screen);
		timeOut();
		key(LEFT_SOFT);
		assertEquals(3, GameAssets.screen);
		play(2);
		timeOut();
		tap(25, 300);
		assertEquals(3, GameAssets.screen);
	}

	@Test
	public void levelOneDoesNotTimeOut() throws Exception {
		canvas(1);
		play(1);
		// Even 600 s past the start gives no time-out on level 1.
		c.state.startTime -= 600000;
		frames(40);
		assertEquals(6, GameAssets.screen);
	}

	@Test
	public void pauseOpensThreeWaysAndResumeShiftsTheTimers() throws Exception {
		canvas(2);
		play(2);
		key(RIGHT_SOFT);
		assertEquals(9, GameAssets.screen);
		// Pretends the pause lasted 10 s; resuming must push startTime forward by at least that
		// much.
		c.state.pauseStart -= 10000;
		long startTime = c.state.startTime;
		key(FIRE);
		frames(1);
		assertEquals(6, GameAssets.screen);
		assertTrue(c.state.startTime - startTime >= 10000);
		// A tap at (450, 60) in play opens the pause screen, and hideNotify is the third way.
		tap(450, 60);
		assertEquals(9, GameAssets.screen);
		// On the pause screen, RIGHT_SOFT and a tap at (450, 300) toggle sound, and a tap at (240,
		// 300) resumes.
		key(RIGHT_SOFT);
		assertFalse(c.state.soundEnabled);
		tap(450, 300);
		assertTrue(c.state.soundEnabled);
		tap(240, 300);
		assertEquals(6, GameAssets.screen);
		c.hideNotify();
		assertEquals(9, GameAssets.screen);
	}

	@Test
	public void hidingTheCanvasPausesOnlyPlayWithNoBurstDrawing() throws Exception {
		canvas(2);
		// Hiding the canvas while on the menu does not open the pause screen.
		c.hideNotify();
		assertEquals(3, GameAssets.screen);
		play(2);
		hold(FIRE, 1);
		// On level 2, a single frame of FIRE starts a burst.
		assertTrue(c.state.bursting);
		c.hideNotify();
		key(RIGHT_SOFT);
		assertEquals(6, GameAssets.screen);
	}

	@Test
	public void shotOnAnUpperLevelLocksTheCrosshairUntilTheBurstEnds() throws Exception {
		canvas(2);
		play(2);
		hold(FIRE, 1);
		// LEFT is pressed during the burst and kept down; it still does not move the crosshair
		// after the burst, while a fresh press afterwards moves it 20 px.
		c.keyPressed(LEFT);
		for (int i = 0; i < 200 && c.state.bursting; i++) {
			frames(1);
		}
		frames(5);
		assertEquals(240, c.state.posX);
		c.keyReleased(LEFT);
		hold(LEFT, 5);
		assertEquals(220, c.state.posX);
	}

	@Test
	public void aNewCanvasReadsTheUnlockedLevelBack() throws Exception {
		canvas(1);
		play(1);
		win();
		key(RIGHT_SOFT);
		// The constructor reads the unlocked level back from the record store.
		assertEquals(2, new GameCanvas(midlet).state.unlockedLevel);
	}

	@Test
	public void backgroundTrackPlaysInPlayAndStopsOnPause() throws Exception {
		canvas(1);
		play(1);
		assertEquals(Player.STARTED, players()[0].getState());
		key(RIGHT_SOFT);
		assertNotEquals(Player.STARTED, players()[0].getState());
	}

	@Test
	public void withSoundOffNoTrackStarts() throws Exception {
		canvas(1);
		// Two DOWN presses land on the sound item, and FIRE turns sound off before play starts.
		key(DOWN);
		key(DOWN);
		key(FIRE);
		play(1);
		frames(10);
		assertNotEquals(Player.STARTED, players()[0].getState());
	}

	@Test
	public void stopMusicAfterATrackHasEndedAndClosedDoesNotThrow() throws Exception {
		canvas(1);
		// Track 1 is closed first, so stopMusic meets a player that is already closed.
		players()[1].close();
		c.state.stopMusic();
	}

	@Test
	public void missingImageLoadsAsNull() {
		// A path that does not exist and a relative name with no leading slash both give null.
		assertNull(GameAssets.loadImage("/missing.png"));
		assertNull(GameAssets.loadImage("pichkariw0.png"));
	}
}
