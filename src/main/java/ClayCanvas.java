/*
 * Runs a clay-target shooting game on a GameScreen as a tick-driven state machine. update() reads
 * the remapped key and advances whatever screenState holds. paintScreen() redraws that screen only
 * when update has set dirtyFlags: bit 1 for the screen and bit 4 for the dialog panel. Targets
 * live in stateArray as parallel six-slot columns. spawnTarget, spawnGroup and spawnBonus fill
 * free slots, updateTargets moves targets and compacts the slots, updateBlocks projects them to
 * the screen and steps their shatter frames, moveCursor and pickTarget steer the sight, and
 * findHitTarget (run while painting) feeds checkHits (run on fire). Settings and best records go
 * through one 72-byte record store entry via saveData and saveScores. loadAssets must finish
 * before anything draws images or reads curveTable.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Almost all state is static and shared between update() and paintScreen(); update changes it and
 * raises dirtyFlags, and the next paint reads it and then clears the flags.
 */
class ClayCanvas extends GameScreen {
   /**
    * Single generator behind randomInt, so every random launch pattern, delay and message choice
    * comes from this one stream.
    */
   Random random = new Random();
   /**
    * Set to 20 by menuSelect when up or down is pressed in the mode-select screen; drawHint shows
    * the hint box while it is positive and lowers it by one per drawn frame.
    */
   private int hoverTimer = 0;
   private Command downloadCmd = new Command("下载", 1, 1);
   private Command exitCmd = new Command("退出", 1, 1);

   /**
    * Called only from the mode-select paint, which runs every tick because update sets dirty bit 1
    * there, so the box stays up for 20 frames after the last up or down press.
    */
   public void drawHint(Graphics g) {
      if (this.hoverTimer > 0) {
         g.setColor(255, 255, 255);
         g.fillRect(10, 20, 108, 22);
         g.setColor(0, 0, 0);
         g.drawRect(10, 20, 108, 22);
         g.setColor(255, 0, 0);
         g.drawString("只能使用入门功能", 64, 25, 17);
         --this.hoverTimer;
      }

   }

   /**
    * Handles the trial-end screen (state 30). The first key after arriving only clears the queue
    * and advances introState; from then on, game key 18 closes the app, and game key 19 asks the
    * platform to open the download page and then closes the app.
    */
   public void handleRatingKey(int k) {
      switch(this.introState) {
      case 0:
         // Drops keys still queued from play, so a press made during the last round cannot trigger
         // exit or download straight away.
         super.clearKeyQueue();
         ++this.introState;
         break;
      case 1:
         if (k == 18) {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
         } else if (k == 19) {
            try {
               // Both outcomes of platformRequest end the MIDlet; if it throws, the exception is
               // swallowed and the screen stays as it is.
               if (midlet.platformRequest("http://download.example/Game/Game.jsp?companyID=publisher&gameID=clay&mobileType=N7260")) {
                  midlet.destroyApp(false);
                  midlet.notifyDestroyed();
               } else {
                  midlet.destroyApp(false);
                  midlet.notifyDestroyed();
               }
            } catch (Exception e) {
            }
         }
      default:
      }
   }

   /**
    * 0 before the first key on the trial-end screen, 1 afterwards; only handleRatingKey changes
    * it.
    */
   private int introState = 0;

   /**
    * ratingState is only ever 0 in this class, so this always paints the full 128x128 white panel
    * with four centred text lines and the two soft-key labels.
    */
   public void drawRating(Graphics g) {
      switch(this.ratingState) {
      case 0:
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, 128, 128);
         g.setColor(0, 0, 0);
         g.drawString("评测版结束，完整版", 64, 30, 17);
         g.drawString("将拥有更多丰富内容", 64, 50, 17);
         g.drawString("。如需继续使用请下", 64, 70, 17);
         g.drawString("载完整版持续体验！", 64, 90, 17);
         this.drawSoftKeys(g, "下载", "退出");
      default:
      }
   }

   private int ratingState = 0;
   /**
    * Tone buffers for playSound, all initialised as type 1. introSfx is started with cycle 0 on
    * the title screen, and the others are played with cycle 1 as one-shot effects.
    */
   private static final byte introSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 83, 32, -110, -87, 33, 2, -79, 32, -126, -55, 33, 2, -47, 32, -125, 9, 32, -62, -87, 33, 2, -79, 32, -126, -55, 33, 2, -47, 32, -125, 9, 32, -61, 73, 33, 3, 81, 32, -125, 9, 33, 3, 17, 32, -126, -55, 32, -62, -87, 33, 2, -79, 32, -126, -55, 33, 2, -47, 32, -125, 8, 0};
   private static final byte moveSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 17, 32, -110, -79, 43, 2, 16, 43, 2, 12, 48, -128, 0};
   private static final byte clickSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 11, 36, -94, 48, 45, 3, 116, 0};
   private static final byte backSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 13, 36, -93, 112, 39, 4, -102, -96, 0};
   private static final byte cursorSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 7, 24, -126, -12, 0};
   private static final byte alertSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 9, 26, -126, 52, 35, 0, 0};
   private static final byte scoreSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 17, 24, -125, 52, 33, 68, -111, -95, 10, 20, -96, 0};
   private static final byte bonusSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 17, 24, -125, 52, 33, 68, -111, -95, 10, 20, -96, 0};
   private static final byte failSfx[] = new byte[]{6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 7, 36, -94, 48, 0};
   /**
    * Opened and closed around every load and save, so no handle is held between calls.
    */
   static RecordStore recordStore;
   /**
    * Persistent layout: bytes 0-1 hold the signature checked in loadSettings, byte 3 is the sound
    * flag and byte 4 the vibration flag (1 means off), and bytes 8-71 hold saveScores[0..15] as
    * little-endian ints.
    */
   static byte[] saveData = new byte[72];
   static Font font = Font.getDefaultFont();
   static int fontHeight = font.getHeight();
   static int sceneTimer;
   /**
    * When set, the next paint clears to black, redraws the current screen and re-lays out the full
    * area.
    */
   static boolean repaintAll;
   static boolean fullRedraw = false;
   /**
    * True while the fourth mode (difficulty 3 from the select menu) runs; that mode plays a
    * multi-level campaign that switches difficulty between 1 and 2 internally, and on the way back
    * to the title case 1 restores difficulty to 3.
    */
   static boolean beginnerMode;
   /**
    * Lets the new-record message show only once per game; case 9 sets it and the first time
    * roundScore passes the saved record clears it.
    */
   static boolean bonusReady;
   /**
    * Written by findHitTarget during paint and read by checkHits on the next fire, so a shot is
    * judged against the sight position that was last drawn.
    */
   static boolean hitFlag;
   static int menuIndex;
   /**
    * Mode index 0-3 into modeNames and the saveScores columns; menuSelect's return value is stored
    * here first, so it can briefly hold 9 (back) or -1 (no choice).
    */
   static int difficulty;
   /**
    * Launch position for the round: roundCount % 5 outside difficulty 2 and fixed at 3 in it; it
    * indexes levelTimes via spawnTarget.
    */
   static int lane;
   static int demoFlag = 0;
   /**
    * Index into messages for the floating label, or -1 for none; update clears it when
    * messageTimer runs out.
    */
   static int messageIndex;
   static int messageTimer;
   /**
    * 1 while the sight is left of x 56, 0 otherwise; drawSlot uses sideFlag + 1 to choose the gun
    * sprite.
    */
   static int sideFlag = 0;
   /**
    * Shots per round, reset to 2 at round setup; firing needs it to be positive.
    */
   static int shotsLeft;
   /**
    * Added to the depth term of the perspective divisor in updateBlocks: 40 in difficulty 2 and 25
    * otherwise, so difficulty 2 draws targets smaller and closer to centre.
    */
   static int levelSpeed;
   static int textX;
   static int cursorX;
   static int cursorY;
   /**
    * Slot the sight is locked onto, or -1. updateTargets moves it down when slots shift, and
    * clears it when its target ends.
    */
   static int targetIdx;
   static int maxCombo;
   static int combo;
   /**
    * Hits in the current game; in the campaign it resets at each level change while roundScore
    * keeps the running total.
    */
   static int score;
   /**
    * Rounds finished so far; it indexes the per-round flags at stateArray[66 + roundCount] and the
    * bonus thresholds at curveTable[43 + roundCount].
    */
   static int roundCount;
   static int roundHits;
   /**
    * Incremented on every trigger pull in state 12, hit or not, so it counts shots fired; it is
    * the denominator of the hit rate and the tie-breaker in recordScore.
    */
   static int hitCount;
   /**
    * Set to 1 when firing and lowered in drawBoard, so the muzzle flash lasts one drawn frame.
    */
   static int shotFlash;
   /**
    * Campaign total across all levels; it is compared with saveScores[7] for the new-record
    * message and the result rating.
    */
   static int roundScore;
   /**
    * Consecutive hits, cleared whenever an intact target ends unhit; it speeds auto-aim by streak
    * / 5 and gates the milestone messages.
    */
   static int streak;
   /**
    * Hits since the campaign level began (never reset outside the campaign); it chooses between
    * the gentler and stronger message sets.
    */
   static int roundPoints;
   /**
    * Counts bonus targets launched; escapeCount counts bonus targets shot, which checkHits turns
    * around.
    */
   static int missCount;
   static int escapeCount;
   /**
    * Base of the bonus-target threshold at round setup: 12 for the campaign (plus one per level),
    * 0 for difficulty 0, and 9 + difficulty otherwise.
    */
   static int nextLevel;
   static int levelIndex;
   static int lives;
   /**
    * Number of bonus targets to launch once the round's delay ends. checkHits subtracts 3 for each
    * bonus target shot, so a negative value in state 13 means one was hit, and paint then shows
    * the intro art.
    */
   static int pendingShots;
   /**
    * Countdown shared by several states: launch delay in 11 and 15, result pause in 13, banner
    * length in 14 and key lockout in 17.
    */
   static int stateTimer;
   static int zeroValue = 0;
   // Six target slots each: x, depth, height, life, vx, vdepth, vheight, frame, kind, screen x, screen y;
   // from index 66 on, the hit/miss flags of every round.
   static int stateArray[] = new int[166];
   /**
    * Saved campaign record copied at game start; the result screen rates roundScore against
    * max(targetScore, 100).
    */
   static int targetScore;
   /**
    * One-shot request for RichTextView to repaint the help text; drawPendingMenu clears it.
    */
   static boolean menuPending = false;
   /**
    * Only indices 0-15 are saved. Each group of four is one column per difficulty 0-3: [0..3] date
    * as yyyymmdd, [4..7] best score, [8..11] shots for that score, [12..15] best combo. Column 3
    * belongs to the campaign.
    */
   static int saveScores[] = new int[20];
   /**
    * Bit 1 asks for the current screen and bit 4 for the dialog panel; paintScreen zeroes the
    * field after every frame.
    */
   static int dirtyFlags = 2;
   /**
    * Packet index for images[0..9]; loadImagesA decodes imageBytes[layoutA[i]] into images[i].
    */
   static final int layoutA[] = new int[]{0, 1, 3, 4, 2, 22, 23, 24, 19, 20};
   /**
    * Packet index for images[10..25]; loadImagesB decodes imageBytes[layoutB[i]] into images[10 +
    * i].
    */
   static final int layoutB[] = new int[]{21, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 25};
   static Image images[] = new Image[26];
   static byte imageBytes[][] = new byte[26][];
   static String strings[] = new String[1];
   /**
    * Filled from Calendar in initGame and packed into the record date by recordScore.
    */
   static int year;
   static int month;
   static int day;
   /**
    * Launch pattern per round for campaign levels on difficulty 2: 0 normal, 1 one target
    * staggered by a random extra delay, 2 both targets delayed by random amounts.
    */
   static int slots[] = new int[10];
   /**
    * 0 startup, 1 reset to title, 2 title, 4 mode select, 5 in-game menu, 6 records, 8 help, 9 new
    * game, 10 round setup, 11 and 15 waiting to launch (15 shows the level banner), 12 targets in
    * flight, 13 round over, 14 level change, 17 results, 18 paused, 19 main menu, 30 trial end.
    */
   static int screenState = 0;
   /**
    * returnState is where the records and help screens go back to; returnState2 is the gameplay
    * state that the in-game menu or pause resumes.
    */
   static int returnState = 0;
   static int returnState2 = 0;
   static Clay midlet;
   /**
    * 0 with no dialog, 1 for the exit confirmation, 2 for the delete-records confirmation. While
    * it is non-zero, update sends every key to menuPanel.
    */
   static int subMenuType;
   static final String confirmMsg[] = new String[]{"要结束吗？"};
   static final String deleteMsg[] = new String[]{"要删除所有游戏", "记录吗？"};
   ChoiceMenu menuPanel;
   static final String messages[] = new String[]{"干吧！", "快点！", "新记录", "满分", "还剩 3", "还剩 2", "还剩", "5中！", "10中！", "15中！", "20中！", "真完美！", "打它", "开火！", "就是它", "是", "打得好！", "不错", "好极了！", "真惊人", "否", "真可惜！", "来吧！", "擦边！", "天啊！", "哎呀！"};
   static final String modeNames[] = new String[]{"入门", "普通", "专家", "挑战"};
   /**
    * 2 while the title loop is playing, -1 once the title is left, so the loop starts only once
    * per title visit.
    */
   static int soundSlot = -1;
   /**
    * Startup ticks of state 0: initGame runs when it is 5, and the state only moves on when it
    * goes below 0, which is on the sixth tick.
    */
   static int introCounter = 5;
   /**
    * Byte table from the asset pack, read at offsets 0-10 (help border), 19-42 (intro art insets)
    * and 43 + roundCount (bonus thresholds).
    */
   static byte curveTable[];
   // Run-length rows of the splash text: high byte is the gap, low byte the run length, -1 ends a row.
   static final int pixelRows[] = new int[]{12294, 3333, 260, 5125, -1, 1557, 2323, 1540, 268, 2068, -1, 1303, 1806, 771, 1288, 771, 259, 1805, 518, -1, 1282, 4866, 1795, 3842, 1027, 261, 770, 773, 1026, 2051, 514, 514, -1, 1282, 4866, 1794, 3843, 771, 516, 1027, 517, 1026, 2306, 514, 515, -1, 1282, 4611, 1539, 1285, 772, 1027, 515, 1538, 1282, 1026, 2051, 515, 259, -1, 1288, 1034, 1794, 1037, 1542, 1794, 1282, 1031, 516, 519, -1, 1288, 1033, 2050, 773, 517, 2054, 1546, 1031, 261, 774, -1, 1283, 4098, 1795, 772, 775, 1288, 1035, 775, 514, 1539, 258, -1, 1282, 4354, 1794, 1028, 776, 771, 771, 771, 1538, 1026, 515, 514, 1287, -1, 1027, 4099, 1794, 4099, 770, 1027, 770, 1539, 1026, 1794, 1282, 259, -1, 1027, 4098, 1795, 4098, 1027, 770, 1029, 770, 1282, 1796, 1794, -1, 1026, 1034, 770, 1794, 260, 2306, 258, 1284, 258, 258, 261, 515, 1283, 1285, 1539, -1, 1026, 1034, 770, 1802, 1031, 1542, 258, 267, 1027, 1027, 258, 1539, -1, 1026, 4354, 1802, 776, 1542, 261, 516, 258, 1282, 1027, 259, 1027, -1, 1026, 4354, 1795, 772, 515, 770, 1794, 258, 516, 1795, 1282, 1282, 259, 773, -1, 771, 4099, 1539, 1028, 514, 1027, 1286, 263, 772, 1283, 1285, 774, -1, 770, 1034, 770, 1794, 1028, 770, 1282, 1027, 258, 514, 515, 772, 1027, 1795, 1026, 514, -1, 770, 1034, 770, 1539, 1028, 771, 1026, 771, 259, 259, 515, 770, 1283, 770, 770, 2306, -1, 770, 4354, 1283, 1027, 1283, 1026, 770, 514, 259, 771, 770, 1282, 1027, 259, 2051, -1, 770, 4354, 1282, 1027, 1539, 1026, 770, 514, 258, 1026, 1026, 1282, 775, 515, 1026, -1, 770, 4099, 1289, 1285, 515, 770, 514, 258, 771, 771, 1283, 263, 517, 515, -1, 788, 1814, 1044, 1542, 781, -1, 787, 2562, 776, 516, 1554, 2052, 1284, 517, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 4610, 6657, 770, 6147, 3074, -1, 4609, 258, 2049, 3587, 514, 5890, 257, 2561, 514, -1, 4355, 2561, 3329, 257, 516, 1539, 769, 1537, 515, 2562, 516, -1, 3843, 257, 2561, 1026, 2310, 2050, 769, 1538, 516, 1797, 259, -1, 3843, 258, 1537, 263, 2052, 259, 1793, 257, 515, 1025, 518, 1795, 514, -1, 4356, 1793, 257, 257, 513, 1539, 258, 260, 1281, 261, 257, 1026, 513, 257, 257, 1539, 260, -1, 4100, 2049, 258, 769, 2306, 516, 1030, 257, 257, 1282, 259, 257, 1537, 257, 516, -1, 4353, 260, 1283, 770, 2050, 769, 258, 1283, 257, 257, 257, 1281, 513, 259, 2052, -1, 4101, 258, 1538, 261, 1538, 1026, 1793, 260, 257, 1537, 259, 257, 2049, 261, -1, 3842, 258, 258, 1027, 514, 2817, 771, 1794, 515, 1538, 257, 259, 2049, 258, 258, -1, 3842, 513, 2049, 4866, 3073, 513, 1537, 257, 258, 257, 2049, 516, -1, 4865, 6913, 7684, 1537, 513, -1};
   /**
    * 0 until drawLoadingScreen first runs; it then saves the translation and the screen centre
    * once.
    */
   static int initFlag = 0;
   static int x;
   static int y;
   static int progress;
   static int progressWidth;
   static boolean updated;
   static boolean loaded;
   static int savedTy;
   static int savedTx;
   /**
    * Starting vertical velocities for spawnTarget, five per launch direction: direction 0 reads
    * [lane], 1 reads [lane + 5] and 2 reads [lane + 10].
    */
   static final int levelTimes[] = new int[]{450000, 460000, 440000, 450000, 460000, 430000, 420000, 430000, 440000, 420000, 380000, 360000, 370000, 390000, 380000};
   /**
    * Both labels always come from this array, which is why update can compare them with == against
    * the same literals.
    */
   static final String onOffLabels[] = new String[]{"开", "关"};
   static String soundLabel;
   static String vibLabel;
   /**
    * Steps completed while loading; 10 + 16 image loads plus 1 string make 27, the maximum passed
    * to drawLoadingScreen.
    */
   static int loadCounter;
   boolean loading;
   boolean loadingScreen;
   static final int textRows[] = new int[]{22622, 23381, 23627, 23605, 23595, 23079, 22822};
   /**
    * x, y pairs per gun side (side * 2) giving where the muzzle-flash cell is clipped in drawSlot.
    */
   static final int textOffsets[] = new int[]{0, 0, 44, 16, 39, 13};
   static Sound sound;

   /**
    * Reads the record, or creates it on first run, then unpacks the sixteen saved ints into
    * saveScores. Afterwards saveData always carries the signature, and its sound and vibration
    * bytes are ready for state 0.
    */
   void loadSettings() {
      try {
         // Opening with create=false throws when the store does not exist; the catch leaves
         // recordStore null, which selects the first-run branch.
         recordStore = RecordStore.openRecordStore("Clay", false);
      } catch (RecordStoreException e) {
      }

      int i;
      if (recordStore == null) {
         for(i = 0; i < 72; ++i) {
            saveData[i] = 0;
         }

         // Record signature bytes.
         saveData[0] = 106;
         saveData[1] = 89;

         try {
            recordStore = RecordStore.openRecordStore("Clay", true);
            // The first record added to a new store gets ID 1, which every later getRecord and
            // setRecord here relies on.
            recordStore.addRecord(saveData, 0, 72);
            recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
         }
      } else {
         try {
            // Replaces the buffer with the stored array, so its length is whatever was stored;
            // saveSettings always writes 72 bytes.
            saveData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
         }
      }

      // A record without the signature is wiped to zeros and written back, so settings revert to
      // sound and vibration on and all records empty.
      if (saveData[0] != 106 || saveData[1] != 89) {
         for(i = 0; i < 72; ++i) {
            saveData[i] = 0;
         }

         saveData[0] = 106;
         saveData[1] = 89;

         try {
            recordStore = RecordStore.openRecordStore("Clay", true);
            recordStore.setRecord(1, saveData, 0, 72);
            recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
         }
      }

      // 16 ints of 4 bytes fill offsets 8 to 71; saveScores[16..19] are not stored.
      for(i = 0; i < 16; ++i) {
         saveScores[i] = this.readInt(8 + 4 * i);
      }

   }

   /**
    * Packs saveScores into saveData and rewrites record 1 in full. Store errors are swallowed, so
    * a failed write leaves only the in-memory copy changed.
    */
   void saveSettings() {
      for(int i = 0; i < 16; ++i) {
         this.writeInt(8 + 4 * i, saveScores[i]);
      }

      try {
         recordStore = RecordStore.openRecordStore("Clay", true);
         recordStore.setRecord(1, saveData, 0, 72);
         recordStore.closeRecordStore();
      } catch (RecordStoreException e) {
      }

   }

   /**
    * Little-endian: bytes 16, 39, 0, 0 give 16 + 39 * 256 = 10000.
    */
   int readInt(int i) {
      return (255 & saveData[i]) + ((255 & saveData[i + 1]) << 8) + ((255 & saveData[i + 2]) << 16) + ((255 & saveData[i + 3]) << 24);
   }

   /**
    * Inverse of readInt; the top byte keeps the sign, so a negative value reads back unchanged.
    */
   void writeInt(int i, int v) {
      saveData[i] = (byte)(v & 255);
      saveData[i + 1] = (byte)(v >> 8 & 255);
      saveData[i + 2] = (byte)(v >> 16 & 255);
      saveData[i + 3] = (byte)(v >> 24 & 255);
   }

   ClayCanvas() {
      super(256, 256, 120, 142);
   }

   void requestFullRedraw() {
      repaintAll = true;
      fullRedraw = true;
   }

   void onSuspend() {
   }

   /**
    * Called on the first tick of state 0. loadAssets must come first because RichTextView takes
    * images from it, and loadSettings must run before state 0 reads saveData[3] and saveData[4].
    */
   public void initGame() {
      this.loadAssets();
      this.loadSettings();
      RichTextView.setImage(0, images[22]);
      RichTextView.setImage(1, images[19]);
      RichTextView.setImage(2, images[13]);
      RichTextView.setImage(3, images[25]);
      RichTextView.setBackgroundColor(1751807);
      RichTextView.setColorPalette(0, 16711680, 16711680, 255);
      // The help text is laid out for a 128x128 area and painted later through drawPendingMenu.
      RichTextView.loadText(this, "help.txt", Font.getFont(32, 0, 0), 128, 128, 4, 1);
      sceneTimer = 5;
      Calendar calendar = Calendar.getInstance();
      year = calendar.get(1);
      // Calendar months start at 0, hence the +1 for the yyyymmdd record date.
      month = calendar.get(2) + 1;
      day = calendar.get(5);
   }

   /**
    * Called once per frame. After an optional full clear and the splash or loading bar, each
    * screen is redrawn only when dirty bit 1 is set; pause (18) and trial end (30) draw every
    * frame. The dialog panel is drawn on top when bit 4 is set, and dirtyFlags is then zeroed.
    */
   public void paintScreen(Graphics g) {
      this.setBacklight(100);
      if (repaintAll) {
         repaintAll = false;
         // The clear also erased any open dialog, so it is marked for redraw too.
         if (subMenuType != 0) {
            dirtyFlags |= 4;
         }

         dirtyFlags |= 1;
         g.setColor(0);
         g.fillRect(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
         this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
         this.onScroll(0, 0);
      }

      // True only during the first repaint inside loadAssets.
      if (this.loadingScreen) {
         SplashScreen.drawSplash(g);
      }

      if (this.loading) {
         // Loading progress is drawn out of the 27 steps counted by advanceProgress.
         drawLoadingScreen(g, loadCounter, 27);
         this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
      } else {
         switch(screenState) {
         case 2:
            if ((dirtyFlags & 1) != 0) {
               this.drawSelectBg(g, true, 1, 102, 0, 0);
               g.setFont(Font.getFont(0, 1, 0));
               g.setColor(0, 0, 0);
               g.setFont(Font.getFont(0, 1, 8));
               g.drawString("按５键开始", 65, 103, 17);
               this.drawSoftKeys(g, "开始", "退出");
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 4:
            if ((dirtyFlags & 1) != 0) {
               this.drawSelectMenu(g);
               // Stars sit 18 px apart to match the mode rows; drawStarIcon adds 1, so index 2
               // lands at y 70, the third row.
               drawStarIcon(g, 33 + menuIndex * 18);
               this.drawSoftKeys(g, "选择", "返回");
               this.drawHint(g);
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 5:
            if ((dirtyFlags & 1) != 0) {
               this.drawPauseMenu(g);
               // 12 px pitch starting at 30 matches the eight in-game menu rows, which begin at
               // 31.
               drawStarIcon(g, 30 + menuIndex * 12);
               this.drawSoftKeys(g, "选择", "返回");
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 6:
            if ((dirtyFlags & 1) != 0) {
               g.setFont(Font.getFont(0, 1, 8));
               // Sky gradient: nine 8-px bands from (102,167,210), red +8 and green +3 per band;
               // the band below at y 72 ends at (174,194,210).
               int r = 102;
               int gr = 167;
               int b = 210;

               int i;
               for(i = 0; i < 9; ++i) {
                  g.setColor(r, gr, b);
                  g.fillRect(0, i * 8, 128, 8);
                  r += 8;
                  gr += 3;
               }

               g.setColor(r, gr, b);
               g.fillRect(0, 72, 128, 16);
               g.setColor(0, 90, 0);
               g.fillRect(0, 90, 128, 30);
               g.drawImage(images[2], 15, 19, 20);
               g.drawImage(images[2], 105, 19, 20);

               int y;
               for(y = 4; y < 4 + 20 * 5; y += 20) {
                  g.drawImage(images[3], 8, y, 20);
               }

               String dateText;
               String scoreText;
               String rateText;
               String comboText;
               // Date 0 in column 3 means no campaign record exists yet, so placeholders are
               // shown. Otherwise the packed yyyymmdd value is split by division and modulo, with
               // month and day padded to two digits.
               if (saveScores[3] == 0) {
                  dateText = "----/--/--";
                  scoreText = "---";
                  rateText = "---.--%";
                  comboText = "---";
               } else {
                  dateText = saveScores[3] / 10000 % 10000 + "/" + this.formatTwoDigits(saveScores[3] / 100 % 100) + "/" + this.formatTwoDigits(saveScores[3] % 100);
                  scoreText = "" + saveScores[7];
                  // Hit rate is best score over the shots fired for it, both from the campaign
                  // column.
                  rateText = this.formatPercent(saveScores[7], saveScores[11]);
                  comboText = "" + saveScores[15];
               }

               i = font.stringWidth("命中率：");
               g.setColor(0);

               // Two passes shifted one pixel: the first draws in black as a shadow, and the
               // setColor at the end of the loop makes the second pass white.
               for(y = 0; y < 2; ++y) {
                  g.drawString("记录", GameScreen.clipWidth / 2 + 4 - y, 7 - y, 17);
                  g.drawString("得分：", 10 + i - y, 46 - y, 24);
                  g.drawString("命中率：", 10 + i - y, 66 - y, 24);
                  g.drawString("连中：", 10 + i - y, 86 - y, 24);
                  g.drawString(dateText, GameScreen.clipWidth / 2 - y, 28 - y, 17);
                  g.drawString(scoreText, GameScreen.clipWidth - 12 - y, 48 - y, 24);
                  g.drawString(rateText, GameScreen.clipWidth - 6 - y, 68 - y, 24);
                  g.drawString(comboText, GameScreen.clipWidth - 12 - y, 88 - y, 24);
                  g.setColor(16777215);
               }

               g.setColor(15576414);
               g.fillRect(0, 110, 130, 16);
               g.setColor(6046237);
               g.drawRect(0, 110, 129, 15);
               this.drawSoftKeys(g, "删除", "返回");
               g.setColor(0);
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 8:
            if ((dirtyFlags & 1) != 0) {
               g.setColor(126, 170, 210);
               g.fillRect(0, 0, 128, 126);
               int row;
               // Draws four mirrored rounded corners of the help frame between x 24-96 and y
               // 12-84, using curveTable[0..10] as the length of each row and column.
               if (demoFlag == 0) {
                  for(row = 0; row < 11; ++row) {
                     g.fillRect(24, 12 + row, curveTable[0 + row], 1);
                     g.fillRect(96 - curveTable[0 + row], 12 + row, curveTable[0 + row], 1);
                     g.fillRect(24, 83 - row, curveTable[0 + row], 1);
                     g.fillRect(96 - curveTable[0 + row], 83 - row, curveTable[0 + row], 1);
                     g.fillRect(24 + row, 12, 1, curveTable[0 + row]);
                     g.fillRect(24 + row, 84 - curveTable[0 + row], 1, curveTable[0 + row]);
                     g.fillRect(95 - row, 12, 1, curveTable[0 + row]);
                     g.fillRect(95 - row, 84 - curveTable[0 + row], 1, curveTable[0 + row]);
                  }
               }

               g.setColor(0);
               this.drawPendingMenu(g);
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
            if ((dirtyFlags & 1) != 0) {
               this.drawGameBg(g);
               this.drawBottomBar(g);
               // In the round-over state a negative pendingShots means a bonus target was hit this
               // round, so the special art, vibration (unless disabled) and title images appear.
               if (screenState == 13 && pendingShots < 0) {
                  this.drawIntroArt(g);
               }

               // In the campaign the running total is drawn at top right, first in black one pixel
               // right, then in yellow.
               if (beginnerMode) {
                  g.setColor(0);
                  g.drawString("" + roundScore, 127, 2, 24);
                  g.setColor(16776960);
                  g.drawString("" + roundScore, 126, 2, 24);
               }

               this.drawBoard(g);
               if (screenState == 13 && pendingShots < 0) {
                  if (saveData[4] == 0) {
                     this.vibrate(100L);
                  }

                  drawTitle(g);
               }

               if (!beginnerMode) {
                  g.setClip(110, 110, 120, 130);
                  g.drawString("" + score, 127, 112, 24);
               }

               if (screenState == 15) {
                  g.drawString("局 " + (levelIndex + 1), 65, 32, 17);
               }

               this.onLayout(0, 2, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 17:
            if ((dirtyFlags & 1) != 0) {
               this.drawGameBg(g);
               this.drawBottomBar(g);
               g.setFont(Font.getFont(0, 1, 8));
               g.drawImage(images[2], 15, 12, 20);
               g.drawImage(images[2], 105, 12, 20);

               int y;
               for(y = 4; y < 4 + 20 * 5; y += 20) {
                  g.drawImage(images[3], 8, y, 20);
               }

               // Campaign rating against max(targetScore, 100): at or above it gives images[5],
               // 45% or more images[6], 20% or more images[7]. With no record and 50 points, p =
               // 50 * 100 / 100 = 50, so images[6].
               int s;
               if (beginnerMode) {
                  s = roundScore;
                  int max = targetScore;
                  if (max < 100) {
                     max = 100;
                  }

                  if (s >= max) {
                     g.drawImage(images[5], GameScreen.clipWidth - 22, 24, 20);
                  } else {
                     int p = s * 100 / max;
                     if (p >= 45) {
                        g.drawImage(images[6], GameScreen.clipWidth - 22, 24, 20);
                     } else if (p >= 20) {
                        g.drawImage(images[7], GameScreen.clipWidth - 22, 24, 20);
                     }
                  }
               } else {
                  s = score;
                  // The badge needs every target hit: 25 rounds of one target in difficulty 0, or
                  // of two targets (50) otherwise.
                  if (difficulty == 0) {
                     if (s == 25) {
                        g.drawImage(images[10], GameScreen.clipWidth - 22, 24, 20);
                     }
                  } else if (s == 50) {
                     g.drawImage(images[10], GameScreen.clipWidth - 22, 24, 20);
                  }
               }

               String scoreText = "" + s;
               String rateText;
               // No shots fired gives 0.00% directly rather than dividing by zero.
               if (hitCount == 0) {
                  rateText = "0.00%";
               } else {
                  rateText = this.formatPercent(s, hitCount);
               }

               int flash = font.stringWidth("命中率：");
               g.setColor(0);

               for(int i = 0; i < 2; ++i) {
                  g.drawString("结果", GameScreen.clipWidth / 2 + 4 - i, 7 - i, 17);
                  g.drawString(modeNames[difficulty], GameScreen.clipWidth / 2 + 4 - i, 27 - i, 17);
                  g.drawString("得分：", 10 + flash - i, 46 - i, 24);
                  g.drawString("命中率：", 10 + flash - i, 66 - i, 24);
                  g.drawString("连中：", 10 + flash - i, 86 - i, 24);
                  g.drawString(scoreText, GameScreen.clipWidth - 12 - i, 48 - i, 24);
                  g.drawString(rateText, GameScreen.clipWidth - 6 - i, 68 - i, 24);
                  g.drawString("" + maxCombo, GameScreen.clipWidth - 12 - i, 88 - i, 24);
                  g.setColor(16777215);
               }

               g.setColor(15576414);
               g.fillRect(0, 110, 130, 20);
               g.setColor(6046237);
               g.drawRect(0, 110, 129, 19);
               g.setColor(0);
               g.drawString("结果", 60, 112, 17);
               this.drawSoftKeys(g, "首页", "重试");
               this.onLayout(0, 2, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
               if (!beginnerMode) {
                  Font.getFont(0, 1, 0);
                  g.setClip(113, 115, 6, 8);
                  g.drawString("" + score, 113, 115, 24);
               }
            }
            break;
         case 18:
            // Drawn on every frame regardless of dirty bits.
            this.drawGameBg(g);
            g.setColor(0);
            g.drawString("- 暂停 -", 65, 60, 17);
            this.drawLeftKey(g, "继续");
            this.onLayout(0, 2, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            break;
         case 19:
            if ((dirtyFlags & 1) != 0) {
               this.drawMainMenu(g);
               drawStarIcon(g, 33 + menuIndex * 15);
               this.drawSoftKeys(g, "选择", "返回");
               this.onLayout(0, 0, GameScreen.clipWidth, GameScreen.clipHeight, 0, 0);
            }
            break;
         case 30:
            this.drawRating(g);
            break;
         default:
            break;
         }

         if ((dirtyFlags & 4) != 0) {
            // The panel is centred on the clip area, then drawn 5 px to the right of that centre.
            this.menuPanel.draw(g, (GameScreen.clipWidth - this.menuPanel.getWidth()) / 2 + 5, (GameScreen.clipHeight - this.menuPanel.getHeight()) / 2);
            this.onLayout((GameScreen.clipWidth - this.menuPanel.getWidth()) / 2, (GameScreen.clipHeight - this.menuPanel.getHeight()) / 2, this.menuPanel.getWidth(), this.menuPanel.getHeight(), (GameScreen.clipWidth - this.menuPanel.getWidth()) / 2, (GameScreen.clipHeight - this.menuPanel.getHeight()) / 2);
         }
      }

      // Cleared every frame, so a screen is redrawn again only after update raises a bit.
      dirtyFlags = 0;
      this.onScroll(GameScreen.offsetX2, GameScreen.offsetY2);
   }

   String formatTwoDigits(int value) {
      // 7 becomes "07"; values of 10 or more are unchanged.
      return value < 10 ? "0" + value : "" + value;
   }

   /**
    * Gives a two-decimal percentage by truncation, e.g. 2 of 3 gives 66, then 200 % 3 * 10 / 3 = 6
    * and 2000 % 3 * 10 / 3 = 6, so "66.66%". Equal values or a zero denominator give "100.00%".
    */
   String formatPercent(int numerator, int denominator) {
      if (numerator != denominator && denominator != 0) {
         // Halving both sides until the numerator is at most 21474836 keeps numerator * 100 within
         // int range.
         for(; numerator > 21474836; denominator = (denominator + 1) / 2) {
            numerator = (numerator + 1) / 2;
         }

         // If halving made the two equal, bumping the denominator keeps a ratio below 100% from
         // printing as 100.00%.
         if (numerator == denominator) {
            ++denominator;
         }

         int a = numerator * 100 % denominator * 10 / denominator;
         int b = numerator * 1000 % denominator * 10 / denominator;
         return numerator * 100 / denominator + "." + a + b + "%";
      } else {
         return "100.00%";
      }
   }

   /**
    * Paints the help text only when menuPending was set, then clears it, so scrolling triggers
    * exactly one repaint.
    */
   void drawPendingMenu(Graphics g) {
      if (menuPending) {
         menuPending = false;
         RichTextView.paint(g);
      }

   }

   /**
    * Same sky gradient as the records screen over a green field from y 88. With showLogo it adds
    * the logo, two side images and grassCount copies of images[3] stepping down by grassStep from
    * grassY.
    */
   void drawSelectBg(Graphics g, boolean showLogo, int grassCount, int grassY, int grassStep, int iconIndex) {
      int r = 102;
      int gr = 167;
      int b = 210;

      int i;
      for(i = 0; i < 9; ++i) {
         g.setColor(r, gr, b);
         g.fillRect(0, i * 8, 128, 8);
         r += 8;
         gr += 3;
      }

      g.setColor(r, gr, b);
      g.fillRect(0, 72, 128, 16);
      g.setColor(0, 96, 0);
      g.fillRect(0, 88, 128, 42);
      if (showLogo) {
         g.drawImage(images[9], 28, 33, 20);
         if (iconIndex >= 0) {
            g.drawImage(images[0], 8, 3, 20);
            // Centres images[iconIndex] inside the frame images[0] by half the width and height
            // difference.
            g.drawImage(images[iconIndex], 8 + (images[0].getWidth() - images[iconIndex].getWidth()) / 2, 3 + (images[0].getHeight() - images[iconIndex].getHeight()) / 2, 20);
         }

         g.drawImage(images[2], 15, 27, 20);
         g.drawImage(images[2], 105, 27, 20);

         for(i = 0; i < grassCount; ++i) {
            g.drawImage(images[3], 8, grassY, 20);
            grassY += grassStep;
         }
      }

   }

   /**
    * Six rows 15 px apart from y 32, matching the wrap range 0-5 and the 15-px star step in
    * paintScreen.
    */
   void drawMainMenu(Graphics g) {
      g.setColor(128, 192, 255);
      g.fillRect(0, 0, 128, 27);
      g.setColor(0, 96, 0);
      g.fillRect(0, 27, 128, 101);
      g.setColor(0, 0, 0);
      g.drawRect(-1, 0, 129, 27);
      g.setColor(192, 255, 128);
      g.drawLine(0, 28, 128, 28);
      g.setFont(Font.getFont(0, 1, 8));
      g.setColor(255, 0, 0);
      g.drawString("双向飞碟", 65, 2, 17);
      g.drawString("- 主菜单 -", 65, 14, 17);
      g.setColor(255, 255, 255);
      g.drawString("完整版下载", 40, 32, 20);
      g.drawString("选择游戏", 40, 47, 20);
      g.drawString("音效 ", 40, 62, 20);
      g.drawString(soundLabel, 76, 62, 20);
      g.drawString("振动 ", 40, 77, 20);
      g.drawString(vibLabel, 76, 77, 20);
      g.drawString("记录", 40, 92, 20);
      g.drawString("帮助", 40, 107, 20);
   }

   void drawSelectMenu(Graphics g) {
      g.setColor(128, 192, 255);
      g.fillRect(0, 0, 128, 27);
      g.setColor(0, 96, 0);
      g.fillRect(0, 27, 128, 101);
      g.setColor(0, 0, 0);
      g.drawRect(-1, 0, 129, 27);
      g.setColor(192, 255, 128);
      g.drawLine(0, 28, 128, 28);
      g.setFont(Font.getFont(0, 1, 8));
      g.setColor(255, 0, 0);
      g.drawString("双向飞碟", 65, 2, 17);
      g.drawString("- 选择游戏 -", 65, 14, 17);
      g.setColor(255, 255, 255);
      g.drawString("" + modeNames[0], 40, 34, 20);
      g.drawString("" + modeNames[1], 40, 52, 20);
      g.drawString("" + modeNames[2], 40, 70, 20);
      g.drawString("" + modeNames[3], 40, 88, 20);
      // Badges read the best-score column: 25 is a perfect difficulty 0 game and 50 a perfect
      // difficulty 1 or 2 game; the campaign row has none.
      if (saveScores[4] == 25) {
         g.drawImage(images[10], 4, 32, 20);
      }

      if (saveScores[5] == 50) {
         g.drawImage(images[10], 4, 50, 20);
      }

      if (saveScores[6] == 50) {
         g.drawImage(images[10], 4, 68, 20);
      }

   }

   /**
    * Eight rows 12 px apart, matching the 0-7 wrap of menuIndex in state 5.
    */
   void drawPauseMenu(Graphics g) {
      g.setColor(128, 192, 255);
      g.fillRect(0, 0, 128, 27);
      g.setColor(0, 96, 0);
      g.fillRect(0, 27, 128, 101);
      g.setColor(0, 0, 0);
      g.drawRect(-1, 0, 129, 27);
      g.setColor(192, 255, 128);
      g.drawLine(0, 28, 128, 28);
      g.setFont(Font.getFont(0, 1, 8));
      g.setColor(255, 0, 0);
      g.drawString("双向飞碟", 65, 2, 17);
      g.drawString("- 主菜单 -", 65, 14, 17);
      g.setColor(255, 255, 255);
      g.drawString("继续", 40, 31, 20);
      g.drawString("重试", 40, 43, 20);
      g.drawString("音效 ", 40, 55, 20);
      g.drawString(soundLabel, 76, 55, 20);
      g.drawString("振动 ", 40, 67, 20);
      g.drawString(vibLabel, 76, 67, 20);
      g.drawString("记录", 40, 79, 20);
      g.drawString("帮助", 40, 91, 20);
      g.drawString("首页", 40, 103, 20);
      g.drawString("退出", 40, 115, 20);
   }

   /**
    * Sky is flat to y 19, then 71 one-pixel rows each one step redder, with green gaining one on
    * odd rows, ending at red 197. A green field and the bottom panel follow.
    */
   void drawGameBg(Graphics g) {
      int r = 126;
      int gr = 170;
      int b = 210;
      g.setColor(r, gr, b);
      g.fillRect(0, 0, 128, 19);

      int i;
      for(i = 19; i < 20 + 70; ++i) {
         ++r;
         g.setColor(r, gr, b);
         g.fillRect(0, i, 128, 1);
         if ((i & 1) == 1) {
            ++gr;
         }
      }

      g.setColor(0, 90, 0);
      g.fillRect(0, 90, 128, 30);
      int y;
      if (difficulty != 2) {
         y = -48 - lane * 6;
      } else {
         y = -48;
      }

      g.setColor(15576414);
      g.fillRect(0, 112, 128, 16);
      g.setColor(6046237);
      g.drawRect(0, 112, 127, 15);
   }

   /**
    * Draws every slot with positive life, then the gun and sight, ammo and lives, and any floating
    * message. findHitTarget runs here, so the sight sprite and hitFlag reflect this frame's
    * positions.
    */
   void drawBoard(Graphics g) {
      int i;
      for(i = 0; i < 6; ++i) {
         if (stateArray[18 + i] > 0) {
            drawPiece(g, stateArray[42 + i], stateArray[54 + i], stateArray[60 + i], stateArray[24 + i]);
         }
      }

      if (difficulty == 2) {
         drawEmpty(g, lane);
      }

      // The sight and gun are shown only when targets are live (always outside difficulty 2) and a
      // shot is flashing or, before round over, shots remain.
      if ((stateArray[18] > 0 || difficulty != 2) && (shotFlash != 0 || shotsLeft != 0 && screenState < 13)) {
         i = shotsLeft;
         if (targetIdx >= 0 && screenState != 11) {
            // Hides the sight when the locked slot has emptied or its target is in shatter frames
            // -1 to -7.
            if (stateArray[18 + targetIdx] == 0 || stateArray[42 + targetIdx] < 0 && stateArray[42 + targetIdx] >= -7) {
               i = 0;
            }
         }

         if (i > 0) {
            drawHole(g, this.findHitTarget(), cursorX - 7, cursorY - 7);
         }

         drawSlot(g, difficulty, lane, sideFlag + 1, shotFlash);
         if (i > 0 && targetIdx != 0) {
            int si;
            // si picks the first of slots 0-1 still intact; 2 means neither is.
            if (stateArray[18] > 0 && stateArray[42] >= 0) {
               si = 0;
            } else if (stateArray[19] > 0 && stateArray[43] >= 0) {
               si = 1;
            } else {
               si = 2;
            }

            // The arrow appears only when that target is above cursorY + 8 and more than 12 px to
            // one side of the sight.
            if (si < 2 && stateArray[60 + si] < cursorY + 8) {
               if (stateArray[54 + si] < cursorX - 12) {
                  drawMark(g, true);
               } else if (stateArray[54 + si] > cursorX + 12) {
                  drawMark(g, false);
               }
            }
         }
      } else {
         drawSlot(g, difficulty, lane, 0, 0);
      }

      if (shotFlash > 0) {
         --shotFlash;
      }

      // Always two ammo cells; the first shotsLeft are drawn full.
      drawLives(g, shotsLeft, 2);
      if (beginnerMode) {
         drawCounter(g, 114, lives);
      }

      if (messageIndex >= 0) {
         drawLabel(g, messages[messageIndex]);
      }

   }

   /**
    * Builds a symmetric shape row by row: row j spans from x + 5 to 125 - x with x = curveTable[19
    * + j]. The top half runs down from y 20 and a mirrored bottom half up from y 75, and the edge
    * is traced with segments as wide as the change in inset, at least 1 px.
    */
   void drawIntroArt(Graphics g) {
      for(int j = 0; j < 24; ++j) {
         int y = 20 + j;
         byte x = curveTable[19 + j];
         if (j == 0) {
            g.setColor(10881545);
         } else {
            g.setColor(196, 196, 196);
         }

         g.fillRect(x + 5, y, (60 - x) * 2, 1);
         int bottomY = 75 - j;
         // Bottom rows 61 to 69 are filled in the outline colour instead of grey.
         if (bottomY >= 61 && bottomY <= 69) {
            g.setColor(10881545);
         }

         g.fillRect(x + 5, bottomY, (60 - x) * 2, 1);
         if (j > 0) {
            g.setColor(10881545);
            int wid = curveTable[19 + j - 1] - curveTable[19 + j];
            if (wid == 0) {
               wid = 1;
            }

            g.fillRect(x + 5, bottomY, wid, 1);
            g.fillRect(125 - x - wid, bottomY, wid, 1);
            int topY = 20 + j;
            g.fillRect(x + 5, topY, wid, 1);
            g.fillRect(125 - x - wid, topY, wid, 1);
         }
      }

      g.setColor(196, 196, 196);
      g.fillRect(37, 43, 56, 10);
      g.setColor(10881545);
      g.fillRect(37, 43, 1, 10);
      g.fillRect(92, 43, 1, 10);
      g.fillRect(64, 21, 2, 6);
      g.fillRect(38, 47, 11, 2);
      g.fillRect(81, 47, 11, 2);
      g.fillRect(64, 60, 2, 15);
      g.fillRect(43, 45, 1, 6);
      g.fillRect(47, 45, 1, 6);
      g.fillRect(82, 45, 1, 6);
      g.fillRect(86, 45, 1, 6);
   }

   /**
    * On the first call it stores the current translation and the screen centre. It draws the
    * splash once, and the bar whenever setProgress has marked it out of date, returning 1 if
    * anything was drawn.
    */
   public static int drawLoadingScreen(Graphics g, int current, int max) {
      int ret = 0;
      if (initFlag == 0) {
         savedTx = g.getTranslateX();
         savedTy = g.getTranslateY();
         setCenter(DeviceConfig.screenWidth, DeviceConfig.screenHeight);
         loaded = false;
         initFlag = 1;
      }

      setProgress(current, max);
      if (loaded && updated) {
         // After the splash, an up-to-date bar means the translation is restored to DeviceConfig's
         // offsets.
         g.translate(DeviceConfig.leftOffset - g.getTranslateX(), DeviceConfig.topOffset - g.getTranslateY());
      }

      if (!loaded) {
         drawSplash(g, x, y);
         loaded = true;
         ret = 1;
      }

      if (!updated) {
         drawLoadBar(g);
         updated = true;
         ret = 1;
      }

      return ret;
   }

   static void drawLoadBar(Graphics g) {
      // E.g. step 9 of 27 gives 900 / 27 = 33 percent.
      int percent = progress * 100 / progressWidth;
      drawProgressBar(g, x, y, percent);
   }

   /**
    * Track width is midX * 2 - 20, leaving 10 px each side; for midX 64 that is 108, and 33% fills
    * 108 * 33 / 100 - 1 = 34 px.
    */
   static void drawProgressBar(Graphics g, int midX, int y, int progress) {
      g.setColor(6702148);
      g.fillRect(10, y + 38, midX * 2 - 20, 3);
      g.setColor(4491434);
      g.drawRect(9, y + 38, midX * 2 - 20, 3);
      g.setColor(16729224);
      g.fillRect(10, y + 39, (midX * 2 - 20) * progress / 100 - 1, 2);
   }

   static void setCenter(int screenWidth, int screenHeight) {
      x = screenWidth / 2;
      y = screenHeight / 2;
   }

   /**
    * -1 for either argument leaves that value as it is. Only an actual change of progress marks
    * the bar for redraw.
    */
   public static void setProgress(int i, int j) {
      if (j != -1) {
         progressWidth = j;
      }

      if (i != -1 && progress != i) {
         progress = i;
         updated = false;
      }

   }

   /**
    * Cancels the current translation so the white fill, logo and pixel text are placed from the
    * absolute origin; a missing logo is skipped.
    */
   static void drawSplash(Graphics g, int a, int b) {
      int tx = 0;
      int ty = 0;
      tx = 0 - g.getTranslateX();
      ty = 0 - g.getTranslateY();
      g.translate(tx, ty);
      g.setColor(16777215);
      g.fillRect(0, 0, a * 2, b * 2);

      try {
         Image i = Image.createImage("/100logo.png");
         g.drawImage(i, 10, 2, 20);
         i = null;
      } catch (Exception e) {
      }

      // The pixel text starts 56 px left of centre and 8 px below it, in a single colour.
      drawPixelRows(g, pixelRows, a - 56, b + 8, 4500433);
   }

   /**
    * Each row is a list of gap/run pairs ended by -1, drawn left to right with the pen carried
    * forward. E.g. 2 * 256 + 4 = 516 at pen 10 draws pixels 12-15 and leaves the pen at 16.
    * Consecutive -1 entries give blank rows.
    */
   static void drawPixelRows(Graphics g, int[] data, int x, int y, int color) {
      int dx = x;
      int line = 0;
      g.setColor(color);

      // The inner loop leaves line on the -1, and the outer ++line steps over it to the next row.
      for(; line < data.length; ++line) {
         while(data[line] != -1) {
            int start = dx + data[line] / 256;
            int end = start + data[line] % 256;
            g.drawLine(start, y, end - 1, y);
            ++line;
            dx = end;
         }

         dx = x;
         ++y;
      }

   }

   /**
    * Outside the campaign it draws 25 columns of two pips, one per round. Flags 1 and 2 mark hits
    * in green (top and bottom), and 4 and 8 mark misses in red; red is drawn after green, so it
    * wins.
    */
   void drawBottomBar(Graphics g) {
      if (!beginnerMode) {
         g.setColor(3699876);
         g.fillRect(0, 112, 128, 16);
         g.setColor(6046237);
         g.drawRect(0, 112, 127, 15);

         for(int i = 0; i < 25; ++i) {
            g.setColor(0);
            g.fillRect(2 + i * 4, 117, 3, 3);
            g.fillRect(2 + i * 4, 121, 3, 3);
            g.setColor(2372677);
            g.fillRect(1 + i * 4, 116, 3, 3);
            g.fillRect(1 + i * 4, 120, 3, 3);
            if (i < roundCount) {
               if ((stateArray[66 + i] & 1) != 0) {
                  g.setColor(4385536);
                  g.fillRect(1 + i * 4, 116, 3, 3);
               }

               if ((stateArray[66 + i] & 2) != 0) {
                  g.setColor(4385536);
                  g.fillRect(1 + i * 4, 120, 3, 3);
               }

               if ((stateArray[66 + i] & 4) != 0) {
                  g.setColor(16711680);
                  g.fillRect(1 + i * 4, 116, 3, 3);
               }

               if ((stateArray[66 + i] & 8) != 0) {
                  g.setColor(16711680);
                  g.fillRect(1 + i * 4, 120, 3, 3);
               }
            }
         }

      }
   }

   /**
    * Shows the splash, then the loading bar, while unpacking the asset stream in a fixed order: 26
    * image packets, then curveTable, then one string. That order must match the packed file.
    */
   void loadAssets() {
      this.loadingScreen = true;

      try {
         Thread.sleep(300L);
      } catch (Exception e) {
      }

      // First repaint with loadingScreen true for the splash; the second, after switching to
      // loading, shows the bar at step 0.
      this.repaintUntilPainted();
      super.serviceRepaints();
      this.loadingScreen = false;
      this.loading = true;
      loadCounter = 0;
      this.repaintUntilPainted();
      super.serviceRepaints();
      InputStream is = null;

      try {
         is = this.getClass().getResourceAsStream("/g.jah");
      } catch (Exception e) {
      }

      // One scratch buffer reused by every readPacket call.
      byte[] result = new byte[2669];

      int i;
      for(i = 0; i < 26; ++i) {
         imageBytes[i] = this.readPacket(is, result);
      }

      this.loadImagesA();
      this.loadImagesB();
      curveTable = this.readPacket(is, result);

      for(i = 0; i < 1; ++i) {
         this.advanceProgress();

         try {
            strings[i] = this.readPacketString(is, result);
         } catch (Exception e) {
         }
      }

      try {
         is.close();
      } catch (Exception e) {
      }
   }

   /**
    * Fills images[0..9] and advances the bar once per image; the final GC releases the decode
    * garbage.
    */
   public void loadImagesA() {
      for(int i = 0; i < layoutA.length; ++i) {
         this.loadImage(i, layoutA[i]);
         this.advanceProgress();
      }

      System.gc();
   }

   /**
    * Fills images[10..25]; e.g. i = 0 decodes imageBytes[21] into images[10].
    */
   public void loadImagesB() {
      for(int i = 0; i < layoutB.length; ++i) {
         this.loadImage(i + layoutA.length, layoutB[i]);
         this.advanceProgress();
      }

      System.gc();
   }

   /**
    * One game tick: remap the key, let an open dialog take it, age the floating message, then run
    * the current screen's state.
    */
   public void update() {
      this.updateKeyState(5, 2);
      int key = super.keyPressed;
      // Maps device codes to the game codes used below: 16 and 17 step menus up and down, 14 and
      // 15 move left and right, 13 fires or selects, and raw 18 and 19 are swapped into the two
      // soft-key codes.
      switch(key) {
      case 3:
         key = 16;
         break;
      case 5:
         key = 14;
         break;
      case 6:
         key = 13;
         break;
      case 7:
         key = 15;
         break;
      case 9:
         key = 17;
         break;
      case 18:
         key = 19;
         break;
      case 19:
         key = 18;
      }

      // A dialog is modal: no state logic runs while subMenuType is non-zero.
      if (subMenuType != 0) {
         // Up and down both call toggleSelection(1), so either key switches between the panel's
         // choices.
         if (key == 16) {
            this.playSound(cursorSfx, 1);
            this.menuPanel.toggleSelection((byte)1);
            dirtyFlags |= 4;
         } else if (key == 17) {
            this.playSound(cursorSfx, 1);
            this.menuPanel.toggleSelection((byte)1);
            dirtyFlags |= 4;
         } else if (key != 13 && key != 19) {
            if (key == 18) {
               this.playSound(backSfx, 1);
               subMenuType = 0;
               this.menuPanel = null;
               dirtyFlags |= 1;
            }
         } else {
            // Choice 0 confirms: the exit dialog closes the app, and the delete dialog zeroes all
            // saveScores and saves. Any other choice just closes the panel.
            int sel = this.menuPanel.toggleSelection((byte)0);
            if (sel == 0) {
               if (subMenuType != 1) {
                  subMenuType = 0;
                  this.menuPanel = null;
                  dirtyFlags |= 1;

                  for(int i = 0; i < saveScores.length; ++i) {
                     saveScores[i] = 0;
                  }

                  this.saveSettings();
               } else {
                  midlet.destroyApp(false);
                  midlet.notifyDestroyed();
               }
            } else {
               this.playSound(backSfx, 1);
               subMenuType = 0;
               this.menuPanel = null;
               dirtyFlags |= 1;
            }
         }

      } else {
         if (messageTimer > 0) {
            --messageTimer;
            if (messageTimer == 0) {
               messageIndex = -1;
            }
         }

         int i;
         // break titleScreen skips to the title handling after the labelled blocks, and break
         // gameTick skips to the waiting-round code. Cases 9 and 10 leave the switch normally and
         // fall into round setup.
         titleScreen: {
            gameTick: {
               switch(screenState) {
               case 0:
                  if (introCounter == 5) {
                     this.initGame();
                  }

                  this.loading = false;
                  --introCounter;
                  if (introCounter >= 0) {
                     return;
                  }

                  for(i = 0; i < 6; ++i) {
                     stateArray[18 + i] = 0;
                  }

                  shotFlash = 0;
                  dirtyFlags |= 1;
                  beginnerMode = false;
                  // Labels follow the saved flags: 0 shows the first label (on), 1 the second
                  // (off).
                  if (saveData[3] == 0) {
                     soundLabel = onOffLabels[0];
                  }

                  if (saveData[3] == 1) {
                     soundLabel = onOffLabels[1];
                  }

                  if (saveData[4] == 0) {
                     vibLabel = onOffLabels[0];
                  }

                  if (saveData[4] == 1) {
                     vibLabel = onOffLabels[1];
                  }

                  screenState = 1;
                  return;
               case 1:
                  // A campaign that ends here has difficulty put back to 3, so the mode list and
                  // records stay on the campaign column.
                  if (beginnerMode) {
                     difficulty = 3;
                     beginnerMode = false;
                  }

                  dirtyFlags |= 1;

                  for(i = 0; i < 6; ++i) {
                     stateArray[18 + i] = 0;
                  }

                  screenState = 2;
                  break titleScreen;
               case 2:
                  break titleScreen;
               case 4:
                  // Up and down do not change menuIndex here; menuSelect only starts the hint, so
                  // the mode chosen is whatever menuIndex held on entry (0 from the main menu).
                  difficulty = this.menuSelect(key, 4);
                  if (difficulty == 9) {
                     screenState = 19;
                     dirtyFlags |= 1;
                     // Back (9) returns to the main menu and restores difficulty from menuIndex.
                     difficulty = menuIndex;
                     menuIndex = 0;
                  } else if (difficulty < 0 && difficulty != 10) {
                     if (difficulty == -2 || difficulty == -3) {
                        textX = GameScreen.clipWidth + 4;
                     }
                  } else {
                     dirtyFlags |= 1;
                     // Choosing index 3 starts the campaign; state 9 then sets difficulty to 1.
                     if (difficulty == 3) {
                        beginnerMode = true;
                     } else {
                        beginnerMode = false;
                     }

                     screenState = 9;
                  }

                  textX -= 4;
                  dirtyFlags |= 1;
                  return;
               case 5:
                  if (key == 16) {
                     this.playSound(cursorSfx, 1);
                     dirtyFlags |= 1;
                     --menuIndex;
                     if (menuIndex < 0) {
                        menuIndex = 7;
                     }
                  }

                  if (key == 17) {
                     this.playSound(cursorSfx, 1);
                     dirtyFlags |= 1;
                     ++menuIndex;
                     if (menuIndex > 7) {
                        menuIndex = 0;
                     }
                  }

                  // On the sound and vibration rows, left and right toggle the setting as select
                  // does.
                  if ((key == 14 || key == 15) && menuIndex == 2) {
                     // == is reliable because the labels are only ever assigned from onOffLabels,
                     // whose literals are the same interned objects as these.
                     if (soundLabel == "开") {
                        saveData[3] = 1;
                        soundLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (soundLabel == "关") {
                        saveData[3] = 0;
                        // The click plays only after sound is turned back on, because playSound
                        // checks saveData[3] first.
                        this.playSound(clickSfx, 1);
                        soundLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                  }

                  if ((key == 14 || key == 15) && menuIndex == 3) {
                     if (vibLabel == "开") {
                        saveData[4] = 1;
                        vibLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (vibLabel == "关") {
                        this.vibrate(50L);
                        saveData[4] = 0;
                        vibLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                  }

                  // Back leaves the in-game menu for the paused screen; since 18 is not a select
                  // key, the tick ends there.
                  if (key == 18) {
                     this.playSound(backSfx, 1);
                     screenState = 18;
                  }

                  if (key != 13 && key != 19) {
                     return;
                  }

                  // Row 0 resumes through the pause screen, 1 restarts via state 9, 4 and 5 open
                  // records and help returning here, 6 goes to the title and 7 asks to exit.
                  switch(menuIndex) {
                  case 0:
                     this.playSound(clickSfx, 1);
                     dirtyFlags |= 1;
                     menuIndex = 0;
                     screenState = 18;
                     textX = GameScreen.clipWidth;
                     menuIndex = 0;
                     break;
                  case 1:
                     this.playSound(clickSfx, 1);
                     screenState = 9;
                     dirtyFlags |= 1;
                     break;
                  case 2:
                     if (soundLabel == "开") {
                        saveData[3] = 1;
                        soundLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (soundLabel == "关") {
                        saveData[3] = 0;
                        this.playSound(clickSfx, 1);
                        soundLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                     break;
                  case 3:
                     if (vibLabel == "开") {
                        saveData[4] = 1;
                        vibLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (vibLabel == "关") {
                        this.vibrate(50L);
                        saveData[4] = 0;
                        vibLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                     break;
                  case 4:
                     this.playSound(clickSfx, 1);
                     // Records and help remember the in-game menu as their return target.
                     returnState = screenState;
                     screenState = 6;
                     dirtyFlags |= 1;
                     menuIndex = 0;
                     break;
                  case 5:
                     this.playSound(clickSfx, 1);
                     returnState = screenState;
                     RichTextView.resetTopLine();
                     menuPending = true;
                     screenState = 8;
                     demoFlag = 0;
                     dirtyFlags |= 1;
                     break;
                  case 6:
                     this.playSound(clickSfx, 1);
                     screenState = 2;
                     dirtyFlags |= 1;
                     menuIndex = 0;
                     break;
                  case 7:
                     this.playSound(clickSfx, 1);
                     subMenuType = 1;
                     this.menuPanel = new ChoiceMenu(confirmMsg);
                     dirtyFlags |= 4;
                  }

                  return;
               case 6:
                  // Game key 19 opens the delete-all confirmation; 18 or 13 go back to the screen
                  // that opened the records.
                  if (key == 19) {
                     this.playSound(clickSfx, 1);
                     subMenuType = 2;
                     this.menuPanel = new ChoiceMenu(deleteMsg);
                     dirtyFlags |= 4;
                     return;
                  }

                  if (key != 18 && key != 13) {
                     return;
                  }

                  this.playSound(backSfx, 1);
                  screenState = returnState;
                  dirtyFlags |= 1;
                  return;
               // Back returns to the in-game menu if help was opened from there, otherwise to the
               // main menu.
               case 8:
                  if (key == 18) {
                     this.playSound(backSfx, 1);
                     dirtyFlags |= 1;
                     screenState = returnState;
                     menuIndex = 0;
                     if (screenState == 5) {
                        return;
                     }

                     screenState = 19;
                     menuIndex = 0;
                     return;
                  }

                  // Other keys scroll the help text; a result of 1 from keyToScrollAction requests
                  // one repaint.
                  if (RichTextView.keyToScrollAction(super.keyPressed) == 1) {
                     menuPending = true;
                     dirtyFlags |= 1;
                  }

                  return;
               // Resets a game: the campaign starts on difficulty 1 with 5 lives and its record as
               // target; difficulty 0 has no lives and no bonus base. All slots and the 100 round
               // flags are cleared, then execution falls into round setup.
               case 9:
                  if (beginnerMode) {
                     lives = 5;
                     difficulty = 1;
                     levelIndex = 0;
                     nextLevel = 12;
                     targetScore = saveScores[7];
                  } else if (difficulty == 0) {
                     lives = 0;
                     nextLevel = 0;
                  } else {
                     lives = 5;
                     nextLevel = 9 + difficulty;
                  }

                  for(i = 0; i < 6; ++i) {
                     stateArray[18 + i] = 0;
                  }

                  // Clears stateArray[66..165], the per-round hit and miss flags.
                  for(i = 0; i < 100; ++i) {
                     stateArray[66 + i] = 0;
                  }

                  roundCount = 0;
                  lane = 0;
                  score = 0;
                  roundPoints = 0;
                  hitCount = 0;
                  streak = 0;
                  maxCombo = 0;
                  combo = 0;
                  missCount = 0;
                  escapeCount = 0;
                  roundScore = 0;
                  bonusReady = true;
                  this.playSound(moveSfx, 1);
                  if (difficulty == 2) {
                     levelSpeed = 40;
                  } else {
                     levelSpeed = 25;
                  }

                  stateTimer = 5;
                  messageIndex = -1;
                  break;
               case 10:
                  break;
               case 11:
               case 15:
                  break gameTick;
               case 12:
                  if (key == 19) {
                     this.playSound(clickSfx, 1);
                     returnState2 = screenState;
                     dirtyFlags |= 1;
                     screenState = 5;
                     menuIndex = 0;
                     return;
                  }

                  if (key == 18) {
                     this.playSound(clickSfx, 1);
                     returnState2 = screenState;
                     screenState = 18;
                     return;
                  }

                  // Firing spends a shot, counts it in hitCount and resolves it with checkHits
                  // against the sight drawn last frame.
                  if ((stateArray[18] > 0 || difficulty != 2) && shotsLeft > 0 && key == 13) {
                     this.playSound(failSfx, 1);
                     if (saveData[4] == 0) {
                        this.vibrate(50L);
                     }

                     --shotsLeft;
                     shotFlash = 1;
                     ++hitCount;
                     if (this.checkHits()) {
                        // After a hit the key is cleared, so moveCursor sees no key this tick.
                        key = 0;
                     }
                  }

                  this.updateTargets();
                  this.updateBlocks();
                  this.moveCursor(key);
                  // updateTargets packs live targets toward slot 0, so an empty slot 0 means the
                  // round has none left.
                  if (stateArray[18] == 0) {
                     ++roundCount;
                     score += roundHits;
                     roundPoints += roundHits;
                     roundScore += roundHits;
                     stateTimer = 1;
                     // Messages are chosen only when no bonus target was shot this round
                     // (pendingShots not negative).
                     if (pendingShots == 0) {
                        if (beginnerMode && bonusReady && roundScore > saveScores[7]) {
                           stateTimer = 8;
                           this.showFloatText(2, 8);
                           bonusReady = false;
                        } else if (streak == 0) {
                           stateTimer = 3;
                           int r;
                           if (roundCount % 5 != 0 && roundPoints < 20) {
                              if (roundPoints >= 15) {
                                 r = this.randomInt(30);
                              } else {
                                 r = this.randomInt(300);
                              }
                           } else {
                              r = this.randomInt(3);
                           }

                           if (r < 3) {
                              stateTimer = 6;
                              if (roundPoints < 20) {
                                 this.showFloatText(20 + r, 6);
                              } else {
                                 this.showFloatText(23 + r, 6);
                              }
                           }
                        } else if (roundCount % 5 == 0 && (difficulty != 0 && streak >= roundCount * 2 || difficulty == 0 && streak >= roundCount)) {
                           stateTimer = 8;
                           this.showFloatText(6 + roundCount / 5, 8);
                        } else if (roundCount % 5 == 0) {
                           // randomInt(3) is always below 3, so every other fifth round shows one
                           // of messages 14-16 below 15 points or 17-19 from 15 up.
                           int r = this.randomInt(3);
                           if (r < 3) {
                              stateTimer = 8;
                              if (roundPoints < 15) {
                                 this.showFloatText(14 + r, 8);
                              } else {
                                 this.showFloatText(17 + r, 8);
                              }
                           }
                        }
                     }

                     screenState = 13;
                  }

                  dirtyFlags |= 1;
                  return;
               case 13:
                  if (key == 19) {
                     this.playSound(clickSfx, 1);
                     returnState2 = screenState;
                     dirtyFlags |= 1;
                     screenState = 5;
                     menuIndex = 0;
                     return;
                  }

                  if (key == 18) {
                     returnState2 = screenState;
                     screenState = 18;
                     return;
                  }

                  --stateTimer;
                  // Only the level-ending round (10 in the campaign, 25 otherwise) waits for
                  // stateTimer to reach 0; any other round moves on the next tick.
                  if (stateTimer == 0 || beginnerMode && roundCount != 10 || !beginnerMode && roundCount != 25) {
                     dirtyFlags |= 1;
                     pendingShots = 0;
                     // The campaign ends when lives run out, saving the record under column 3 and
                     // opening results. Round 10 moves to the next level, and round 25 goes to the
                     // trial-end screen rather than results.
                     if (beginnerMode && lives == 0) {
                        difficulty = 3;
                        this.recordScore();
                        screenState = 17;
                        this.saveSettings();
                        stateTimer = 10;
                     } else if (beginnerMode && roundCount == 10) {
                        roundPoints = 0;
                        ++levelIndex;
                        ++nextLevel;
                        stateTimer = 4;
                        screenState = 14;
                     } else if (roundCount == 25) {
                        screenState = 30;
                     } else {
                        screenState = 10;
                     }
                  }

                  dirtyFlags |= 1;
                  return;
               case 14:
                  if (key == 19) {
                     this.playSound(clickSfx, 1);
                     returnState2 = screenState;
                     dirtyFlags |= 1;
                     screenState = 5;
                     menuIndex = 0;
                     return;
                  }

                  if (key == 18) {
                     returnState2 = screenState;
                     screenState = 18;
                     return;
                  }

                  // After the banner: lives are refilled by 5 - levelIndex up to 5 (no refill from
                  // level 5 on), difficulty alternates between 1 and 2, round flags clear, and
                  // score restarts for the level.
                  if (stateTimer <= 0) {
                     if (levelIndex < 5) {
                        lives += 5 - levelIndex;
                        if (lives > 5) {
                           lives = 5;
                        }
                     }

                     roundCount = 0;
                     screenState = 10;
                     if (difficulty == 2) {
                        difficulty = 1;
                     } else {
                        ++difficulty;
                     }

                     for(i = 0; i < 100; ++i) {
                        stateArray[66 + i] = 0;
                     }

                     if (difficulty == 2) {
                        levelSpeed = 40;
                        // From level 23 every round uses random delays. Earlier difficulty-2
                        // levels mark one staggered round, plus one random-delay round from level
                        // 5; e.g. levelIndex 6 calls markTarget(4, 1) and markTarget(2, 2).
                        if (levelIndex >= 23) {
                           for(i = 0; i < 10; ++i) {
                              slots[i] = 2;
                           }
                        } else {
                           for(i = 0; i < 10; ++i) {
                              slots[i] = 0;
                           }

                           if (levelIndex > 1) {
                              if (levelIndex / 2 <= 5) {
                                 this.markTarget(levelIndex / 2 + 1, 1);
                              } else {
                                 this.markTarget(11 - levelIndex / 2, 1);
                              }

                              if (levelIndex >= 5) {
                                 this.markTarget(levelIndex / 2 - 1, 2);
                              }
                           }
                        }
                     } else {
                        levelSpeed = 25;
                     }

                     score = 0;
                  } else {
                     --stateTimer;
                  }

                  dirtyFlags |= 1;
                  return;
               case 17:
                  // The first 10 ticks ignore keys, so a press carried over from play cannot skip
                  // the results.
                  if (stateTimer > 0) {
                     --stateTimer;
                     key = 0;
                  }

                  // Select returns to the title through state 1, and game key 18 replays through
                  // state 9.
                  if (key != 13 && key != 19) {
                     if (key == 18) {
                        screenState = 9;
                     }
                  } else {
                     screenState = 1;
                  }

                  dirtyFlags |= 1;
                  return;
               case 18:
                  // Any resume key returns to the gameplay state saved in returnState2.
                  if (key != 19 && key != 13) {
                     return;
                  }

                  this.playSound(backSfx, 1);
                  screenState = returnState2;
                  dirtyFlags |= 1;
                  return;
               case 19:
                  // Six rows wrapping 0-5.
                  if (key == 16) {
                     this.playSound(cursorSfx, 1);
                     dirtyFlags |= 1;
                     --menuIndex;
                     if (menuIndex < 0) {
                        menuIndex = 5;
                     }
                  }

                  if (key == 17) {
                     this.playSound(cursorSfx, 1);
                     dirtyFlags |= 1;
                     ++menuIndex;
                     if (menuIndex > 5) {
                        menuIndex = 0;
                     }
                  }

                  if ((key == 14 || key == 15) && menuIndex == 2) {
                     if (soundLabel == "开") {
                        saveData[3] = 1;
                        soundLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (soundLabel == "关") {
                        saveData[3] = 0;
                        this.playSound(clickSfx, 1);
                        soundLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                  }

                  if ((key == 14 || key == 15) && menuIndex == 3) {
                     if (vibLabel == "开") {
                        saveData[4] = 1;
                        vibLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (vibLabel == "关") {
                        this.vibrate(50L);
                        saveData[4] = 0;
                        vibLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                  }

                  if (key == 18) {
                     this.playSound(backSfx, 1);
                     screenState = 1;
                  }

                  if (key != 13 && key != 19) {
                     return;
                  }

                  switch(menuIndex) {
                  case 0:
                     try {
                        // Both outcomes of the platform request close the app; an exception leaves
                        // the menu as it is.
                        if (midlet.platformRequest("http://download.example/Game/Game.jsp?companyID=publisher&gameID=clay&mobileType=N7260")) {
                           midlet.destroyApp(false);
                           midlet.notifyDestroyed();
                        } else {
                           midlet.destroyApp(false);
                           midlet.notifyDestroyed();
                        }
                     } catch (Exception e) {
                     }
                     break;
                  case 1:
                     this.playSound(clickSfx, 1);
                     dirtyFlags |= 1;
                     menuIndex = 0;
                     screenState = 4;
                     textX = GameScreen.clipWidth;
                     menuIndex = 0;
                     break;
                  case 2:
                     if (soundLabel == "开") {
                        saveData[3] = 1;
                        soundLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (soundLabel == "关") {
                        saveData[3] = 0;
                        this.playSound(clickSfx, 1);
                        soundLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                     break;
                  case 3:
                     if (vibLabel == "开") {
                        saveData[4] = 1;
                        vibLabel = onOffLabels[1];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     } else if (vibLabel == "关") {
                        this.vibrate(50L);
                        saveData[4] = 0;
                        vibLabel = onOffLabels[0];
                        dirtyFlags |= 1;
                        this.saveSettings();
                     }
                     break;
                  case 4:
                     this.playSound(clickSfx, 1);
                     returnState = screenState;
                     screenState = 6;
                     dirtyFlags |= 1;
                     menuIndex = 0;
                     break;
                  case 5:
                     this.playSound(clickSfx, 1);
                     returnState = screenState;
                     RichTextView.resetTopLine();
                     menuPending = true;
                     screenState = 8;
                     demoFlag = 0;
                     dirtyFlags |= 1;
                  }

                  return;
               case 30:
                  this.handleRatingKey(key);
                  return;
               default:
                  return;
               }

               // Set up the next round, then run its first tick below.
               switch(difficulty & 3) {
               case 0:
                  lane = roundCount % 5;
                  cursorX = 68;
                  cursorY = 48;
                  break;
               case 2:
                  lane = 3;
                  cursorX = 60;
                  cursorY = 45;
                  break;
               default:
                  lane = roundCount % 5;
                  cursorX = 78;
                  cursorY = 60;
               }

               targetIdx = -1;
               roundHits = 0;
               pendingShots = 0;
               dirtyFlags |= 1;
               // Bonus targets: each table entry below the threshold adds one and lowers the
               // threshold by 8, with at most 1 outside the campaign and 4 in it. E.g. threshold
               // 17 and an entry of 5 give 5 < 17, then 5 < 9, then 5 < 1 fails, so 2.
               int threshold = nextLevel + lives;

               while(curveTable[43 + roundCount] < threshold) {
                  ++pendingShots;
                  threshold -= 8;
                  if (!beginnerMode || pendingShots == 4) {
                     break;
                  }
               }

               System.gc();
               shotsLeft = 2;
               super.clearKeyQueue();
               // A campaign level's first round shows the level banner (state 15) for 10 ticks, or
               // 20 after the first level.
               if (beginnerMode && roundCount == 0) {
                  if (levelIndex == 0) {
                     stateTimer = 10;
                  } else {
                     stateTimer = 20;
                  }

                  screenState = 15;
               } else {
                  screenState = 11;
               }
            }

            // Round waiting for its targets to be launched.
            if (key == 19) {
               this.playSound(clickSfx, 1);
               returnState2 = screenState;
               dirtyFlags |= 1;
               screenState = 5;
               menuIndex = 0;
               return;
            }

            if (key == 18) {
               this.playSound(clickSfx, 1);
               returnState2 = screenState;
               screenState = 18;
               return;
            }

            this.updateTargets();
            // Fire skips the rest of the banner.
            if (screenState == 15 && key == 13) {
               stateTimer = 0;
            }

            --stateTimer;
            if (stateTimer < 0) {
               messageIndex = -1;
               // Random mode 0-10 chooses the pattern and difficultyFactor (2-5) is the launch
               // delay in ticks. Difficulty 0 launches one target whose direction falls in buckets
               // of 4, 4 and 3 modes, difficulty 1 a pair from lane 2, and difficulty 2 a
               // spawnGroup pair.
               int mode = this.randomInt(11);
               int difficultyFactor = this.randomInt(4) + 2;
               switch(difficulty) {
               case 0:
                  if (mode < 4) {
                     this.spawnTarget(lane, 0, 0, difficultyFactor);
                  } else if (mode < 8) {
                     this.spawnTarget(lane, 2, 0, difficultyFactor);
                  } else {
                     this.spawnTarget(lane, 1, 0, difficultyFactor);
                  }
                  break;
               case 1:
                  if (mode < 4) {
                     this.spawnTarget(2, 2, 0, difficultyFactor);
                     this.spawnTarget(2, 1, 1, difficultyFactor);
                  } else if (mode < 8) {
                     this.spawnTarget(2, 1, 0, difficultyFactor);
                     this.spawnTarget(2, 0, 1, difficultyFactor);
                  } else {
                     this.spawnTarget(2, 2, 0, difficultyFactor);
                     this.spawnTarget(2, 0, 1, difficultyFactor);
                  }
                  break;
               case 2:
                  this.spawnGroup(lane, 17, difficultyFactor);
               }

               // Bonus targets go into the remaining free slots, each counted in missCount.
               for(int jitter = 0; jitter < pendingShots; ++jitter) {
                  this.spawnBonus();
                  ++missCount;
               }

               pendingShots = 0;
               super.clearKeyQueue();
               screenState = 12;
            }

            // During the banner the targets are not projected and the sight does not move.
            if (screenState != 15) {
               this.updateBlocks();
               this.moveCursor(key);
            }

            dirtyFlags |= 1;
            return;
         }

         // Title screen.
         if (soundSlot != 2) {
            this.playSound(introSfx, 0);
            soundSlot = 2;
         }

         switch(key) {
         case 13:
         case 19:
            soundSlot = -1;
            this.playSound(clickSfx, 1);
            dirtyFlags |= 1;
            screenState = 19;
            textX = GameScreen.clipWidth;
            menuIndex = 0;
            break;
         case 18:
            soundSlot = -1;
            this.playSound(clickSfx, 1);
            subMenuType = 1;
            this.menuPanel = new ChoiceMenu(confirmMsg);
            dirtyFlags |= 4;
            break;
         default:
            break;
         }
      }
   }

   /**
    * Replaces a record only with a higher score; on a tie fewer shots win, then a strictly higher
    * combo. The campaign uses column 3 and the other modes their difficulty's column.
    */
   void recordScore() {
      if (beginnerMode) {
         if (roundScore < saveScores[7]) {
            return;
         }

         if (roundScore == saveScores[7]) {
            if (hitCount > saveScores[11]) {
               return;
            }

            if (hitCount == saveScores[11]) {
               if (maxCombo <= saveScores[15]) {
                  return;
               }
            }
         }

         // Packs the date as year * 10000 + month * 100 + day.
         saveScores[3] = year * 10000 + month * 100 + day;
         saveScores[7] = roundScore;
         saveScores[11] = hitCount;
         saveScores[15] = maxCombo;
      } else {
         if (score < saveScores[4 + difficulty]) {
            return;
         }

         if (score == saveScores[4 + difficulty]) {
            if (hitCount > saveScores[8 + difficulty]) {
               return;
            }

            if (hitCount == saveScores[8 + difficulty]) {
               if (maxCombo <= saveScores[12 + difficulty]) {
                  return;
               }
            }
         }

         saveScores[difficulty] = year * 10000 + month * 100 + day;
         saveScores[difficulty + 4] = score;
         saveScores[difficulty + 8] = hitCount;
         saveScores[difficulty + 12] = maxCombo;
      }

   }

   /**
    * Marks one free round with index, probing from a random start in steps of 3 mod 10. Since 3
    * and 10 share no factor, ten probes visit every slot, e.g. start 8 visits 8,1,4,7,0,3,6,9,2,5;
    * if all are taken nothing changes.
    */
   void markTarget(int count, int index) {
      int i = this.randomInt(10);

      for(int j = 0; j < 10; ++j) {
         if (slots[i] == 0) {
            slots[i] = index;
            break;
         }

         i = (i + 3) % 10;
      }

   }

   /**
    * Plays the alert sound and shows messages[index] for duration ticks.
    */
   void showFloatText(int index, int duration) {
      this.playSound(alertSfx, 1);
      messageIndex = index;
      messageTimer = duration;
   }

   /**
    * Returns -1 for up, down or any other key (up and down also start the hint), 9 for back, and
    * menuIndex for select.
    */
   int menuSelect(int k, int i) {
      if (k == 16) {
         this.hoverTimer = 20;
         return -1;
      } else if (k == 17) {
         this.hoverTimer = 20;
         return -1;
      } else if (k != 13 && k != 19) {
         if (k == 18) {
            this.playSound(backSfx, 1);
            return 9;
         } else {
            return -1;
         }
      } else {
         this.playSound(clickSfx, 1);
         dirtyFlags |= 1;
         return menuIndex;
      }
   }

   /**
    * For each live slot: an intact target takes frame depth / 900000 clamped to 0-10; a broken one
    * steps through shatter frames. Then its screen position is projected from world coordinates,
    * and it is expired when it leaves the screen in its direction of travel.
    */
   void updateBlocks() {
      for(int i = 0; i < 6; ++i) {
         if (stateArray[18 + i] > 0) {
            if (stateArray[42 + i] >= 0) {
               stateArray[42 + i] = stateArray[6 + i] / 900000;
               if (stateArray[42 + i] > 10) {
                  stateArray[42 + i] = 10;
               }

               if (stateArray[42 + i] < 0) {
                  stateArray[42 + i] = 0;
               }
            } else if (stateArray[42 + i] == -4) {
               stateArray[42 + i] = -5;
            } else if (stateArray[42 + i] > -3) {
               --stateArray[42 + i];
            } else if (stateArray[42 + i] > -6) {
               stateArray[42 + i] = -6;
            } else if (stateArray[42 + i] > -7) {
               stateArray[42 + i] = -7;
            } else {
               stateArray[42 + i] ^= 1;
            }

            // Perspective scale from the target's depth.
            int scale = (stateArray[6 + i] / 137658 + levelSpeed) * 10000;
            if (scale < 10) {
               scale = 10;
            }

            stateArray[54 + i] = 60 + stateArray[0 + i] * 9 / scale;
            stateArray[60 + i] = 90 - stateArray[12 + i] * 12 / scale - stateArray[6 + i] / 630000;
            // Life 1 lets updateTargets end the target next tick, which counts as a miss if it is
            // still intact.
            if (stateArray[54 + i] < -16 && stateArray[24 + i] < 0) {
               stateArray[18 + i] = 1;
            }

            if (stateArray[54 + i] > 136 && stateArray[24 + i] > 0) {
               stateArray[18 + i] = 1;
            }
         }
      }

   }

   /**
    * Runs only if last frame's findHitTarget found something within reach. Every live slot whose
    * squared distance from the sight is below 57 is affected, so one shot can break several
    * targets. An intact target counts as a hit and starts shattering; a bonus target is turned
    * around and costs 3 from pendingShots.
    */
   boolean checkHits() {
      if (hitFlag) {
         int minDist = 57;
         int lowestType = 9;

         for(int i = 0; i < 6; ++i) {
            if (stateArray[18 + i] > 0 && stateArray[42 + i] < lowestType) {
               int dy = stateArray[60 + i] + 1 - cursorY;
               int dx = stateArray[54 + i] - cursorX;
               if (dx * dx + dy * dy < minDist) {
                  if (stateArray[42 + i] >= 0) {
                     ++roundHits;
                     ++streak;
                     ++combo;
                     if (maxCombo < combo) {
                        maxCombo = combo;
                     }

                     if (difficulty == 0) {
                        // Difficulty 0 has one target per round, so its flag is set to 1 outright.
                        // Otherwise the first hit sets bit 1 and the second bit 2.
                        stateArray[66 + roundCount] = 1;
                     } else if ((stateArray[66 + roundCount] & 1) == 0) {
                        stateArray[66 + roundCount] |= 1;
                     } else {
                        stateArray[66 + roundCount] |= 2;
                     }

                     // The starting shatter frame follows the target's size frame: below 4 gives
                     // life 3 from -1, 8 or more gives life 2 from -7, otherwise life 3 from -4.
                     if (stateArray[42 + i] < 4) {
                        stateArray[42 + i] = -1;
                        stateArray[18 + i] = 3;
                     } else if (stateArray[42 + i] >= 8) {
                        stateArray[42 + i] = -7;
                        stateArray[18 + i] = 2;
                     } else {
                        stateArray[42 + i] = -4;
                        stateArray[18 + i] = 3;
                     }

                     if (targetIdx == i) {
                        targetIdx = -1;
                     }
                  } else if (stateArray[42 + i] < -8) {
                     stateArray[24 + i] = -stateArray[24 + i];
                     pendingShots -= 3;
                     ++escapeCount;
                  }
               }
            } else if (targetIdx == i) {
               targetIdx = -1;
            }
         }
      }

      return hitFlag;
   }

   /**
    * Checks intact and bonus targets within the squared radius 57, locks onto the first one if
    * nothing is locked, and sets hitFlag. It returns the sight sprite frame: 0 on target, 1 off.
    */
   int findHitTarget() {
      hitFlag = false;
      int minDist = 57;
      int lowestType = 9;

      for(int i = 0; i < 6; ++i) {
         if (stateArray[18 + i] > 0 && stateArray[42 + i] < lowestType && (stateArray[42 + i] >= 0 || stateArray[42 + i] < -8)) {
            int dy = stateArray[60 + i] + 1 - cursorY;
            int dx = stateArray[54 + i] - cursorX;
            if (dx * dx + dy * dy < minDist) {
               if (targetIdx < 0) {
                  targetIdx = i;
               }

               hitFlag = true;
            }
         }
      }

      return hitFlag ? 0 : 1;
   }

   /**
    * Keeps the current lock if it already lies on the requested side of the sight. Otherwise it
    * returns the first other live, shootable, on-screen slot on that side, beyond the locked one,
    * or intact where the locked one is shattering. Failing that it keeps the lock, or picks slot 0
    * when nothing is locked.
    */
   int pickTarget(boolean left) {
      int i;
      if (targetIdx >= 0) {
         if (left && stateArray[54 + targetIdx] < cursorX || !left && stateArray[54 + targetIdx] > cursorX) {
            return targetIdx;
         }
      }

      for(i = 0; i < 6; ++i) {
         if (i != targetIdx && stateArray[54 + i] > 0 && stateArray[54 + i] < 180 && stateArray[18 + i] > 0 && (stateArray[42 + i] >= 0 || stateArray[42 + i] < -8)) {
            if (targetIdx < 0) {
               if (left && stateArray[54 + i] < cursorX || !left && stateArray[54 + i] > cursorX) {
                  return i;
               }
            } else {
               if (left && stateArray[54 + targetIdx] > stateArray[54 + i]) {
                  return i;
               }

               if (!left && stateArray[54 + targetIdx] < stateArray[54 + i]) {
                  return i;
               }

               if (stateArray[42 + targetIdx] < 0 && stateArray[42 + i] >= 0) {
                  return i;
               }
            }
         }
      }

      if (targetIdx < 0 && stateArray[18] > 0) {
         return 0;
      } else {
         return targetIdx;
      }
   }

   /**
    * With no targets, held left or right moves the sight 10 px within 30-100 (not in difficulty
    * 2). With targets, direction keys change the lock (left and right also nudge 10 px) and held
    * keys move 6 px, then the sight is pulled toward the locked target.
    */
   void moveCursor(int key) {
      if (stateArray[18] <= 0) {
         if (difficulty != 2) {
            if ((super.keyState & 13) != 0 && cursorX > 30) {
               cursorX -= 10;
            }

            if ((super.keyState & 14) != 0 && cursorX < 100) {
               cursorX += 10;
            }
         }
      } else {
         int t = targetIdx;
         if (key == 14) {
            targetIdx = this.pickTarget(true);
            if (stateArray[18] >= 0 || difficulty != 2) {
               cursorX -= 10;
            }
         } else if (key == 15) {
            targetIdx = this.pickTarget(false);
            if (stateArray[18] >= 0 || difficulty != 2) {
               cursorX += 10;
            }
         } else if (key == 17) {
            targetIdx = this.pickTarget(true);
         } else if (key == 16) {
            targetIdx = this.pickTarget(false);
         }

         if ((super.keyState & 13) != 0 && cursorX > -10) {
            cursorX -= 6;
         }

         if ((super.keyState & 14) != 0 && cursorX < 128) {
            cursorX += 6;
         }

         int jump;
         if (targetIdx >= 0) {
            if (t != targetIdx) {
               // On a lock change the sight is first snapped to within 24 px of the new target.
               if (stateArray[54 + targetIdx] < cursorX - 24) {
                  cursorX = stateArray[54 + targetIdx] + 24;
               } else if (stateArray[54 + targetIdx] > cursorX + 24) {
                  cursorX = stateArray[54 + targetIdx] - 24;
               }
            }

            // Only targets with life 1-18 are followed, skipping the tick right after launch, when
            // life is 19.
            if (stateArray[18 + targetIdx] > 0 && stateArray[18 + targetIdx] < 19) {
               if (difficulty == 2) {
                  // Pull per tick is 8 px (11 in difficulty 2) plus streak / 5, capped at 13. E.g.
                  // sight 60, target 70 and pull 8 give 68, then 76; the 6 px overshoot is more
                  // than 1, so the sight snaps to 70.
                  jump = 11 + streak / 5;
               } else {
                  jump = 8 + streak / 5;
               }

               if (jump > 13) {
                  jump = 13;
               }

               if (stateArray[54 + targetIdx] > cursorX) {
                  cursorX += jump;
                  if (cursorX - stateArray[54 + targetIdx] > 1) {
                     cursorX = stateArray[54 + targetIdx];
                  }
               } else if (stateArray[54 + targetIdx] < cursorX) {
                  cursorX -= jump;
                  if (stateArray[54 + targetIdx] - cursorX > 1) {
                     cursorX = stateArray[54 + targetIdx];
                  }
               }

               // The sight follows the target vertically only above y 76.
               if (stateArray[60 + targetIdx] < 90 - 14) {
                  cursorY = stateArray[60 + targetIdx];
               }
            }
         }
      }

      if (cursorX < 56) {
         sideFlag = 1;
      } else {
         sideFlag = 0;
      }

   }

   /**
    * For each slot: positive life counts down; a target that reaches 0 while intact is a miss,
    * costing flags, a life and the streak. The slot is then removed by shifting the later slots
    * down, and the same index is examined again. Otherwise the target moves by its velocity.
    * Negative life is launch delay counting up, which becomes 20 when launched.
    */
   void updateTargets() {
      int i = 0;

      while(i < 6) {
         if (stateArray[18 + i] > 0) {
            --stateArray[18 + i];
            if (stateArray[18 + i] == 0) {
               if (targetIdx == i) {
                  targetIdx = -1;
               }

               if (stateArray[42 + i] >= 0) {
                  if (difficulty == 0) {
                     // Misses set bit 8 first and bit 4 for a second; difficulty 0 sets 8
                     // outright.
                     stateArray[66 + roundCount] = 8;
                  } else if ((stateArray[66 + roundCount] & 8) == 0) {
                     stateArray[66 + roundCount] |= 8;
                  } else {
                     stateArray[66 + roundCount] |= 4;
                  }

                  if (lives > 0) {
                     --lives;
                  }

                  combo = 0;
                  streak = 0;
               }

               // The locked index follows its target down one slot.
               for(int j = i; j < 5; ++j) {
                  if (targetIdx == j + 1) {
                     targetIdx = j;
                  }

                  stateArray[18 + j] = stateArray[18 + j + 1];
                  stateArray[42 + j] = stateArray[42 + j + 1];
                  // Screen columns 54 and 60 are not shifted; updateBlocks recomputes them before
                  // moveCursor in the same tick.
                  stateArray[48 + j] = stateArray[48 + j + 1];
                  stateArray[0 + j] = stateArray[0 + j + 1];
                  stateArray[6 + j] = stateArray[6 + j + 1];
                  stateArray[12 + j] = stateArray[12 + j + 1];
                  stateArray[24 + j] = stateArray[24 + j + 1];
                  stateArray[30 + j] = stateArray[30 + j + 1];
                  stateArray[36 + j] = stateArray[36 + j + 1];
                  stateArray[18 + j + 1] = 0;
               }

               stateArray[23] = 0;
               // The following slot has moved down into this one; handle it next.
               continue;
            }

            stateArray[0 + i] += stateArray[24 + i];
            stateArray[6 + i] += stateArray[30 + i];
            stateArray[12 + i] += stateArray[36 + i];
            // Only intact targets fall, losing 36000 of upward speed each tick; shattering and
            // bonus targets keep their velocity.
            if (stateArray[42 + i] >= 0) {
               stateArray[36 + i] -= 36000;
            }
         } else if (stateArray[18 + i] < 0) {
            ++stateArray[18 + i];
            if (stateArray[18 + i] == 0) {
               stateArray[18 + i] = 20;
            }
         }

         ++i;
      }

   }

   /**
    * Puts one target in the first empty slot, starting at world x -100000 with zero depth and
    * height. Its velocities are set by direction, with level choosing the levelTimes entry, and
    * life -delay holds it back that many ticks. With no free slot nothing is added.
    */
   void spawnTarget(int level, int direction, int type, int delay) {
      int i = 0;

      while(true) {
         if (stateArray[18 + i] == 0) {
            switch(direction) {
            case 0:
               stateArray[24 + i] = -205212;
               stateArray[30 + i] = 563816;
               stateArray[36 + i] = levelTimes[level];
               break;
            case 1:
               stateArray[24 + i] = 86824;
               stateArray[30 + i] = 492404;
               stateArray[36 + i] = levelTimes[level + 5];
               break;
            case 2:
               stateArray[24 + i] = 268116;
               stateArray[30 + i] = 224976;
               stateArray[36 + i] = levelTimes[level + 5 + 5];
            }

            stateArray[0 + i] = -100000;
            stateArray[6 + i] = 0;
            stateArray[12 + i] = 0;
            stateArray[42 + i] = 0;
            stateArray[48 + i] = type;
            stateArray[18 + i] = -delay;
            return;
         }

         ++i;
         if (i == 6) {
            return;
         }
      }
   }

   /**
    * Fills the first free slot with a right-side target (kind 0) moving left and the next free
    * slot with a left-side target (kind 1) moving right; speeds vary with roundCount % 5. In the
    * normal case the second target launches 5 ticks after the first.
    */
   void spawnGroup(int lane, int pattern, int delay) {
      int r = this.randomInt(4);
      int i = 0;

      do {
         if (stateArray[18 + i] == 0) {
            stateArray[0 + i] = 3500000;
            stateArray[6 + i] = -1641697;
            stateArray[12 + i] = 400000;
            stateArray[24 + i] = -480000 - roundCount % 5 * 10000;
            stateArray[30 + i] = 136808 + (5 - roundCount % 5) * 4000;
            stateArray[36 + i] = 320000 + (roundCount + 2) % 5 * 10000;
            stateArray[42 + i] = 0;
            stateArray[48 + i] = 0;
            // Campaign patterns: 2 adds a random 0-4 ticks to each target; 1 delays the first by r
            // + 4 when r < 2, otherwise the second by r + 2.
            if (beginnerMode && slots[roundCount] == 2) {
               stateArray[18 + i] = -delay - this.randomInt(5);
            } else if (beginnerMode && slots[roundCount] == 1) {
               if (r < 2) {
                  stateArray[18 + i] = -delay - r - 4;
               } else {
                  stateArray[18 + i] = -delay;
               }
            } else {
               stateArray[18 + i] = -delay;
            }

            // Second target of the pair goes into the next free slot.
            do {
               // The first slot now has non-zero life (delay is at least 2), so the scan moves
               // past it to the next free one.
               if (stateArray[18 + i] == 0) {
                  stateArray[0 + i] = -3600000;
                  stateArray[6 + i] = -833511;
                  stateArray[12 + i] = 700000;
                  stateArray[24 + i] = 500000 + roundCount % 5 * 10000;
                  stateArray[30 + i] = 69459 + roundCount % 5 * 5000;
                  stateArray[36 + i] = 300000 + roundCount % 5 * 10000;
                  stateArray[42 + i] = 0;
                  stateArray[48 + i] = 1;
                  if (beginnerMode && slots[roundCount] == 2) {
                     stateArray[18 + i] = -delay - this.randomInt(5);
                  } else if (beginnerMode && slots[roundCount] == 1) {
                     if (r >= 2) {
                        stateArray[18 + i] = -delay - r - 2;
                     } else {
                        stateArray[18 + i] = -delay;
                     }
                  } else {
                     stateArray[18 + i] = -delay - 5;
                  }

                  return;
               }
            } while(++i != 6);

            return;
         }
      } while(++i != 6);

   }

   /**
    * Launches one bonus target from a random side at fixed depth, higher in difficulty 2. Frame -9
    * keeps it out of gravity, so it drifts upward at 50000-140000 per tick after a 1-6 tick delay.
    */
   void spawnBonus() {
      int i = 0;

      while(true) {
         if (stateArray[18 + i] == 0) {
            if (this.randomInt(2) == 0) {
               stateArray[0 + i] = 2000000;
               stateArray[24 + i] = -400000;
            } else {
               stateArray[0 + i] = -2000000;
               stateArray[24 + i] = 400000;
            }

            stateArray[6 + i] = 100000;
            if (difficulty == 2) {
               stateArray[12 + i] = 1800000;
            } else {
               stateArray[12 + i] = 800000;
            }

            stateArray[30 + i] = 0;
            stateArray[36 + i] = this.randomInt(10) * 10000 + 50000;
            stateArray[42 + i] = -9;
            stateArray[48 + i] = 0;
            stateArray[18 + i] = -this.randomInt(6) - 1;
            return;
         }

         ++i;
         if (i == 6) {
            return;
         }
      }
   }

   int randomInt(int max) {
      // Clearing the sign bit keeps the result in 0 to max - 1; max must be positive.
      return (this.random.nextInt() & Integer.MAX_VALUE) % max;
   }

   /**
    * Each step raises loadCounter and repaints so the bar advances.
    */
   void advanceProgress() {
      ++loadCounter;
      this.repaintUntilPainted();
      super.serviceRepaints();
   }

   /**
    * Drops any previous image first. It keeps retrying createImage until it returns an image;
    * nothing else ends the loop.
    */
   void loadImage(int imageIndex, int mappedIndex) {
      if (images[imageIndex] != null) {
         images[imageIndex] = null;
         System.gc();
      }

      do {
         try {
            images[imageIndex] = Image.createImage(imageBytes[mappedIndex], 0, imageBytes[mappedIndex].length);
         } catch (Exception e) {
         }
      } while(images[imageIndex] == null);

      System.gc();
   }

   private static void drawStarIcon(Graphics g, int y) {
      g.drawImage(images[8], 23, y + 1, 20);
   }

   /**
    * Draws one sprite cell by clipping to the cell and offsetting the sheet. Intact frames 0-2 use
    * 16-px cells of images[14] and frames 3 and up 8-px cells from x 24; e.g. frame 5 shows the
    * cell at 24 + 40 = 64. Shatter frames use cells from x 112, and bonus frames use 12-px cells
    * of images[13], moved 24 px for rightward travel.
    */
   private static void drawPiece(Graphics g, int type, int x, int y, int direction) {
      if (type < -8) {
         if (direction < 0) {
            g.setClip(x - 6, y - 4, 12, 8);
            g.drawImage(images[13], x - 6 - (type + 9) * 12, y - 4, 20);
         } else {
            g.setClip(x - 6, y - 4, 12, 8);
            g.drawImage(images[13], x - 6 - 24 - (type + 9) * 12, y - 4, 20);
         }
      } else if (type < 0) {
         switch(type) {
         case -8:
         case -7:
            g.setClip(x - 4, y, 8, 8);
            g.drawImage(images[14], x - 4 - 112 - 48, y, 20);
            break;
         case -6:
            g.setClip(x - 8, y - 2, 16, 8);
            g.drawImage(images[14], x - 8 - 112 - 32, y - 2, 20);
            break;
         case -5:
         case -4:
            g.setClip(x - 4, y, 8, 8);
            g.drawImage(images[14], x - 4 - 112 - 24, y, 20);
            break;
         case -3:
            g.setClip(x - 8, y - 2, 16, 8);
            g.drawImage(images[14], x - 8 - 112 - 8, y - 2, 20);
            break;
         case -2:
         case -1:
            g.setClip(x - 4, y, 8, 8);
            g.drawImage(images[14], x - 4 - 112, y, 20);
            break;
         default:
            break;
         }
      } else if (type < 3) {
         g.setClip(x - 5, y - 3, 16, 8);
         g.drawImage(images[14], x - 5 - type * 16, y - 3, 20);
      } else {
         g.setClip(x - 4, y - 1, 8, 5);
         g.drawImage(images[14], x - 4 - 24 - type * 8, y - 1, 20);
      }

      // Restores the full clip so later drawing is not cut off.
      g.setClip(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
   }

   private static void drawEmpty(Graphics g, int lane) {
   }

   /**
    * Gun sprite images[15 + side]: side 0 (no sight) sits at y 30, sides 1 and 2 at y 38, and x is
    * 0 in difficulty 2 or -6 otherwise. The flash draws the second 8-px cell of images[18] at the
    * side's textOffsets.
    */
   private static void drawSlot(Graphics g, int difficulty, int layout, int side, int flash) {
      int y;
      if (side == 0) {
         y = 30;
      } else {
         y = 38;
      }

      int x = 0;
      if (difficulty == 2) {
         x = 0;
         if (layout == 7) {
            y += 8;
         }
      } else {
         x = -6;
      }

      if (flash > 0) {
         g.setClip(x + textOffsets[side * 2 + 0], y + textOffsets[side * 2 + 1], 8, 8);
         g.drawImage(images[18], x - 8 + textOffsets[side * 2 + 0], y + textOffsets[side * 2 + 1], 20);
         g.setClip(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
      }

      g.drawImage(images[15 + side], x, y, 20);
   }

   /**
    * Sight sprite: frame selects a 16-px cell of images[19], 0 when over a target and 1 otherwise.
    */
   private static void drawHole(Graphics g, int frame, int x, int y) {
      g.setClip(x, y, 16, 16);
      g.drawImage(images[19], x - frame * 16, y, 20);
      g.setClip(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
   }

   private static void drawMark(Graphics g, boolean left) {
      if (left) {
         g.drawImage(images[12], 32, 80, 20);
      } else {
         g.drawImage(images[11], 88, 80, 20);
      }

   }

   /**
    * Each cell shows the left 5 px of images[20] when full and the right 5 px when empty; e.g.
    * count 1 gives one full and one empty.
    */
   private static void drawLives(Graphics g, int count, int size) {
      for(int i = 0; i < size; ++i) {
         int x = 26 + i * 6;
         g.setClip(x, 94, 5, 15);
         if (i < count) {
            g.drawImage(images[20], x, 94, 20);
         } else {
            g.drawImage(images[20], x - 5, 94, 20);
         }
      }

      g.setClip(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
   }

   /**
    * Five 12-px cells from x 38 at 16-px pitch, the first count drawn full from images[22].
    */
   private static void drawCounter(Graphics g, int y, int count) {
      g.drawImage(images[21], 8, y + 3, 20);

      for(int i = 0; i < 5; ++i) {
         int x = 38 + i * 16;
         g.setClip(x, y, 12, 12);
         if (i < count) {
            g.drawImage(images[22], x, y, 20);
         } else {
            g.drawImage(images[22], x - 12, y, 20);
         }
      }

      g.setClip(0, 0, GameScreen.drawWidth, GameScreen.drawHeight);
   }

   /**
    * Sound flag 1 means off, so the call stops playback instead; otherwise the single shared Sound
    * is reinitialised with this buffer at gain 50.
    */
   private void playSound(byte[] music, int cycle) {
      if (saveData[3] != 1) {
         sound.init(music, 1);
         sound.setGain(50);

         try {
            sound.play(cycle);
         } catch (Exception e) {
         }
      } else {
         this.stopSound();
      }

   }

   private void stopSound() {
      try {
         sound.stop();
         sound.release();
      } catch (Exception e) {
      }

   }

   /**
    * Sizes a white rounded box: 16 px per character, 8 for the digits 0, 1, 2 and 5, placed at x =
    * 16 + length / 2. E.g. three characters without those digits give x 17 and width 48.
    */
   private static void drawLabel(Graphics g, String text) {
      int thinChars = 0;
      int textLength = text.length();

      int w;
      for(w = 0; w < textLength; ++w) {
         char c = text.charAt(w);
         if (c == '0' || c == '1' || c == '2' || c == '5') {
            ++thinChars;
         }
      }

      int x = 16 + (textLength * 8 - text.length() * 7) / 2;
      w = 8 * (2 * textLength - thinChars);
      int h = 15;
      g.setColor(16777215);
      g.fillRoundRect(x - 3, 23 - 2, w + 6, h + 4, 10, 10);
      drawText(g, text, x, 23);
   }

   private static void drawText(Graphics g, String message, int x, int y) {
      g.setColor(0);
      g.drawString(message, x, y, 20);
   }

   private static void drawTitle(Graphics g) {
      g.drawImage(images[23], 49, 25, 20);
      g.drawImage(images[24], 53, 59, 20);
   }

   static {
      // Both settings start as on until state 0 reads the saved flags; one Sound instance serves
      // every effect.
      soundLabel = onOffLabels[0];
      vibLabel = onOffLabels[0];
      sound = new Sound(0, 1L);
   }
}
