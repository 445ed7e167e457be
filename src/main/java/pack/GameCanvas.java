package pack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

// ────────────────────────────────────────────────────────────────────────────
// CANVAS & GAME STATE
// ────────────────────────────────────────────────────────────────────────────

/**
 * Main game canvas extending Canvas for MIDP drawing.
 * Implements all game logic, state management, input handling, and rendering.
 * Screens: logo, splash, menu, about, help, level select, game, win, game over and pause.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private MIDlet midlet;          // Reference to the MIDlet that created this canvas

    // ── Game state and assets ──
    GameAssets state;               // All game images and configuration

    // ── Animation & frame counters ──
    private int animFrame       = 0;  // Crosshair animation frame
    private int transitionTimer = 0;  // Delay after a hit before the next target spawns
    private int introFrames     = 0;  // Logo / splash display frame counter
    private int burstFrame      = 0;  // Blast particle animation frame counter
    private int endTimer        = 0;  // Delay before the game-over screen
    private int secondsLeft     = 0;  // HUD countdown timer value
    private int logoFrames      = 0;  // Intro background display frame counter
    private int windowTick      = 0;  // Window sprite animation tick divider
    private int pichkariTick    = 0;  // Water gun animation tick divider
    private int dancerTick      = 0;  // Character animation tick divider
    private int splashTick      = 0;  // Splash animation tick divider
    private int wavesTick       = 0;  // Water wave animation tick divider
    private int windowFrame     = 0;  // Window sprite current frame
    private int pichkariFrame   = 0;  // Water gun current animation frame
    private int dancerFrame     = 0;  // Character current frame
    private int splashFrame     = 0;  // Splash/effect current frame
    private int wavesFrame      = 0;  // Water wave current frame
    private int arcY;                 // Vertical position of the water arc

    // ── Text labels & state flags ──
    private String  label        = null;   // Currently drawn text label on canvas
    private boolean splashActive;          // Water gun splash animation currently playing

    // ── Precomputed screen geometry ──
    private int gunX;     // Horizontal position of the water gun
    private int gunY;     // Vertical position of the water gun

    // ── Timers ──
    private int holdTimer = 0;   // Counts frames while the crosshair stays on a target
    private int arcTimer  = 0;   // Counts frames after the water arc reached its target

    // ── Target visibility flag ──
    private boolean targetHidden = false;  // When set, the target character is not drawn


    //  CANVAS CONSTRUCTOR

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;

        // Initialise game state container with default values
        state = new GameAssets();

        try {
            // ── Open persistent storage and load the saved unlocked level ──
            state.openStore();
            // Record 1 holds the highest unlocked level as a decimal string. It is created on
            // first run and read back afterwards. Level select unlocks levels up to this value.
            if (state.recordStore.getNumRecords() == 0) {
                // Fresh install: write the default unlocked level
                state.addRecord(String.valueOf(state.unlockedLevel));
            } else {
                // Returning player: reload their saved unlocked level
                state.unlockedLevel = state.loadUnlockedLevel(1);
            }
        } catch (RecordStoreException recordStoreException) {
            // Silently ignore storage errors — game continues with defaults
        }

        // Full-screen mode must be set before reading getWidth and getHeight so the stored
        // dimensions cover the whole screen.
        super.setFullScreenMode(true);
        GameAssets.screen = 2; // Set starting game state to splash screen

        // ── Read screen dimensions from canvas ──
        state.screenWidth = getWidth();
        state.screenHeight = getHeight();

        // ── Precompute screen center coordinates ──
        state.centerX = state.screenWidth / 2;
        state.centerY = state.screenHeight / 2;

        label = "  Sound Off  ";
        state.charWidth  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).charWidth('a');
        state.fontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();

        state.currentLevel = 0;  // No level chosen yet

        label = null;

        resetLevel();
    }

    /** Called when the canvas is hidden (e.g. incoming call).
     *  Pauses gameplay and saves the pause start time. */
    protected final void hideNotify() {
        // Pauses only from active gameplay, and not mid-burst. The pause start time is stored so
        // resume can shift the timers by the pause length.
        if (GameAssets.screen == 6 && !state.bursting) {
            GameAssets.screen = 9;  // Switch to pause menu
            state.pauseStart = System.currentTimeMillis();
            // Stop background music
            state.stopMusic();

        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  PAINT  –  Main rendering dispatcher
    // ────────────────────────────────────────────────────────────────────

    public final void paint(Graphics g) {


        // ── State machine: draw the screen that GameAssets.screen names ──
        switch (GameAssets.screen) {

            // ════════════════════════════════════════════════
            //  STATE 1 — Intro / Logo screen
            // ════════════════════════════════════════════════
            case 1:
                if (introFrames < 40) {
                    // Fill screen with white background
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, state.screenWidth, state.screenHeight);
                    // Draw logo image centered on screen
                    g.drawImage(GameAssets.loadImage("/logo.jpg"), state.screenWidth / 2, state.screenHeight / 2, 3);
                    introFrames++;
                } else {
                    // Auto-advance to splash after 40 frames
                    introFrames = 0;
                    GameAssets.screen = 2;

                }
                break;

            // ════════════════════════════════════════════════
            //  STATE 2 — Splash screen
            // ════════════════════════════════════════════════
            case 2:
                if (logoFrames < 40) {
                    // Draw game background
                    g.drawImage(state.gameBackground, state.screenWidth / 2, state.screenHeight / 2, 3);
                    logoFrames++;
                } else{
                    if (introFrames < 40) {

                        // Draw splash image
                        g.drawImage(GameAssets.loadImage("/splash.jpg"), state.screenWidth / 2, state.screenHeight / 2, 3);
                        // Increment splash frame counter
                        introFrames++;
                    } else {
                        // Auto-advance to main menu
                        introFrames = 0;
                        GameAssets.screen = 3;
                    }
                }
                break;

            // ════════════════════════════════════════════════
            //  STATE 3 — Main Menu
            // ════════════════════════════════════════════════
            case 3:

                // Draw menu background centered
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw default pichkari (water gun) in menu
                g.drawImage(state.pichkariImages[0], state.centerX - state.pichkariImages[0].getWidth() / 2, (state.centerY + state.pichkariImages[0].getHeight() / 2) - 50, 0);
                // Set font: bold, large, white
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.setColor(255, 255, 255);
                label = "Play";
                // Draw "Play" title text
                g.drawString(label, 130, 165, 20);

                if (state.soundEnabled) {
                    // Draw speaker ON button on the right
                    g.drawImage(state.buttonImages[10], (state.screenWidth - state.buttonImages[0].getWidth()) - 7, ((state.centerY - state.buttonImages[0].getHeight()) - 22), 0);
                } else {
                    // Draw speaker OFF button
                    g.drawImage(state.buttonImages[9], (state.screenWidth - state.buttonImages[0].getWidth()) - 7, ((state.centerY - state.buttonImages[0].getHeight()) - 22), 0);
                }

                g.drawImage(state.buttonImages[0], (state.screenWidth - state.buttonImages[0].getWidth()) - 7, state.centerY - 15, 0);

                g.drawImage(state.buttonImages[3], (state.screenWidth - state.buttonImages[0].getWidth()) - 7, (state.centerY + state.buttonImages[0].getHeight()) - 10, 0);

                g.drawImage(state.buttonImages[2], (state.screenWidth - state.buttonImages[0].getWidth()) - 7, (state.centerY + (state.buttonImages[0].getHeight()<<1)) - 5, 0);

                switch (state.selection) {
                    case 1:
                        // Highlight play button
                        g.drawImage(state.pichkariImages[1], (state.centerX - state.pichkariImages[1].getWidth() / 2), ((state.centerY + state.pichkariImages[1].getHeight() / 2) - 50), 0);

                        // Set font: bold, large, white
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                        g.setColor(255, 255, 255);
                        label="Play";
                        // Draw "Play" title text
                        g.drawString(label, 130, 165, 20);
                        break;
                        
                }

                break;

            // ════════════════════════════════════════════════
            //  STATE 4 — About screen
            // ════════════════════════════════════════════════
            case 4:
                // Clear the screen with the current colour
                g.fillRect(0, 0, state.screenWidth, state.screenHeight);
                // Draw menu background image
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw about us screen image
                g.drawImage(GameAssets.loadImage("/aboutus.jpg"), state.centerX, state.centerY, 3);
                // Draw back button
                drawMenuButton(g);


                break;

            // ════════════════════════════════════════════════
            //  STATE 5 — Help screen
            // ════════════════════════════════════════════════
            case 5:

                // Draw menu background image
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw help screen image
                g.drawImage(GameAssets.loadImage("/Help.jpg"), state.centerX, state.centerY, 3);
                // Draw back button
                drawMenuButton(g);

                break;

            // ════════════════════════════════════════════════
            //  STATE 6 — Main Gameplay
            // ════════════════════════════════════════════════
            case 6:

                if (state.soundEnabled)
                    // Start gameplay background music (track 1)
                    state.playTrack(1);

                // ── Shift timers by the time spent in the burst effect ──
                if (!state.bursting && state.burstStart != 0) {
                    // Pushes both the level start and the spawn-timer start forward by the
                    // burst length (burstLength). This way the countdown and the spawn interval
                    // do not count time spent in the blast. Example: a 1500 ms burst moves
                    // startTime 1500 ms later. burstStart and burstLength are then zeroed so the
                    // shift happens only once.
                    state.startTime += state.burstLength;
                    state.spawnTimerStart += state.burstLength;
                    state.burstStart = 0;
                    state.burstLength = 0;
                }
                // ── Shift timers by the time spent paused ──
                if (state.pauseLength != 0 && !state.bursting) {
                    // Same shift for time spent on the pause screen: pauseLength is set on resume
                    // to now minus pauseStart. Example: a 10 s pause adds 10000 ms, so
                    // secondsLeft resumes where it stopped.
                    state.startTime += state.pauseLength;
                    state.spawnTimerStart += state.pauseLength;
                    state.pauseLength = 0;
                    // The check is skipped while a burst is drawing, so the pause shift waits
                    // until the blast has finished.
                    state.pauseStart = 0;

                }

                // ════════════════════════════════════════════════
                //  INPUT HANDLING — Move crosshair per key/direction
                // ════════════════════════════════════════════════
                if (!state.bursting) {
                    // Horizontal movement: horizontalInput 1 from left key, 2 from right key
                    switch (state.horizontalInput) {
                        case 1:
                            // Move crosshair LEFT, limited to screen boundary
                            if (state.posX > (state.crosshairImages[0].getWidth() / 2)) {
                                state.posX -= state.crosshairStep;
                            }
                            break;
                        case 2:
                            // Move crosshair RIGHT, limited to screen boundary
                            if (state.posX < state.screenWidth - (state.crosshairImages[0].getWidth() / 2)) {
                                state.posX += state.crosshairStep;
                            }
                            break;

                    }
                    // Vertical movement: verticalInput 3 (up), 4 (down)
                    switch (state.verticalInput) {
                        case 3:
                            // Move aiming point UP, limited to screen top
                            if (state.posY > (state.crosshairImages[0].getHeight() / 2)) {
                                state.posY -= state.crosshairStep;
                            }
                            break;
                        case 4:
                            // Move aiming point DOWN, limited above the water gun
                            if (state.posY < state.crosshairMaxY && state.posY < state.screenHeight - (state.crosshairImages[0].getHeight() / 2)) {
                                state.posY += state.crosshairStep;
                            }
                            break;
                    }
                    
                    // fireInput 5 is the fire request, set by the FIRE key or by the auto-fire
                    // after holding on a target. It is consumed here in a single frame.
                    switch (state.fireInput) {
                        case 5:
                            // Check if shot lands on a target sprite
                            if (state.onTarget) {
                                // Correct hit — mark the target as hit
                                state.onTarget = false;
                                state.targetHit = true;
                            }
                            // Reset all input flags after firing
                            state.fireInput = 0;
                            state.horizontalInput = 0;
                            state.verticalInput = 0;
                            // firing starts the water-arc animation whether or not the shot hit.
                            state.firing = true;
                            break;

                    }
                }

                // ── Start the burst effect once firing on levels above 1 ──
                if (state.firing && state.currentLevel > 1) {
                    state.bursting = true;  // Lock further input during blast
                    startBurst();          // Spawn blast particle effects
                }

                // ════════════════════════════════════════════════
                //  AIM CHECK — Does crosshair overlap with a sprite?
                // ════════════════════════════════════════════════
                if (state.currentLevel > 0) {
                    // The hit box uses the ghost image size for every creature type, anchored at
                    // the window's top-left (targetX, targetY).
                    if (isInside(state.targetX, state.targetY, state.ghostImages[0].getWidth(), state.ghostImages[0].getHeight(), state.posX, state.posY)) {
                        state.onTarget = true;   // Valid sprite under crosshair
                    } else {
                        state.onTarget = false;
                    }
                }

                // ════════════════════════════════════════════════
                //  SPAWNING — Place the next target
                // ════════════════════════════════════════════════
                if (state.spawnRequested) {
                    if (!state.bursting) {
                        state.targetsHit++;           // Count the hit target
                        placeEnemy();            // Spawn next creature
                    }
                } else {
                    // Time to spawn a new creature?
                    if (state.spawnEffectDone) {
                        // Spawns a new target every spawnInterval seconds even without a hit.
                        // spawnTimerStart is reset when the spawn effect finishes, so the interval
                        // runs from then.
                        long elapsed = System.currentTimeMillis() - state.spawnTimerStart;
                        if (elapsed / 1000L >= state.spawnInterval) {
                            if (!state.bursting) {
                                placeEnemy();    // Spawn a new creature
                            }
                        }
                    }
                }

                // ════════════════════════════════════════════════
                //  EFFECT ANIMATION — Tick down effect counters
                // ════════════════════════════════════════════════
                if (!state.spawnEffectDone) {
                    if (!state.bursting) {
                        // spawnEffect counts down by 5 per frame from centerY/2. Example: a
                        // 320-high screen gives centerY 160 and spawnEffect 80, so about 16 frames
                        // pass before the spawn timer restarts.
                        if (state.spawnEffect < 5) {
                            // Effect fully played — enable next spawn cycle
                            state.spawnEffectDone = true;
                            state.spawnTimerStart = System.currentTimeMillis();  // Reset spawn timer
                        } else {
                            // Decrement effect height/progress
                            state.spawnEffect -= 5;
                        }
                    }
                }

                // ════════════════════════════════════════════════
                //  GAME OVER check — delay before showing end screen
                // ════════════════════════════════════════════════
                if (state.gameOver) {
                    // Holds the play screen for 20 painted frames after a timeout before switching
                    // to the game-over screen.
                    if (endTimer < 20) {
                        // Wait before showing game over
                        endTimer++;
                    } else {
                        // Switch to game-over screen
                        GameAssets.screen = 7;
                        state.gameOver = false;
                        endTimer = 0;
                        // Stop background music and play lose sound
                        state.stopMusic();
                        state.playTrack(3);
                    }
                }

                // ════════════════════════════════════════════════
                //  WIN / TIMEOUT checks
                // ════════════════════════════════════════════════
                if (!state.bursting) {
                    // The level is won once hits reach the target count set in resetLevel (10, 10,
                    // 15 or 20).
                    if (state.targetsHit >= state.targetCount) {
                        // All targets cleared = WIN
                        GameAssets.screen = 8;
                        state.stopMusic();
                        state.playTrack(2);  // Victory music
                    } else {
                        // Time limit reached without winning on levels 2-4 = timeout
                        long timeElapsed = System.currentTimeMillis() - state.startTime;
                        // Level 1 has no time limit; only levels 2-4 can time out.
                        if (timeElapsed / 1000L >= state.timeLimit && state.currentLevel != 1 && !state.gameOver) {
                            state.gameOver = true;  // Mark as timed out
                        }
                    }
                }

                // ── Draw background based on current level ──
                switch (state.currentLevel) {
                    case 1:
                        g.drawImage(state.playfieldImages[0], state.centerX, state.centerY, 3);
                        break;
                    case 2:
                        g.drawImage(state.playfieldImages[0], state.centerX, state.centerY, 3);
                        break;
                    case 3:
                        g.drawImage(state.playfieldImages[0], state.centerX, state.centerY, 3);
                        break;
                    case 4:
                        g.drawImage(state.playfieldImages[0], state.centerX, state.centerY, 3);
                        break;
                }

                // ════════════════════════════════════════════════
                //  TARGET SPRITES — Draw windows & characters
                // ════════════════════════════════════════════════
                if (state.currentLevel > 0) {
                    // The window is drawn 22 px lower than the target's anchor, set by placeEnemy.
                    int winX = state.targetX;
                    int winY = 22 + state.targetY;
                    // ── Draw window background ──
                    // Lazy-create target sprite array
                    if (state.windowImages == null) {
                        state.windowImages = new Image[4];
                    }

                    // Animate window frame
                    if (windowTick > 7) {
                        // Advance sprite frame
                        if (windowFrame < (state.windowImages.length - 1) && windowFrame < 4) {
                            windowFrame++;
                        }
                        windowTick = 0;
                    }
                    windowTick++;
                    // Draw window background image at calculated position
                    g.drawImage(state.windowImages[0], winX, winY, 0);
                    if (!targetHidden) {
                        if (state.creatureType == 0) {
                            // Creature type 0: dancer character
                            int charX = state.targetX + 7;
                            int charY = state.targetY - 8;
                            // Each creature type uses its own frame array but shares dancerFrame
                            // and dancerTick. A frame index left from a longer array wraps to 0
                            // through the length check before it is used.
                            if (dancerTick > 5) {
                                // Advance dancer sprite frame
                                if (dancerFrame < (state.dancerImages.length - 1)) {
                                    if (dancerFrame < 3) {
                                        dancerFrame++;
                                    }
                                } else {
                                    dancerFrame = 0;
                                }
                                dancerTick = 0;
                            }
                            dancerTick++;
                            g.drawImage(state.dancerImages[dancerFrame], charX + 5, charY - 3, 0);
                        } else if (state.creatureType == 1) {
                            // Creature type 1: plain character
                            int charX = state.targetX + 7;
                            int charY = state.targetY - 4;
                            if (dancerTick > 5) {
                                if (dancerFrame < (state.plainImages.length - 1)) {
                                    if (dancerFrame <= 0) {
                                        dancerFrame++;
                                    }
                                } else {
                                    dancerFrame = 0;
                                }
                                dancerTick = 0;
                            }
                            dancerTick++;
                            g.drawImage(state.plainImages[dancerFrame], charX + 5, charY - 5, 0);
                        } else if (state.creatureType == 2) {
                            // Creature type 2: ujdachaman character
                            int charX = state.targetX + 7;
                            int charY = state.targetY - 6;
                            if (dancerTick > 5) {
                                if (dancerFrame < (state.ujdachamanImages.length - 1)) {
                                    if (dancerFrame <= 0) {
                                        dancerFrame++;
                                    }
                                } else {
                                    dancerFrame = 0;
                                }
                                dancerTick = 0;
                            }
                            dancerTick++;
                            g.drawImage(state.ujdachamanImages[dancerFrame], charX + 5, charY - 3, 0);
                        } else if (state.creatureType == 5 || state.creatureType == 3) {
                            // Creature type 3/5: ghost character
                            int charX = state.targetX + 7;
                            int charY = state.targetY - 4;
                            // Ghosts change frame every 16 paints instead of every 6, but the
                            // drawn image is always frame 0.
                            if (dancerTick > 15) {
                                if (dancerFrame < (state.ghostImages.length - 1)) {
                                    if (dancerFrame <= 0) {
                                        dancerFrame++;
                                    }
                                } else {
                                    dancerFrame = 0;
                                }
                                dancerTick = 0;
                            }
                            dancerTick++;
                            g.drawImage(state.ghostImages[0], charX + 5, charY - 5, 0);
                        } else {
                            // Creature type 4: default character
                            int charX = state.targetX + 7;
                            int charY = state.targetY - 8;
                            if (dancerTick > 5) {
                                if (dancerFrame < (state.defaultCharacterImages.length - 1)) {
                                    if (dancerFrame <= 0) {
                                        dancerFrame++;
                                    }
                                } else {
                                    dancerFrame = 0;
                                }
                                dancerTick = 0;
                            }
                            dancerTick++;
                            g.drawImage(state.defaultCharacterImages[dancerFrame], charX + 5, charY, 0);
                        }
                    }
                }

                // ════════════════════════════════════════════════
                //  HIT — Start the delay before the next spawn
                // ════════════════════════════════════════════════
                if (state.targetHit) {
                    // A hit is consumed once here and starts the 50-frame delay before the next
                    // target.
                    state.targetHit = false;   // Consume the hit event
                    state.hitDelay = true;
                }

                if (state.hitDelay) {
                    // Wait before spawning the next target
                    if (transitionTimer < 50) {
                        transitionTimer++;
                    } else {
                        // Delay finished — prepare the next spawn
                        transitionTimer = 0;
                        state.hitDelay = false;
                        state.spawnRequested = true;   // Request the next spawn
                        // Reset creature spawn position off-screen
                        state.targetX = -getWidth();
                        state.targetY = -getHeight();
                    }
                }

                // ════════════════════════════════════════════════
                //  AIM CROSSHAIR — Draw aiming box over target
                // ════════════════════════════════════════════════
                if (!state.bursting) {
                    if (state.onTarget) {
                        // Animate aiming crosshair frames
                        if (animFrame != 1) {
                            animFrame++;   // Advance to frame 1 (highlighted box)
                        } else {
                            animFrame = 0;  // Reset to frame 0 (normal box)
                        }

                        if (!state.hitDelay) {
                            // Draw animated crosshair box at aiming position
                            g.drawImage(state.crosshairImages[animFrame], state.posX, state.posY, 3);
                        }

                        if (!state.hitDelay) {
                            // Draw the actual aim crosshair
                            g.drawImage(state.crosshairImages[animFrame], state.posX, state.posY, 3);
                            // Count frames while aimed at sprite
                            if (holdTimer > 30) {
                                state.selection = 1;       // Reset the menu selection
                                state.firing = true;   // Signal to start firing
                                state.fireInput = 5;        // Fire
                                pichkariFrame = 0;         // Reset pichkari frame
                                // 250 is the arc's starting y near the gun; it rises 15 px per
                                // frame toward posY.
                                arcY = 250;          // Reset water arc position
                                splashFrame = 0;        // Reset splash frame
                                splashActive = false;   // Will start on next draw
                                wavesFrame = 0;         // Reset wave frame
                                holdTimer = 0;          // Reset hold counter
                            } else {
                                holdTimer++;           // Keep counting frames on target
                            }
                        }
                    } else {
                        // Not aimed at any target — draw plain crosshair
                        if (!state.hitDelay) {
                            g.drawImage(state.crosshairImages[0], state.posX, state.posY, 3);
                        }

                    }
                }

                // ════════════════════════════════════════════════
                //  PICHKARI FIRE ANIMATION — Draw water blast effect
                //  Water stream from gun to target
                // ════════════════════════════════════════════════
                if (state.firing) {
                    // ── Initialize splash effect on first frame ──
                    int pichkariDrawX = state.posX - 4;

                    if (!splashActive) {
                        splashFrame = 0;
                        splashActive = true;
                    }

                    // Advance water/splash sprite frames
                    if (splashTick > 2) {
                        if (splashFrame < state.pichkariwImages.length - 1) {
                            if (splashFrame <= 0) {
                                splashFrame++;
                            }
                        }
                        splashTick = 0;
                    }
                    splashTick++;

                    // ── Animate water arc rising from gun to target ──
                    if (arcY > state.posY) {
                        // Water stream still rising — move arc up
                        arcY -= 15;
                        // Scale pichkariw water image according to arc height
                        state.waterImage = scaleImage(state.pichkariwImages[0], 0.005F * arcY, 0.005F * arcY);
                        // Draw the scaled water stream sprite
                        g.drawImage(state.waterImage, pichkariDrawX + 18, arcY, 17);

                    } else {
                        // Water arc reached target
                        if (arcTimer > 10) {
                            // Water arc animation complete — stop firing
                            state.firing = false;
                            if (state.hitDelay) {
                                // Arc animation done on a hit: the hit target is no longer drawn
                                targetHidden = true;
                            }
                            arcTimer = 0;
                        } else {
                            arcTimer++;
                            
                            // Advance water wave sprite frames ──
                            if (wavesTick > 1) {
                                if (wavesFrame < (state.spriteImages.length - 1)) {
                                    if (wavesFrame < 5) {
                                        wavesFrame++;
                                    }
                                }
                                wavesTick = 0;
                            }
                            wavesTick++;
                            // Draw the water wave sprite at the target position
                            g.drawImage(state.spriteImages[wavesFrame], state.posX, state.posY -80, 17);
                        }
                    }
                    // Draw fire effect near the water gun while the arc is low
                    if (arcY > 225) {
                        g.drawImage(state.fireImage, pichkariDrawX + 20, 240, 17);
                    }
                }

                // ════════════════════════════════════════════════
                //  WATER GUN POSITION — Follows the crosshair horizontally
                // ════════════════════════════════════════════════
                gunX = state.posX + state.crosshairImages[0].getWidth() / 2;
                gunY = 255;

                // ════════════════════════════════════════════════
                //  PICHKARI GUN — Draw the animated water gun sprite
                // ════════════════════════════════════════════════
                drawPichkari(g, gunX, gunY);

                // ════════════════════════════════════════════════
                //  HUD — Heads-up display (score, targets, timer)
                // ════════════════════════════════════════════════
                // ── Target icon ──
                g.drawImage(state.targetImage, (state.screenWidth - state.targetImage.getWidth()) - 5, 13, 0);
                if (state.currentLevel != 1) {
                        // ── Countdown timer (levels 2-4 only) ──
                        if (!state.bursting) {
                            // Whole seconds left. It is recomputed only while no burst is drawing,
                            // so the display freezes during a blast.
                            secondsLeft = (int) (state.timeLimit - ((System.currentTimeMillis() - state.startTime) / 1000L));
                        }
                        // Clamped because drawNumber maps only the characters '0'-'9' to atlas
                        // columns.
                        drawNumber(g, secondsLeft < 0 ? 0 : secondsLeft, 0);
                        // ── Total targets (right side) ──
                        int targetCountX = state.screenWidth - ((state.fontImage.getWidth() / 10) * String.valueOf(state.targetCount).length()) - 5;
                        drawNumber(g, state.targetCount, targetCountX);
                    }
                    // ── Total targets (drawn on every level) ──
                    int totalTargetsX = state.screenWidth - ((state.fontImage.getWidth() / 10) * String.valueOf(state.targetCount).length()) - 5;
                    drawNumber(g, state.targetCount, totalTargetsX);
                    // ── Hit counter (right side) ──
                    if (state.targetsHit < 10) {
                        // Single-digit counter: add 7px per digit width
                        int caughtX = state.screenWidth - (((state.fontImage.getWidth() / 10) + 7) * String.valueOf(state.targetsHit + 100).length()) - 5;
                        drawNumber(g, state.targetsHit, caughtX);
                    } else {
                        // Double-digit counter: add 5px per digit width
                        int caughtX = state.screenWidth - (((state.fontImage.getWidth() / 10) + 5) * String.valueOf(state.targetsHit + 1000).length()) - 5;
                        drawNumber(g, state.targetsHit, caughtX);
                    }

                    // ── Red text on the right ──
                    g.setColor(255, 0, 0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    int missX = state.screenWidth - ((state.fontImage.getWidth() / 10) * String.valueOf(state.targetsHit).length()) - 15;
                    // Draw empty string
                    g.drawString("", missX, 10, 24);
                    drawHud(g);

                    // ════════════════════════════════════════════════
                    //  BURST PARTICLE EFFECT — Particles on success
                    // ════════════════════════════════════════════════
                    if (state.bursting && state.currentLevel > 1) {

                        // Records when the burst began; the duration is stored in burstLength when
                        // it ends, for the timer shift above.
                        if (state.burstStart == 0) {
                            // Record the burst start time
                            state.burstStart = System.currentTimeMillis();
                        }

                        // Lazy-create burst particle images
                        if (state.burstImages == null) {
                            state.burstImages = new Image[10];
                            startBurst();  // Initialize blast particle objects
                        }

                        if (state.burstImages != null) {
                            // Animate each blast particle
                            for (int i = 0; i < state.creatureSprites.length; i++) {
                                // Update particle progress
                                if (state.creatureSprites[i].progress < 1.0f) {
                                    // Progress loops between 0.02 and 1.0 for the whole blast.
                                    state.creatureSprites[i].progress += 0.011;
                                } else {
                                    state.creatureSprites[i].progress = 0.02f;  // Reset for loop
                                }
                                // Move particles until the first one leaves the screen
                                if (state.creatureSprites[0].y > 0) {
                                    // Particle still on screen — keep animating
                                    state.creatureSprites[i].y -= state.creatureSprites[i].dy;
                                    state.creatureSprites[i].x -= state.creatureSprites[i].dx;
                                } else {
                                    // Particles gone — stop blast and record its duration
                                    state.bursting = false;
                                    // Computed for every remaining particle in the loop; the last
                                    // assignment wins.
                                    state.burstLength = System.currentTimeMillis() - state.burstStart;
                                }
                            }
                            // Advance particle sprite frames
                            if (burstFrame < state.burstImages.length - 1) {
                                burstFrame++;
                            } else {
                                burstFrame = 0;
                            }
                        }
                    }

                    break;

            // ════════════════════════════════════════════════
            //  STATE 7 — Game Over screen (timed-out level)
            // ════════════════════════════════════════════════
            case 7:
                // Draw background
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw "Game Over" image
                g.drawImage(GameAssets.loadImage("/gameover.png"), state.centerX, state.centerY, 3);
                drawHud(g);
                label = null;
                break;

            // ════════════════════════════════════════════════
            //  STATE 8 — Level Complete / Win screen
            // ════════════════════════════════════════════════
            case 8:
                // Draw gameplay background
                g.drawImage(state.playfieldImages[0], state.centerX, state.centerY, 3);
                switch (state.currentLevel) {
                    
                    case 1:
                    case 2:
                    case 3:
                        g.drawImage(GameAssets.loadImage("/levelwin.png"), state.centerX, state.centerY, 3);
                        break;
                    case 4:
                        g.drawImage(GameAssets.loadImage("/happyholi.png"), state.centerX, state.centerY, 3);
                        break;
                }

                drawHud(g);
                label = null;
                break;

            // ════════════════════════════════════════════════
            //  STATE 9 — Pause menu
            // ════════════════════════════════════════════════
            case 9:
                // Draw pause menu background
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw pause title image
                g.drawImage(state.titleButtonImages[0], state.centerX, state.centerY + (state.titleButtonImages[0].getHeight() / 2), 3);
                // Draw HUD elements (buttons)
                drawHud(g);
                label = null;
                break;

            // ════════════════════════════════════════════════
            //  STATE 12 — Level Select screen
            // ════════════════════════════════════════════════
            case 12:
                // Draw background
                g.drawImage(GameAssets.loadImage("/menubg.png"), state.centerX, state.centerY, 3);
                // Draw 4 pichkari title icons at different vertical positions
                g.drawImage(state.pichkariImages[0], (state.centerX - state.pichkariImages[0].getWidth() / 2), ((state.centerY + state.pichkariImages[0].getHeight() / 2) - 150) + 45, 0);
                g.drawImage(state.pichkariImages[0], (state.centerX - state.pichkariImages[0].getWidth() / 2), ((state.centerY + state.pichkariImages[0].getHeight() / 2) - 100)+35, 0);
                g.drawImage(state.pichkariImages[0], (state.centerX - state.pichkariImages[0].getWidth() / 2), ((state.centerY + state.pichkariImages[0].getHeight() / 2) - 50)+25, 0);
                g.drawImage(state.pichkariImages[0], (state.centerX - state.pichkariImages[0].getWidth() / 2),  (state.centerY + state.pichkariImages[0].getHeight() / 2)+15, 0);
                // Draw level label buttons (Normal/Easy/Medium/Hard)
                g.drawImage(state.normalImages[0], (state.centerX - state.normalImages[0].getWidth() / 2), (state.centerY + state.pichkariImages[0].getHeight() / 2) - 150 + 47, 0);
                g.drawImage(state.easyImages[0], (state.centerX - state.easyImages[0].getWidth() / 2),  (state.centerY + state.pichkariImages[0].getHeight() / 2) - 100 + 37, 0);
                g.drawImage(state.mediumImages[0], (state.centerX - state.mediumImages[0].getWidth() / 2),  ((state.centerY + state.pichkariImages[0].getHeight() / 2) - 50) + 27, 0);
                g.drawImage(state.hardImages[0], (state.centerX - state.hardImages[0].getWidth() / 2), (state.centerY + state.pichkariImages[0].getHeight() / 2) + 17, 0);

                switch (state.selection) {
                    case 0:
                        break;
                    case 1:
                        // Highlight Normal (level 1) button
                        g.drawImage(state.pichkariImages[1], (state.centerX - state.pichkariImages[1].getWidth() / 2), ((state.centerY + state.pichkariImages[1].getHeight() / 2) - 150) + 45, 0);
                        g.drawImage(state.normalImages[0], (state.centerX - state.normalImages[0].getWidth() / 2), (state.centerY + state.pichkariImages[0].getHeight() / 2) - 150 + 47, 0);
                        break;
                    case 2:
                        // Highlight Easy (level 2) button
                        g.drawImage(state.pichkariImages[1], (state.centerX - state.pichkariImages[1].getWidth() / 2), ((state.centerY + state.pichkariImages[1].getHeight() / 2) - 100) + 35, 0);
                        g.drawImage(state.easyImages[0], (state.centerX - state.easyImages[0].getWidth() / 2), (state.centerY + state.pichkariImages[0].getHeight() / 2) - 100 + 37, 0);
                        break;
                    case 3:
                        // Highlight Medium (level 3) button
                        g.drawImage(state.pichkariImages[1], (state.centerX - state.pichkariImages[1].getWidth() / 2), ((state.centerY + state.pichkariImages[1].getHeight() / 2) - 50) + 25, 0);
                        g.drawImage(state.mediumImages[0], (state.centerX - state.mediumImages[0].getWidth() / 2), ((state.centerY + state.pichkariImages[0].getHeight() / 2) - 50) + 27, 0);
                        break;
                    case 4:
                        // Highlight Hard (level 4) button
                        g.drawImage(state.pichkariImages[1], (state.centerX - state.pichkariImages[1].getWidth() / 2),  (state.centerY + state.pichkariImages[1].getHeight() / 2)+15, 0);
                        g.drawImage(state.hardImages[0], (state.centerX - state.hardImages[0].getWidth() / 2), (state.centerY + state.pichkariImages[0].getHeight() / 2) + 17, 0);
                        break;
                }

                // Lock level 2 if it is not unlocked yet
                if (state.unlockedLevel < 2) {
                    g.drawImage(GameAssets.loadImage("/lock.png"), 239,130, 3);
                }
                // Lock level 3 if it is not unlocked yet
                if (state.unlockedLevel < 3) {
                    g.drawImage(GameAssets.loadImage("/lock.png"), 249,160, 24);
                }
                // Lock level 4 if it is not unlocked yet
                if (state.unlockedLevel < 4) {
                    g.drawImage(GameAssets.loadImage("/lock.png"), 249, 198, 24);
                }

                // Draw back button to menu
                drawMenuButton(g);
                label = null;
                break;
        }
        if(!state.soundEnabled)
            state.stopMusic();

    }

    /**
     * Must run after state.currentLevel is set to the new level, because the target count and
     * spawn interval are chosen from it. Callers set startTime afterwards, since this clears it.
     */
    private void resetLevel() {
        state.crosshairGrabbed = false;   // Crosshair not grabbed by the pointer
        state.burstImages = null;      // Burst particle images released
        state.waterImage = null;   // Water stream image reference cleared
        state.gameOver  = false;   // Game over flag reset
        state.bursting = false;   // Stop any active blast
        state.horizontalInput = 0;       // Horizontal direction input reset
        state.verticalInput = 0;       // Vertical direction input reset
        state.spawnRequested = false;   // No spawn requested
        state.targetHit = false;   // Hit event cleared
        state.onTarget = false;   // Aim state reset
        state.spawnEffectDone = true;    // Effect immediately considered complete
        state.hitDelay = false;   // Post-hit delay not running
        state.targetsHit  = 0;       // Hit count reset
        state.pauseLength = 0;       // Timer pause accumulator reset
        state.burstStart = 0;       // Burst start time reset
        state.burstLength = 0;       // Burst duration reset
        state.startTime = 0;       // Level start timestamp cleared
        state.spawnSlot  = 0;       // Spawn slot counter reset
        // Overwritten below once centerY is recomputed.
        state.spawnEffect = state.centerY / 2;  // Initialize effect height to half screen
        state.creatureType = 0;         // Creature type reset
        state.centerX = state.screenWidth / 2;   // Screen center X
        state.centerY = state.screenHeight / 2;   // Screen center Y

        state.posX = state.centerX;         // Crosshair X to screen center
        state.posY = state.centerY;         // Crosshair Y to screen center
        state.spawnEffect = state.centerY / 2;        // Copy for effect animation

        state.crosshairImages[0].getWidth();

        // Lowest crosshair position, above the water gun
        state.crosshairMaxY = state.screenHeight - state.pichkariImage.getHeight() + state.pichkariImage.getHeight() / 6;

        // Configure target count and spawn interval based on level
        switch (state.currentLevel) {
            case 1:
                state.targetCount = 10;
                // spawnInterval is the number of seconds between timed spawns; it is shorter on
                // higher levels.
                state.spawnInterval = 8L;
                break;
            case 2:
                state.targetCount = 10;
                state.spawnInterval = 6L;
                break;
            case 3:
                state.targetCount = 15;
                state.spawnInterval = 4L;
                break;
            case 4:
                state.targetCount = 20;
                state.spawnInterval = 2L;
                break;
        }

        // Create particle objects for blast effect
        state.creatureSprites = new Creature[5];
        for (int i = 0; i < state.creatureSprites.length; i++) {
            state.creatureSprites[i] = new Creature();
        }
    }

    /**
     * Moves the creature to a new enemy position.
     */

    private void placeEnemy() {

        state.spawnRequested = false;
        // Clears the after-shot hide so the new target is drawn.
        targetHidden = false;  // Show the character again for the new spawn
        windowFrame = 0;
        switch (state.currentLevel) {
            case 1:
                switch (state.spawnSlot) {
                    case 0:
                        state.creatureType = 0;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 1:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 45;
                        break;
                    case 2:
                        state.creatureType = 1;
                        state.targetX = 345;
                        state.targetY = 45;
                        break;
                    case 3:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 95;
                        break;
                    case 4:
                        state.creatureType = 2;
                        state.targetX = 244;
                        state.targetY = 95;
                        break;
                    case 5:
                        state.creatureType = 5;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 6:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 145;
                        break;
                    case 7:
                        state.creatureType = 1;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                    case 8:
                        state.creatureType = 2;
                        state.targetX = 345;
                        state.targetY = 145;
                        break;
                    case 9:
                        state.creatureType = 5;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 10:
                        state.creatureType = 0;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 11:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                }
                break;
            case 2:
                switch (state.spawnSlot) {
                    case 0:
                        state.creatureType = 0;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 1:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 45;
                        break;
                    case 2:
                        state.creatureType = 1;
                        state.targetX = 345;
                        state.targetY = 45;
                        break;
                    case 3:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 95;
                        break;
                    case 4:
                        state.creatureType = 2;
                        state.targetX = 244;
                        state.targetY = 95;
                        break;
                    case 5:
                        state.creatureType = 5;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 6:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 145;
                        break;
                    case 7:
                        state.creatureType = 1;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                    case 8:
                        state.creatureType = 2;
                        state.targetX = 345;
                        state.targetY = 145;
                        break;
                    case 9:
                        state.creatureType = 5;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 10:
                        state.creatureType = 0;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 11:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                }
                break;
            case 3:
                switch (state.spawnSlot) {
                    case 0:
                        state.creatureType = 0;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 1:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 45;
                        break;
                    case 2:
                        state.creatureType = 1;
                        state.targetX = 345;
                        state.targetY = 45;
                        break;
                    case 3:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 95;
                        break;
                    case 4:
                        state.creatureType = 2;
                        state.targetX = 244;
                        state.targetY = 95;
                        break;
                    case 5:
                        state.creatureType = 5;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 6:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 145;
                        break;
                    case 7:
                        state.creatureType = 1;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                    case 8:
                        state.creatureType = 2;
                        state.targetX = 345;
                        state.targetY = 145;
                        break;
                    case 9:
                        state.creatureType = 5;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 10:
                        state.creatureType = 0;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 11:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                }
                break;
            case 4:
                switch (state.spawnSlot) {
                    case 0:
                        state.creatureType = 0;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 1:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 45;
                        break;
                    case 2:
                        state.creatureType = 1;
                        state.targetX = 345;
                        state.targetY = 45;
                        break;
                    case 3:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 95;
                        break;
                    case 4:
                        state.creatureType = 2;
                        state.targetX = 244;
                        state.targetY = 95;
                        break;
                    case 5:
                        state.creatureType = 5;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 6:
                        state.creatureType = 4;
                        state.targetX = 140;
                        state.targetY = 145;
                        break;
                    case 7:
                        state.creatureType = 1;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                    case 8:
                        state.creatureType = 2;
                        state.targetX = 345;
                        state.targetY = 145;
                        break;
                    case 9:
                        state.creatureType = 5;
                        state.targetX = 140;
                        state.targetY = 45;
                        break;
                    case 10:
                        state.creatureType = 0;
                        state.targetX = 345;
                        state.targetY = 95;
                        break;
                    case 11:
                        state.creatureType = 3;
                        state.targetX = 243;
                        state.targetY = 145;
                        break;
                }
                break;
        }
        
        // Advance to the next spawn slot (cycles 0-11)
        if (state.spawnSlot != 11) {
            state.spawnSlot++;
        } else {
            state.spawnSlot = 0;  // Wrap around to first
        }
        state.spawnEffect = state.centerY / 2;  // Reset effect height for new spawn
        // Starts the spawn effect countdown; the timed-spawn clock restarts when it ends.
        state.spawnEffectDone  = false;    // New spawn requires a fresh effect


    }

    /**
     * Draws the pichkari sprite with animation.
     * @param g The graphics object
     * @param x The pichkari X coordinate
     * @param y The pichkari Y coordinate
     */

    private void drawPichkari(Graphics g, int x, int y) {
        // Lazy-initialize pichkari sprite array
        if (state.gunImages == null) {
            state.gunImages = new Image[1];

            for (int i = 0; i < state.gunImages.length; i++) {
                state.gunImages[i] = GameAssets.loadImage("/pichkari" + i + ".png");
            }


        }
        if (state.firing) {

            // With a one-image array pichkariFrame always stays 0.
            if (pichkariTick > 1) {
                if (pichkariFrame < state.gunImages.length - 1) {
                    if (pichkariFrame < 8) {
                        pichkariFrame++;
                    }
                } else {
                    pichkariFrame = 0;
                }
                pichkariTick = 0;
            }
            pichkariTick++;
        }

        g.drawImage(state.gunImages[pichkariFrame], x, y, 17);

    }



    // ────────────────────────────────────────────────────────────────────
    //  BLAST EFFECT + IMAGE SCALING
    // ────────────────────────────────────────────────────────────────────

    /**
     * Initializes all 5 particle objects with fixed staggered parameters
     * from the screen center.
     */
    private void startBurst() {
        // Particle 1: straight
        state.creatureSprites[0].init(state.centerX, state.centerY, 0, 3, 0.02f, 1, true);
        // Particle 2: drift right
        state.creatureSprites[1].init(state.centerX, state.centerY, 3, 4, 0.02f, 2, true);
        // Particle 3: drift left
        state.creatureSprites[2].init(state.centerX, state.centerY, -3, 3, 0.02f, 3, true);
        // Particle 4: strong right drift, fast
        state.creatureSprites[3].init(state.centerX, state.centerY, 4, 6, 0.02f, 4, true);
        // Particle 5: strong left drift
        state.creatureSprites[4].init(state.centerX, state.centerY, -5, 5, 0.02f, 5, true);
    }

    /**
     * Scales an image by nearest-neighbour sampling.
     * @param image  Source image
     * @param scaleX Horizontal scale factor
     * @param scaleY Vertical scale factor
     */
    private static Image scaleImage(Image image, double scaleX, double scaleY) {
        // Nearest-neighbour downscale or upscale that uses integer error terms instead of floating
        // point per pixel. Example: width 10 scaled to newWidth 4 gives columnStep 2 and
        // columnRemainder 2, so the sampled columns are 0, 2, 5 and 7.
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = Math.max(1, (int) (scaleX * width));
        int newHeight = Math.max(1, (int) (scaleY * height));
        // Holds the whole source image as ARGB ints, so memory cost is width*height*4 bytes for
        // every call; paint calls this once per frame while the water arc rises.
        int[] source = new int[height * width];
        image.getRGB(source, 0, width, 0, 0, width, height);
        int[] scaled = new int[newWidth * newHeight];
        // The inner loop always advances sourceIndex by exactly one source row
        // (columnStep*newWidth plus the carried remainders adds up to width). This extra skip
        // jumps the further whole rows that each output row covers. Example: height 20 to
        // newHeight 10 skips 1 extra row.
        int rowSkip = height / newHeight * width - width;
        // This leftover row fraction is spread over the output rows the same way columnRemainder
        // is spread over columns.
        int rowRemainder = height % newHeight;
        int columnStep = width / newWidth;
        int columnRemainder = width % newWidth;
        int target = 0;
        int sourceIndex = 0;
        int rowError = 0;
        for (int row = newHeight; row > 0; row--) {
            int columnError = 0;
            for (int column = newWidth; column > 0; column--) {
                scaled[target++] = source[sourceIndex];
                sourceIndex += columnStep;
                // Bresenham-style carry: once the accumulated remainder reaches newWidth, one
                // extra source column is skipped. This keeps the samples evenly spread across the
                // row.
                if ((columnError += columnRemainder) >= newWidth) {
                    columnError -= newWidth;
                    sourceIndex++;
                }
            }
            sourceIndex += rowSkip;
            // Same carry for rows: an extra source row is skipped each time the row error reaches
            // newHeight.
            if ((rowError += rowRemainder) >= newHeight) {
                rowError -= newHeight;
                sourceIndex += width;
            }
        }
        // The true flag keeps the alpha channel, so transparent pixels of the water sprite stay
        // transparent once scaled.
        return Image.createRGBImage(scaled, newWidth, newHeight, true);
    }

    // ────────────────────────────────────────────────────────────────────
    //  INPUT HANDLING
    // ────────────────────────────────────────────────────────────────────

    /** Dispatches key-pressed events based on current game state. */
    protected final void keyPressed(int keyCode) {
        // Event type codes shared by the handlers: 1 press, 2 repeat, 3 release.
        switch (GameAssets.screen) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                onMenuKey(1, keyCode);
                break;
            case 4:
                onAboutKey(1, keyCode);
                break;
            case 5:
                onHelpKey(1, keyCode);
                break;
            case 6:
                onGameKey(1, keyCode);
                break;
            case 7:
                onGameOverKey(1, keyCode);
                break;
            case 8:
                onWinKey(1, keyCode);
                break;
            case 9:
                onPausedKey(1, keyCode);
                break;
            case 12:
                onLevelKey(1,keyCode);
                break;
        }
    }

    /** Dispatches key-released events based on current game state. */
    protected final void keyReleased(int keyCode) {
        switch (GameAssets.screen) {
            case 1:

                break;
            case 2:
                break;
            case 3:
                onMenuKey(3, keyCode);
                break;
            case 4:
                onAboutKey(3, keyCode);
                break;
            case 5:
                onHelpKey(3, keyCode);
                break;
            case 6:
                onGameKey(3, keyCode);
                break;
            case 7:
                onGameOverKey(3, keyCode);
                break;
            case 8:
                onWinKey(3, keyCode);
                break;
            case 9:
                onPausedKey(3, keyCode);
                break;
            case 12:
                onLevelKey(3,keyCode);
                break;
        }
    }

    /** Dispatches key-repeated events based on current game state. */
    protected final void keyRepeated(int keyCode) {
        switch (GameAssets.screen) {
            case 1:
                break;
            case 2:

                break;
            case 3:
                onMenuKey(2, keyCode);
                break;
            case 4:
                onAboutKey(2, keyCode);
                break;
            case 5:
                onHelpKey(2, keyCode);
                break;
            case 6:
                onGameKey(2, keyCode);
                break;
            case 7:
                onGameOverKey(2, keyCode);
                break;
            case 8:
                onWinKey(2, keyCode);
                break;
            case 9:
                onPausedKey(2, keyCode);
                break;
            case 12:
                onLevelKey(2,keyCode);
                break;
        }
    }

    /** Dispatches pointer-dragged events (touch screen drag). */
    protected final void pointerDragged(int x, int y) {
        switch (GameAssets.screen) {
            case 6:
                onGamePointer(5, x, y);
                break;
        }
    }

    /** Dispatches pointer-pressed events (touch screen tap start). */
    protected final void pointerPressed(int x, int y) {
        // Pointer type codes: 4 press, 5 drag, 6 release.
        switch (GameAssets.screen) {
            case 1:
                break;
            case 2:

                break;
            case 3:
                onMenuPointer(4, x, y);
                break;
            case 4:
                onAboutPointer(4, x, y);
                break;
            case 5:
                onHelpPointer(4, x, y);
                break;
            case 6:
                onGamePointer(4, x, y);
                break;
            case 7:
                onGameOverPointer(4, x, y);
                break;
            case 8:
                onWinPointer(4, x, y);
                break;
            case 9:
                onPausedPointer(4, x, y);
                break;
            case 12:
                onLevelPointer(4, x, y);
                break;
        }
    }

    /** Dispatches pointer-released events (touch screen tap end). */
    protected final void pointerReleased(int x, int y) {
        switch (GameAssets.screen) {
            case 1:
                break;
            case 2:

                break;
            case 3:
                onMenuPointer(6, x, y);
                break;
            case 4:
                onAboutPointer(6, x, y);
                break;
            case 5:
                onHelpPointer(6, x, y);
                break;
            case 6:
                onGamePointer(6, x, y);
                break;
            case 7:
                onGameOverPointer(6, x, y);
                break;
            case 8:
                onWinPointer(6, x, y);
                break;
            case 9:
                onPausedPointer(6, x, y);
                break;
            case 12:
                onLevelPointer(6, x, y);
                break;
        }
    }

  
    /** Main animation loop — repaints canvas continuously. */
    public final void run() {
        // About 25 frames a second: the frame-based counters in paint advance at this rate.
        while (true) {
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }

 
    // ────────────────────────────────────────────────────────────────────
    //  HUD & INPUT HELPER METHODS
    // ────────────────────────────────────────────────────────────────────

    /**
     * Returns true if the pointer is within the object's size (plus tolerance) of its reference point.
     * @param x    Reference X of the target object
     * @param y    Reference Y of the target object
     * @param w    Width of the target object
     * @param h    Height of the target object
     * @param px   Pointer X coordinate
     * @param py   Pointer Y coordinate
     * @param zone Extra tolerance in pixels
     */
    private static boolean isNear(int x, int y, int w, int h, int px, int py, float zone) {
        // Compares centre distance against the full width and height plus zone, so the accepted
        // area is about twice the object's size in each direction.
        if (Math.abs(px - x) <= w + zone && Math.abs(py - y) <= h + zone) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if pointer is strictly inside the object's bounding box (exact hit).
     * @param x  Top-left X of the target object
     * @param y  Top-left Y of the target object
     * @param w  Width of the target object
     * @param h  Height of the target object
     * @param px Pointer X coordinate
     * @param py Pointer Y coordinate
     */
    private static boolean isInside(int x, int y, int w, int h, int px, int py) {
        // Strict comparisons: a point exactly on an edge is outside.
        if (px > x && px < x + w && py > y && py < y + h) {
            return true;
        }
        return false;
    }

    /**
     * Draws a number string by rendering individual digit sprites from the font atlas.
     * @param graphics Graphics context
     * @param value    The integer value to render
     * @param x        The starting X coordinate (adjusted per digit)
     */
    private void drawNumber(Graphics graphics, int value, int x) {
        // Callers must pass non-negative values. Each character is used as a column index into the
        // ten-column digit atlas, x advancing one digit width per character.
        String str = String.valueOf(value);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Font atlas is laid out in columns: each character occupies fontImage.getWidth()/10 pixels wide
            int charCode = c - '0';  // Map '0'-'9' to column index 0-9
            graphics.drawRegion(state.fontImage, charCode * state.fontImage.getWidth() / 10,
                    0, state.fontImage.getWidth() / 10, state.fontImage.getHeight(),
                    0, x + i * state.fontImage.getWidth() / 10, 10, 0);
        }
    }

    /**
     * Draws the back-navigation button at the bottom-right corner of the screen.
     * Shared across the About, Help, and Level Select screens.
     */
    private void drawMenuButton(Graphics graphics) {
        graphics.drawImage(state.buttonImages[1],
                (state.screenWidth - state.buttonImages[1].getWidth()) - 7,
                (state.screenHeight - state.buttonImages[1].getHeight()) - 7, 0);
    }

    /**
     * Draws the screen buttons depending on current game state.
     * Includes: back, next level, retry, resume, sound toggle and pause buttons.
     */
    private void drawHud(Graphics g) {
        label = "";
        // Draw back-to-menu button (bottom-left) outside active gameplay
        if (GameAssets.screen != 6) {
            g.drawImage(state.buttonImages[4], 7,
                    (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
        }
        // Draw next-level button on win screen (if more levels remain)
        if (GameAssets.screen == 8 && state.currentLevel < state.lastLevel) {
            g.drawImage(state.buttonImages[5],
                    (state.screenWidth - state.buttonImages[5].getWidth()) - 7,
                    (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
        }
        // Draw retry button on game-over screen
        if (GameAssets.screen == 7) {
            g.drawImage(state.buttonImages[8],
                    (state.screenWidth - state.buttonImages[5].getWidth()) - 7,
                    (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
        }
        // Draw pause-menu buttons on the pause screen
        if (GameAssets.screen == 9) {
            System.out.println("++++++++++++++++game pause");
            // Resume button at bottom-center
            g.drawImage(state.buttonImages[7],
                    (state.screenWidth / 2) - (state.buttonImages[5].getWidth() / 2),
                    (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
            // Sound toggle (on/off)
            if (state.soundEnabled) {
                g.drawImage(state.buttonImages[10],
                        (state.screenWidth - state.buttonImages[5].getWidth()) - 7,
                        (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
            } else {
                g.drawImage(state.buttonImages[9],
                        (state.screenWidth - state.buttonImages[5].getWidth()) - 7,
                        (state.screenHeight - state.buttonImages[4].getHeight()) - 7, 0);
            }
        }
        // Draw pause button (top-right) during active gameplay
        if (GameAssets.screen == 6) {
            g.drawImage(state.buttonImages[6],
                    (state.screenWidth - state.buttonImages[5].getWidth()) - 7,
                    state.buttonImages[4].getHeight(), 0);


        }

        label = null;
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — GAME STATE (screen == 6)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles key events during gameplay (State 6).
     * Maps directional input to crosshair movement.
     */
    private void onGameKey(int type, int keyCode) {
        int gameAction = getGameAction(keyCode);

        // Open pause menu when soft key (-7) is pressed during active gameplay
        if (type == 1 && keyCode == -7 && !state.bursting) {
            GameAssets.screen = 9;
            state.pauseStart = System.currentTimeMillis();
            state.stopMusic();
        }
        if (state.bursting) {
            return;
        }
        if (type == 1) {
            switch (gameAction) {
                case UP:
                    // UP: move crosshair up
                    state.verticalInput = 3;
                    break;
                case LEFT:
                    // LEFT: move crosshair left
                    state.horizontalInput = 1;
                    break;
                case RIGHT:
                    // RIGHT: move crosshair right
                    state.horizontalInput = 2;
                    break;
                case DOWN:
                    // DOWN: move crosshair down
                    state.verticalInput = 4;
                    break;
                case FIRE:
                    // FIRE: shoot at the target under the crosshair
                    state.fireInput = 5;
                    break;



            }
        }
        // Any key release stops movement and cancels a pending fire request.
        if (type == 3) {
            // Key released: reset all input flags (crosshair stops moving)
            state.fireInput = 0;
            state.horizontalInput = 0;
            state.verticalInput = 0;
        }
    }

    /**
     * Handles pointer (touch/mouse) events during gameplay.
     */
    private void onGamePointer(int type, int x, int y) {
        if (!state.bursting) {
            if (type == 4) {
                // Grab the crosshair when the press lands near it
                if (isNear(state.posX, state.posY, state.crosshairImages[0].getWidth(),
                        state.crosshairImages[0].getHeight(), x, y, 0.5F)) {
                    state.crosshairGrabbed = true;
                }
                // Tap top-right (pause button) opens the pause menu
                if (isInside(state.screenWidth - state.buttonImages[0].getWidth(),
                        state.buttonImages[0].getHeight(),
                        state.buttonImages[0].getWidth(),
                        state.buttonImages[0].getHeight(), x, y)) {
                    GameAssets.screen = 9;
                    state.pauseStart = System.currentTimeMillis();
                    state.stopMusic();
                }
            }
            // Drag moves crosshair to the pointer only while it is grabbed
            if (type == 5 && state.crosshairGrabbed) {
                state.posX = x;
                state.posY = y;
            }
            // Release near crosshair lets it go
            if (type == 6 && isNear(state.posX, state.posY, state.crosshairImages[0].getWidth(),
                    state.crosshairImages[0].getHeight(), x, y, 0.5F)) {
                state.crosshairGrabbed = false;
            }
        }
        // Release always clears movement and fire input, even during a burst.
        if (type == 6) {
            state.fireInput = 0;
            state.horizontalInput = 0;
            state.verticalInput = 0;
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — MAIN MENU (screen == 3)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles key events on the main menu.
     * UP/DOWN arrows select between menu buttons; FIRE activates the selected button.
     */
    private void onMenuKey(int type, int keyCode) {
        // Key input clears the pointer-input flag
        state.pointerInput = false;
        int gameAction = getGameAction(keyCode);
        switch (type) {
            case 1:
                switch (gameAction) {
                    case UP:
                        // UP: move menu cursor up (stops at the first button)
                        if (state.selection > 1) {
                            state.selection--;
                        }
                        break;
                    case DOWN:
                        // DOWN: move menu cursor down (stops at the last button)
                        if (state.selection != 5) {
                            state.selection++;
                            break;
                        }
                        break;
                    case FIRE:
                        // FIRE: activate the currently selected menu button
                        switch (state.selection) {
                            case 1:
                                // Play button: go to level select
                                GameAssets.screen = 12;
                                state.selection = 1;
                                break;
                            case 2:
                                // Sound toggle: flip sound on/off
                                state.soundEnabled = !state.soundEnabled;
                                break;
                            case 3:
                                // About button: go to about screen
                                GameAssets.screen = 4;
                                state.selection = 1;
                                break;
                            case 4:
                                // Help button: go to help screen
                                GameAssets.screen = 5;
                                state.selection = 1;
                                break;
                            case 5:
                                // Exit button: destroy MIDlet and quit
                                this.midlet.notifyDestroyed();
                                break;

                        }
                        break;

                }
                break;
        }
    }

    /**
     * Handles pointer (touch) events on the main menu.
     * Highlighting on press, activating on release.
     */
    private void onMenuPointer(int type, int x, int y) {
        // Marks that the last menu input came from the pointer; key input clears it.
        state.pointerInput = true;
        if (type == 4) {
            // On press: highlight the button under the pointer
            if (isInside(130, 165, state.screenWidth / 2, state.screenHeight / 12, x, y)) {
                state.selection = 1;  // Highlight Play
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY - state.buttonImages[0].getHeight()) - 22,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                state.selection = 2;  // Highlight Sound toggle
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7, state.centerY - 15,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                state.selection = 3;  // Highlight About
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY + state.buttonImages[0].getHeight()) - 10,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                state.selection = 4;  // Highlight Help
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY + (state.buttonImages[0].getHeight()<<1)) - 5,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                state.selection = 5;  // Highlight Exit
            }
        }
        if (type == 6) {
            // On release: activate the button under the pointer / reset highlight
            state.selection = 0;
            if (isInside(130, 165, state.screenWidth / 2, state.screenHeight / 12, x, y)) {
                // Open level select
                GameAssets.screen = 12;
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY - state.buttonImages[0].getHeight()) - 22,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                // Toggle sound on/off
                state.soundEnabled = !state.soundEnabled;
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7, state.centerY - 15,
                    state.buttonImages[0].getWidth(), state.buttonImages[0].getHeight(), x, y)) {
                // Open about screen
                GameAssets.screen = 4;
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY + state.buttonImages[0].getHeight()) - 10,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                // Open help screen
                GameAssets.screen = 5;
            }
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 7,
                    (state.centerY + (state.buttonImages[0].getHeight()<<1)) - 5,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                // Exit the game
                this.midlet.notifyDestroyed();
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY / POINTER DISPATCHERS — ABOUT / HELP SCREENS
    // ────────────────────────────────────────────────────────────────────

    /** Soft key returns from About to main menu. */
    private void onAboutKey(int type, int keyCode) {
        if (type == 1 && keyCode == -7) {
            GameAssets.screen = 3;  // Return to main menu
            state.selection = 1;           // Reset menu selection
        }
    }

    /** Tap on the back button returns to main menu. */
    private void onAboutPointer(int type, int x, int y) {
        if (type == 6 && isInside(state.screenWidth - state.buttonImages[0].getWidth(),
                state.screenHeight - state.buttonImages[0].getHeight(),
                state.buttonImages[0].getWidth(),
                state.buttonImages[0].getHeight(), x, y)) {
            GameAssets.screen = 3;  // Return to main menu
            state.selection = 0;            // Clear menu selection
        }
    }

    /** Soft key returns from Help to main menu. */
    private void onHelpKey(int type, int keyCode) {
        if (type == 1 && keyCode == -7) {
            GameAssets.screen = 3;  // Return to main menu
            state.selection = 1;           // Reset menu selection
        }
    }

    /** Tap on the back button returns to main menu. */
    private void onHelpPointer(int type, int x, int y) {
        if (type == 6 && isInside(state.screenWidth - state.buttonImages[0].getWidth(),
                state.screenHeight - state.buttonImages[0].getHeight(),
                state.buttonImages[0].getWidth(),
                state.buttonImages[0].getHeight(), x, y)) {
            GameAssets.screen = 3;  // Return to main menu
            state.selection = 0;            // Clear menu selection
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — LEVEL SELECT (screen == 12)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles keys on the level select screen.
     * UP/DOWN navigate between Normal, Easy, Medium, Hard levels.
     */
    private void onLevelKey(int type, int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (type) {
            case 1:
                // Soft key: return to main menu
                if (keyCode == -7) {
                    GameAssets.screen = 3;
                    state.selection = 1;
                    state.currentLevel  = 0;
                }
                switch (gameAction) {
                    case UP:
                        // UP: move level selection up (min 1)
                        if (state.selection > 1) {
                            state.selection--;
                        }
                        break;
                    case DOWN:
                        // DOWN: move level selection down (max 4)
                        if (state.selection != 4) {
                            state.selection++;
                        }
                        break;
                    case FIRE:
                        // FIRE: start the selected level (if unlocked)
                        state.currentLevel = state.selection;
                        if (state.currentLevel <= state.unlockedLevel && state.currentLevel > 0) {
                            GameAssets.screen = 6;
                            resetLevel();
                            state.startTime = System.currentTimeMillis();
                        }
                        break;
                }
                break;
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — WIN SCREEN (screen == 8)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles keys on the level-complete / win screen.
     * Right soft key goes to next level; left soft key goes back to main menu.
     */
    private void onWinKey(int type, int keyCode) {
        if (type == 1) {
            if (keyCode == -6) {
                // LEFT SOFT KEY: return to main menu and reset
                GameAssets.screen = 3;
                resetLevel();
                state.selection = 1;
                state.stopMusic();
            }
            // lastLevel bounds the level number; the next-level button is drawn under the same
            // condition.
            if (keyCode == -7 && state.currentLevel < state.lastLevel) {
                // RIGHT SOFT KEY: advance to next level
                state.currentLevel++;
                // Update the unlocked level if the new level exceeds it
                if (state.currentLevel > state.unlockedLevel) {
                    state.unlockedLevel = state.currentLevel;
                    // Progress is saved only when a higher level is reached, so replays never
                    // lower the stored value.
                    state.updateRecord(1, String.valueOf(state.unlockedLevel));
                }
                GameAssets.screen = 6;
                state.stopMusic();
                resetLevel();
                state.startTime = System.currentTimeMillis();
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — GAME OVER SCREEN (screen == 7)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles keys on the game-over screen (timed-out level).
     * Right soft key replays the level; left soft key returns to main menu.
     */
    private void onGameOverKey(int type, int keyCode) {
        if (type == 1) {
            if (keyCode == -6) {
                // LEFT SOFT KEY: return to main menu
                GameAssets.screen = 3;
                resetLevel();
                state.selection = 1;
                state.stopMusic();
            }
            if (keyCode == -7) {
                // RIGHT SOFT KEY: retry the same level
                GameAssets.screen = 6;
                resetLevel();
                state.startTime = System.currentTimeMillis();
                state.stopMusic();
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  KEY DISPATCHERS — PAUSE SCREEN (screen == 9)
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles keys on the pause menu screen.
     * Left soft key returns to menu; right soft key toggles sound; FIRE resumes gameplay.
     */
    private void onPausedKey(int type, int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (type == 1) {
            // Back: return to main menu
            if (keyCode == -6) {
                GameAssets.screen = 3;
                state.selection = 1;
            }
            // Soft forward key: toggle sound
            if (keyCode == -7) {
                state.soundEnabled = !state.soundEnabled;

            }

            switch (gameAction) {
                case FIRE:
                    // FIRE: resume gameplay, adjust timer to account for pause duration
                    GameAssets.screen = 6;
                    // Stores the pause length for gameplay to add to its timers on the next frame.
                    state.pauseLength = System.currentTimeMillis() - state.pauseStart;
                    break;
                default:
                    break;

            }

        }
    }

    // ────────────────────────────────────────────────────────────────────
    //  POINTER DISPATCHERS — LEVEL SELECT / WIN / GAME OVER / PAUSE
    // ────────────────────────────────────────────────────────────────────

    /**
     * Handles pointer events on the level select screen.
     * Highlighting on press, activating on release for each level button.
     */
    private void onLevelPointer(int type, int x, int y) {
        if (type == 4) {
            // Highlight level button under pointer
            state.selection = 0;
            if (isInside((state.centerX - state.normalImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 150 + 42,
                    state.normalImages[1].getWidth(),
                    state.normalImages[1].getHeight(), x, y)) {
                state.selection = 1;
            }
            if (isInside((state.centerX - state.easyImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 100 + 32,
                    state.easyImages[1].getWidth(),
                    state.easyImages[1].getHeight(), x, y)) {
                state.selection = 2;
            }
            if (isInside((state.centerX - state.mediumImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 50 + 22,
                    state.mediumImages[1].getWidth(),
                    state.mediumImages[1].getHeight(), x, y)) {
                state.selection = 3;
            }
            if (isInside((state.centerX - state.hardImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) + 17,
                    state.hardImages[1].getWidth(),
                    state.hardImages[1].getHeight(), x, y)) {
                state.selection = 4;
            }
        }
        if (type == 6) {
            // On release: activate highlighted level
            if (isInside(state.screenWidth - state.buttonImages[1].getWidth(),
                    state.screenHeight - state.buttonImages[1].getHeight(),
                    state.buttonImages[1].getWidth(),
                    state.buttonImages[1].getHeight(), x, y)) {
                // Back button
                GameAssets.screen = 3;
            }
            if (isInside((state.centerX - state.normalImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 150 + 42,
                    state.normalImages[1].getWidth(),
                    state.normalImages[1].getHeight(), x, y)) {
                // Normal level
                state.currentLevel = state.selection;
                if (state.currentLevel <= state.unlockedLevel && state.currentLevel > 0) {
                    resetLevel();
                    GameAssets.screen = 6;
                    state.startTime = System.currentTimeMillis();
                }
            }
            if (isInside((state.centerX - state.easyImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 100 + 32,
                    state.easyImages[1].getWidth(),
                    state.easyImages[1].getHeight(), x, y)) {
                // Easy level
                state.currentLevel = state.selection;
                if (state.currentLevel <= state.unlockedLevel && state.currentLevel > 0) {
                    resetLevel();
                    GameAssets.screen = 6;
                    state.startTime = System.currentTimeMillis();
                }
            }
            if (isInside((state.centerX - state.mediumImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) - 50 + 22,
                    state.mediumImages[1].getWidth(),
                    state.mediumImages[1].getHeight(), x, y)) {
                // Medium level
                state.currentLevel = state.selection;
                if (state.currentLevel <= state.unlockedLevel && state.currentLevel > 0) {
                    resetLevel();
                    GameAssets.screen = 6;
                    state.startTime = System.currentTimeMillis();
                }
            }
            if (isInside((state.centerX - state.hardImages[1].getWidth() / 2),
                    (state.centerY + state.pichkariImages[1].getHeight() / 2) + 17,
                    state.hardImages[1].getWidth(),
                    state.hardImages[1].getHeight(), x, y)) {
                // Hard level
                state.currentLevel = state.selection;
                if (state.currentLevel <= state.unlockedLevel && state.currentLevel > 0) {
                    resetLevel();
                    GameAssets.screen = 6;
                    state.startTime = System.currentTimeMillis();
                }
            }
            // Cleared after handling, so a later release with no press does not start a level.
            state.selection = 0;  // Clear selection after activation
        }
    }

    /**
     * Handles pointer events on the level-complete / win screen.
     * Taps on the next-level button or the back-to-menu button.
     */
    private void onWinPointer(int type, int x, int y) {
        if (type == 4) {
            // TOUCH on next-level button: advance to next level
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)
                    && state.currentLevel < state.lastLevel) {

                state.currentLevel++;
                if (state.currentLevel > state.unlockedLevel) {
                    state.unlockedLevel = state.currentLevel;
                    state.updateRecord(1, String.valueOf(state.unlockedLevel));
                }
                state.stopMusic();
                GameAssets.screen = 6;
                resetLevel();
                state.startTime = System.currentTimeMillis();
            }
            // TOUCH on back button: return to main menu
            if (isInside(0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {

                GameAssets.screen = 3;
                state.selection = 0;
                resetLevel();
                state.stopMusic();
            }
        }
    }

    /**
     * Handles pointer events on the game-over screen.
     * Taps on retry/back buttons.
     */
    private void onGameOverPointer(int type, int x, int y) {
        if (type == 4) {
            // TOUCH on retry button: replay the same level
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {

                GameAssets.screen = 6;
                resetLevel();
                state.selection = 0;
                state.startTime = System.currentTimeMillis();
                state.stopMusic();
            }
            // TOUCH on back button: return to main menu
            if (isInside(0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {

                GameAssets.screen = 3;
                resetLevel();
                state.selection = 0;
                state.stopMusic();
            }
        }
    }

    /**
     * Handles pointer events on the pause menu.
     * Taps to resume, toggle sound, or return to main menu.
     */
    private void onPausedPointer(int type, int x, int y) {
        if (type == 4) {
            // TOUCH bottom-right: toggle sound
            if (isInside((state.screenWidth - state.buttonImages[0].getWidth()) - 0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {

                state.soundEnabled = !state.soundEnabled;

            }
            // TOUCH bottom-center: resume gameplay
            if (isInside((state.centerX - state.buttonImages[0].getWidth() / 2) - 0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {
                // Resume the level
                GameAssets.screen = 6;
                state.pauseLength = System.currentTimeMillis() - state.pauseStart;
            }
            // TOUCH bottom-left: back to main menu
            if (isInside(0,
                    (state.screenHeight - state.buttonImages[0].getHeight()) - 0,
                    state.buttonImages[0].getWidth(),
                    state.buttonImages[0].getHeight(), x, y)) {

                GameAssets.screen = 3;
                state.selection = 0;
            }
        }
    }

}
