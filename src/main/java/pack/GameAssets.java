/*
 * Loads the game's images and MIDI tracks once, at construction, and holds them next to the
 * mutable game state (input, crosshair, timers, level progress) that other classes read and write
 * directly. Music goes through playTrack and stopMusic, which both return at once while
 * soundEnabled is false. Progress is kept in a record store: openStore must run before addRecord,
 * loadUnlockedLevel or updateRecord, and closeStore after them. Load and storage failures are
 * swallowed, leaving null images or unchanged values.
 */
package pack;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameAssets {
	// @formatter:off

	RecordStore recordStore;

	Image[] gunImages;

	Image fireImage;

	/**
	 * Static, so any code can read or switch the current screen without holding a GameAssets
	 * reference.
	 */
	public static int screen = 0;

	int screenWidth;
	int screenHeight;
	int centerX;
	int centerY;
	int fireInput = 0;
	int horizontalInput = 0;
	int verticalInput = 0;
	int posX;
	int posY;
	int crosshairStep = 4;
	int targetX;
	int targetY;
	int spawnEffect;
	int spawnSlot;
	int fontHeight = 0;
	int charWidth = 0;
	int selection = 0;
	int currentLevel = 0;
	int unlockedLevel = 1;
	int lastLevel = 4;
	int targetCount;
	int creatureType = 0;
	int crosshairMaxY;
	int targetsHit = 0;
	long startTime = 0;
	long timeLimit = 60;
	long pauseStart = 0;
	long pauseLength = 0;
	long spawnTimerStart = 0;
	long spawnInterval = 2;
	long burstStart = 0;
	long burstLength = 0;
	boolean crosshairGrabbed = false;
	boolean gameOver = false;
	boolean pointerInput = false;
	boolean bursting = false;
	boolean onTarget = false;
	boolean firing = false;
	boolean targetHit = false;
	boolean spawnRequested = false;
	boolean spawnEffectDone = false;
	boolean hitDelay = false;
	private Player[] musicPlayers;
	/**
	 * playTrack and stopMusic check this before touching any player.
	 */
	boolean soundEnabled = true; // Sound ON/OFF state

	/**
	 * Every resource is read here, so construction blocks until all images and players are
	 * created.
	 */
	public GameAssets() {
		loadAssets();
	}

	private Image[] backgroundImages;
	Image[] playfieldImages;
	Image[] crosshairImages; // Crosshair images

	Image pichkariImage;

	Image fontImage; // Font image
	Image[] burstImages;
	Image waterImage;
	Creature[] creatureSprites;
	Image[] buttonImages; // Buttons
	Image[] titleButtonImages;
	Image gameBackground;
	Image[] easyImages, normalImages, hardImages, mediumImages;

	Image[] pichkariImages;

	Image[] dancerImages;
	Image[] plainImages;
	Image[] ujdachamanImages;
	Image[] ghostImages;
	Image[] pichkariwImages;
	Image[] spriteImages;
	Image[] windowImages;

	Image targetImage;

	Image[] defaultCharacterImages;

	/**
	 * A missing image becomes a null entry instead of an exception, so any slot filled here may be
	 * null.
	 */
	private void loadAssets() {
		backgroundImages = new Image[4];
		
	
		playfieldImages = new Image[4];

		for (int i = 0; i < playfieldImages.length; i++) {
			if (i == 0) {
				// Only slot 0 of backgroundImages is filled; slots 1 to 3 stay null.
				backgroundImages[0] = loadImage("/bg.jpg");
			}
			playfieldImages[0] = loadImage("/bg.jpg");
		}

		pichkariImages = new Image[2];
		pichkariImages[0] = loadImage("/pich0.png");
		pichkariImages[1] = loadImage("/pich1.png");

		targetImage = loadImage("/target.png");

		easyImages = new Image[2];
		easyImages[0] = loadImage("/easy0.png");
		easyImages[1] = loadImage("/easy0.png");

		mediumImages = new Image[2];
		mediumImages[0] = loadImage("/medium0.png");
		mediumImages[1] = loadImage("/medium0.png");

		hardImages = new Image[2];
		hardImages[0] = loadImage("/hard0.png");
		hardImages[1] = loadImage("/hard0.png");

		normalImages = new Image[2];
		normalImages[0] = loadImage("/normal0.png");
		normalImages[1] = loadImage("/normal0.png");

		fireImage = loadImage("/fire.png");

		dancerImages = new Image[1];
		for (int i = 0; i < dancerImages.length; i++) {
			dancerImages[i] = loadImage("/abdulmia" + i + ".png");
		}

		
		plainImages = new Image[1];
		for (int i = 0; i < plainImages.length; i++) {
			plainImages[i] = loadImage("/" + i + ".png");
		}

		defaultCharacterImages = new Image[1];
		for (int i = 0; i < defaultCharacterImages.length; i++) {
			defaultCharacterImages[i] = loadImage("/sunnypaji" + i + ".png");
		}
		
		
		ghostImages = new Image[1];
		for (int i = 0; i < ghostImages.length; i++) {
			// This series is numbered from 1, so i = 0 loads "/ghost1.png".
			ghostImages[i] = loadImage("/ghost" + (i + 1) + ".png");
		}

		ujdachamanImages = new Image[1];
		for (int i = 0; i < ujdachamanImages.length; i++) {
			ujdachamanImages[i] = loadImage("/ujdachaman" + i + ".png");
		}
		
		loadImage("pichkariw0.png");
		
		pichkariwImages = new Image[1];
		for (int i = 0; i < pichkariwImages.length; i++) {
			pichkariwImages[i] = loadImage("/pichkariw" + i + ".png");
		}
		
		spriteImages = new Image[5];
		for (int i = 0; i < spriteImages.length; i++) {
			spriteImages[i] = loadImage("/sprite" + i + ".png");
		}
		windowImages = new Image[1];
		windowImages[0] = loadImage("/window1.png");

		gameBackground = loadImage("/gameneeti.jpg");

		crosshairImages = new Image[2];
		crosshairImages[0] = loadImage("/crossh0.png");
		crosshairImages[1] = loadImage("/crossh1.png");

		pichkariImage = loadImage("/pichkari0.png");
		fontImage = loadImage("/font.png");

		buttonImages = new Image[11];
		for (int i = 0; i < buttonImages.length; i++) {
			// Names run from "/button (1).png" for i = 0 to "/button (11).png" for i = 10.
			buttonImages[i] = loadImage("/button (" + (i + 1) + ").png");
		}

		titleButtonImages = new Image[1];
		titleButtonImages[0] = loadImage("/tbutton (6).png");

		// Players are only created here, not realized or started. If the second create throws,
		// slots 1 and 2 stay null.
		try {
			musicPlayers = new Player[3];
			musicPlayers[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
			musicPlayers[1] = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
			musicPlayers[2] = Manager.createPlayer(getClass().getResourceAsStream("/go.mid"), "audio/midi");
		} catch (MediaException e) {
		} catch (IOException e) {
		}
	}

	// Method to play a specific track
	public final void playTrack(int trackIndex) {
		// Track 1 maps to player 0, 2 to player 1 and 3 to player 2; any other number does
		// nothing. Each case closes the old player and builds a new one from the resource, so the
		// track plays from its start.
		try {
			if (!soundEnabled)
				return; // Do nothing if sound is OFF
			switch (trackIndex) {
			case 1:
				// Restart the background loop only when it is not already playing
				if (musicPlayers[0].getState() != Player.STARTED) {
					musicPlayers[0].close();
					musicPlayers[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
					musicPlayers[0].realize();
					musicPlayers[0].prefetch();
					// A loop count of -1 repeats without end. It is set before start because a
					// started player does not accept a new loop count.
					musicPlayers[0].setLoopCount(-1);
					musicPlayers[0].start();

				}
				break;

			case 2:
				musicPlayers[1].close();
				musicPlayers[1] = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
				musicPlayers[1].realize();
				musicPlayers[1].prefetch();
				musicPlayers[1].start();
				break;
			case 3:
				musicPlayers[2].close();
				musicPlayers[2] = Manager.createPlayer(getClass().getResourceAsStream("/go.mid"), "audio/midi");
				musicPlayers[2].realize();
				musicPlayers[2].prefetch();
				musicPlayers[2].start();
				break;
			}
		} catch (Exception e) {
			// Any failure, including a null player slot, is printed here rather than passed to the
			// caller.
			e.printStackTrace();
		}
	}

	// Stop all music
	public final void stopMusic() {
		if (!soundEnabled)
			return; // Do nothing if sound is OFF
		try {
			// Player 0 is only stopped and keeps its resources. Tracks 2 and 3 are also
			// deallocated.
			musicPlayers[0].stop();
			musicPlayers[1].stop();
			musicPlayers[1].deallocate();
			musicPlayers[2].stop();
			musicPlayers[2].deallocate();
			
			System.out.println("+++++++++++++++++---------------5");


		} catch (Exception e) {
		}

	}

	/**
	 * Static, so it works without an instance. It returns null when the resource cannot be read,
	 * and callers must allow for that.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	public final void openStore() {

		try {
			// The true flag creates "CreatureDB" if it does not exist. On failure, recordStore
			// keeps whatever value it had.
			recordStore = RecordStore.openRecordStore("CreatureDB", true);
		} catch (Exception e) {

		}
	}

	public final void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {

		}
	}

	/**
	 * The value is stored as bytes in the platform default encoding, which loadUnlockedLevel
	 * decodes the same way.
	 */
	public final void addRecord(String value) {
		try {
			byte[] bytes = value.getBytes();
			// Appends a new record. In a fresh store its ID is 1, the ID that loadUnlockedLevel
			// and updateRecord read and write.
			recordStore.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException e) {

		}
	}

	/**
	 * Reads record 1 as decimal text: stored bytes "3" return 3. A record store error returns 0
	 * instead.
	 */
	public final int loadUnlockedLevel(int level) {
		int stored = 0;
		try {
			String rawData = new String(recordStore.getRecord(1));
			stored = Integer.parseInt(rawData);
		} catch (RecordStoreException e) {

		}
		return stored;
	}

	public final void updateRecord(int levelIndex, String value) {
		try {
			byte[] bytes = value.getBytes();
			// Overwrites record 1 in place, so saved progress stays one record instead of growing
			// with each save.
			recordStore.setRecord(1, bytes, 0, bytes.length);
		} catch (RecordStoreException e) {

		}
	}

}

// @formatter:on
