/*
 * Runs a clay-pigeon shooting game on a MIDP canvas. updateLogic advances a state machine keyed by
 * screenState once per call. paintGame then draws the screen that state selects, using the
 * dirtyMask bits set during the update (1 for a full redraw, 4 for the dialog, 8 for the menu).
 * Game data lives mostly in static fields, chiefly slots, which holds six saucer records as
 * parallel blocks of six ints followed by 100 per-turn hit marks. Spawn methods fill free slots,
 * updateSlots and updateShips move and project them, and checkHits, findTargetState and
 * updatePlayer compare them with the aim point. Best results go to records and are saved as a
 * 72-byte little-endian record, while the sound switch is stored in a separate record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

// 游戏主画面
class GameScreen extends BaseCanvas2 {

	// 提示剩余的显示次数
        private int tipTicks = 0;
        private Command downloadCommand = new Command("下载", Command.SCREEN, 1);
        private Command exitCommand = new Command("退出", Command.SCREEN, 1);
        /**
         * Progress of the trial-end key handler: 0 until the first call sets the soft keys, then 1
         * for every later call.
         */
        private int stateStep = 0;
        private int endStep = 0;
        Image helpImage = null;
        /**
         * Opened and closed around each read or write by loadRecords and saveRecords; it is not
         * kept open between calls.
         */
        static RecordStore recordStore;
        /**
         * Bytes 0 and 1 hold the two check values that loadRecords tests. The 16 entries of
         * records sit little-endian from byte 8 at four bytes each, so 8 + 16 * 4 fills exactly 72
         * bytes.
         */
        static byte[] recordData = new byte[72];
        static Font defaultFont = Font.getDefaultFont();
        static int textY = 16;
        static int phase;
        static Font bigFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Random random = new Random();
        /**
         * Set by markDirty and cleared by the next paintGame, which then clears the screen to
         * white and forces a full redraw of the current state.
         */
        static boolean needsRedraw;
        static boolean refreshAll = false;
        static boolean challengeMode;
        static boolean firstShot;
        static boolean hitFlag;
        static int menuIndex;
        /**
         * Play mode: 0, 1 and 2 are the normal modes and 3 is the challenge. In state 3 it also
         * briefly holds the raw result of handleMenuKey before that result is acted on.
         */
        static int stage;
        static int gunAngle;
        /**
         * Index into messages for the banner; -1 hides it. messageTicks counts the ticks left
         * before updateLogic resets it to -1.
         */
        static int messageIndex;
        static int messageTicks;
        static int characterIndex = 0;
        static int lowShot = 0;
        /**
         * Set to 2 at the start of each round and reduced by each fired shot in state 10.
         */
        static int shotsLeft;
        /**
         * Added to the depth term of the projection divisor in updateShips; 40 in stage 2 and 25
         * otherwise.
         */
        static int speedFactor;
        static int textOffset;
        static int textX;
        static int textEnd;
        /**
         * Crosshair position in playfield coordinates; the draw helpers add 24 and 40 to reach
         * canvas coordinates.
         */
        static int aimX;
        static int aimY;
        /**
         * Slot index of the saucer the crosshair follows, or -1. updateSlots keeps it pointing at
         * the same saucer when slots are shifted down.
         */
        static int targetIndex;
        static int maxCombo;
        static int combo;
        static int score;
        static int turnCount;
        /**
         * Hits in the current turn; added to score, roundScore and totalScore when the turn ends.
         */
        static int hitGain;
        static int shotsFired;
        /**
         * Set to 1 by a shot and decremented in drawShootingScene, so the recoil frame lasts one
         * painted frame.
         */
        static int recoilTicks;
        static int totalScore;
        static int streak;
        static int roundScore;
        static int spawnedObstacles;
        static int obstacleHits;
        static int levelIndex;
        static int levelNumber;
        static int lifeCount;
        /**
         * Obstacles still to launch this turn; each obstacle hit in checkHits lowers it by 3.
         */
        static int pendingObstacles;
        static int timer;
        static int spareCounter = 0;
        /**
         * Layout in blocks of six, one entry per saucer: 0 lateral position, 6 depth, 12 height,
         * 18 life (0 free, negative launch delay, positive ticks left), 24/30/36 velocities for
         * the first three, 42 phase (0..10 intact size, -1..-8 breaking, -9/-10 obstacle), 48 tag,
         * 54 screen x, 60 screen y. Entries 66..165 hold one hit/miss bit set per turn.
         */
        static int[] slots = new int[166];
        static int bestScore;
        /**
         * Four groups of four indexed by stage (3 is the challenge): 0..3 date stamp, 4..7 score,
         * 8..11 shots fired, 12..15 best combo.
         */
        static int[] records = new int[16];
        /**
         * Bit 1 requests a full redraw of the state, bit 4 the dialog and bit 8 the menu.
         * updateLogic resets it to 0 at the start of each call.
         */
        static int dirtyMask = 2;
        static Image[] images = new Image[66];
        static int year;
        static int month;
        static int day;
        /**
         * Per-turn delay marks for stage 2 of the challenge, one per turn of a ten-turn level: 0
         * normal, 1 staggered pair, 2 random extra delay; spawnWave reads them.
         */
        static int[] slotFlags = new int[10];
        private int aboutPage = 0;
        private int soundPage = 0;
        /**
         * previousState is where the help screen returns; savedState is the play state that the
         * pause screen resumes.
         */
        static int screenState = 0;
        static int previousState = 0;
        static int savedState = 0;
        static int confirmKind;
        static Clay midlet;
        /**
         * Holds three players; only 0 and 1 are loaded in the constructor.
         */
        static SoundPlayer soundPlayer = new SoundPlayer(3);
        int bgmIndex = 0;
        int shotSoundIndex = 1;
        int decideSoundIndex = 2;
        static final String[] soundNames = {"BGM01.mid", "shot.mid", "snd_decide"};
        static int menuSelection = -1;
        static boolean menuOpen;
        /**
         * 0 when no dialog is shown, 1 for the exit confirmation, 2 for the clear-records
         * confirmation.
         */
        static int dialogMode;
        MenuPanel menu = new MenuPanel();
        /**
         * The numbers given to these items are the values matched by the switch on the menu result
         * in updateLogic.
         */
        static final MenuItem itemContinue = new MenuItem("继续", 0);
        static final MenuItem itemHelp = new MenuItem("帮助", 1);
        static final MenuItem itemHome = new MenuItem("首页", 2);
        static final MenuItem itemRetry = new MenuItem("重试", 3);
        static final MenuItem itemExit = new MenuItem("退出", 4);
        static final MenuItem itemStart = new MenuItem("游戏开始", 5);
        static final MenuItem itemRecord = new MenuItem("记录", 7);
        static final MenuItem itemClose = new MenuItem("关闭", 8);
        static final MenuItem itemReset = new MenuItem("复位", 9);
        static final MenuItem itemBack = new MenuItem("返回", 10);
        static final MenuItem itemSelect = new MenuItem("选择", 11);
        static final MenuItem itemQuit = new MenuItem("退出", 12);
        static final MenuItem itemSettings = new MenuItem("设置", 13);
        MenuItem[] menuItems;
        static final String[] exitConfirmText = {"要结束吗？"};
        static final String[] clearConfirmText = {"要删除所有", "游戏记录吗？"};
        PopupDialog dialog;
        static final String[] menuLabels = {"选择游戏", "菜单", "记录",
                "便于学习、锻炼", "面向一般人员",
                "适用于高级玩家", "挑战自己的能力极限",
                "返回首页", "ゲームの説明", "START", "选择游戏",
                "菜单", "记录", "完整版下载", "入门", "普通",
                "专家", "挑战"};
        static final String[] messages = {"干吧！", "快点！", "新记录", "满分",
                "还剩３", "还剩２", "还剩", "５中！",
                "１０中！", "１５中！", "２０中！",
                "真完美！", "打它", "开火！", "就是它", "是",
                "打得好！", "不错", "好极了！", "真惊人", "哦",
                "真可惜！", "来吧！", "擦边！", "天啊！",
                "哎呀！"};
        static final String[] rankNames = {"入门", "普通", "专家", "挑战", "维克托",
                "娃那莎"};
        static final String[] helpTexts = {"维克托。　瞄准速度：普通。　擅长射程：普通。　如能连续射中，则情绪高昂，瞄准速度加快。",
                "娃那莎。　瞄准速度：快。　擅长射程：短。　由于使用的是轻型枪，炸开的弹片较小。"};
        static int introTicks = 5;
        static byte[] curveData;
        /**
         * Fifteen upward starting speeds, indexed by column + 5 * path in spawnSaucer.
         */
        static final int[] speedTable = {450000, 460000, 440000, 450000, 460000, 430000, 420000, 430000, 440000, 420000, 380000,
                360000, 370000, 390000, 380000};
        String recordName = "CSndRec";
        Clay app;
        static boolean soundOn = true;
        static boolean spareFlag = true;
        static boolean splashShown = true;
        static boolean introPending = true;
        static int loadProgress;
        boolean loading;
        /**
         * One packed entry per gun angle 0..6; drawIcon reads x from the low byte and y from the
         * bits above it.
         */
        static final int[] shipXTable = {22622, 23381, 23627, 23605, 23595, 23079, 22822};
        /**
         * One (x, y) pair for each shooter frame 0..5, locating the 8x8 recoil flash drawn by
         * drawShooter.
         */
        static final int[] spriteOffsets = {0, 0, 44, 16, 39, 13, 0, 0, 44, 12, 38, 13};

                // 显示提示
                public void showTip(Graphics g) {
                        // Drawn on top of the game-select screen and decremented once per paint
                        // until it reaches zero.
                        if (tipTicks > 0) {
                                g.setColor(255, 255, 255);
                                g.fillRect(20, 20, 136, 22);
                                g.setColor(0, 0, 0);
                                g.drawRect(20, 20, 136, 22);
                                g.setColor(255, 0, 0);
                                g.drawString("只能使用入门功能", 88, 22, Graphics.HCENTER | Graphics.TOP);
                                tipTicks--;
                        }
                }


                // 试玩结束画面的按键处理
	public void handleKey(int key) {
		// Called from state 19 of updateLogic with the remapped key; the first call only prepares
		// the screen.
		switch (stateStep) {
                case 0:
                        // Drops keys pressed before the screen appeared, then labels the soft keys
                        // with entries 16 and 17 of softKeyLabels.
                        clearKeys();
                        setSoftKeys(16, 17);
                        stateStep++;
                        break;
                case 1:
                        // Key 19 (right soft key) quits without opening anything.
                        if (key == 19) {
                                midlet.destroyApp(false);
                                midlet.notifyDestroyed();
                        }
                        else if (key == 18) {
                                // Key 18 stops the music and hands the download address to
                                // platformRequest; whatever that returns, the MIDlet is destroyed
                                // and this thread then sleeps 6 seconds.
                                soundPlayer.stopCurrent();

                                try {
                                        if (midlet.platformRequest("http://games.example/Game/Game.jsp?companyID=publisher&gameID=clay&mobileType=N7610")) {
                                                midlet.destroyApp(false);
                                                midlet.notifyDestroyed();
                                                try
                                                {
                                                    Thread.sleep(6000);
                                                }
                                                catch(Exception e)
                                                {
                                                }
                                        } else {
                                                midlet.destroyApp(false);
                                                midlet.notifyDestroyed();
                                                try
                                                {
                                                    Thread.sleep(6000);
                                                }
                                                catch(Exception e)
                                                {
                                                }
                                        }
                                } catch (Exception ex) {
                                }
                        }
                        
                        break;
                }
	}

	// 画试玩结束画面
	public void drawEnding(Graphics g) {
		switch (endStep) {
                case 0:
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, 176, 208);
                        g.setColor(0, 0, 0);
                        g.drawString("评测版结束，完整版", 88, 30, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("将拥有更多丰富内容", 88, 50, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("。如需继续使用请下", 88, 70, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("载完整版持续体验！", 88, 90, Graphics.HCENTER | Graphics.TOP);
                        break;
                }
	}	

	// 方法：读取记录数据，数据无效时重新建立
	void loadRecords() {
		// Opens without creating, so a missing store throws; the exception is swallowed and
		// recordStore keeps its earlier value, which is null on first use.
		try {
			recordStore = RecordStore.openRecordStore("Clay", false);
		} catch (RecordStoreException ex) {
		}

		// No store yet: builds a zeroed record with the two check bytes, creates the store and
		// adds it as record 1, which saveRecords later overwrites.
		if (recordStore == null) {
			for (int index = 0; index < 72; index++) {
				recordData[index] = 0;
			}
			recordData[0] = 106;
			recordData[1] = 89;
			try {
				recordStore = RecordStore.openRecordStore("Clay", true);
				recordStore.addRecord(recordData, 0, 72);
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {
			}
		} else {
			try {
				// Replaces recordData with the stored bytes of record 1.
				recordData = recordStore.getRecord(1);
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex1) {
			}
		}
		// Wrong check bytes mean the data cannot be trusted as a record image, so it is reset to
		// zeros and written back over record 1.
		if (recordData[0] != 106 || recordData[1] != 89) {
			for (int index = 0; index < 72; index++) {
				recordData[index] = 0;
			}
			recordData[0] = 106;
			recordData[1] = 89;
			try {
				recordStore = RecordStore.openRecordStore("Clay", true);
				recordStore.setRecord(1, recordData, 0, 72);
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex2) {
			}
		}

		// Unpacks all 16 result entries from byte 8 onward, four bytes each.
		for (int index = 0; index < records.length; index++) {
			records[index] = readRecordInt(8 + index * 4);

		}
	}
	// 方法：保存记录数据
	void saveRecords() {
		// Packs every entry back into recordData before writing, so the in-memory array is always
		// what gets saved.
		for (int index = 0; index < records.length; index++) {
			writeRecordInt(8 + index * 4, records[index]);
		}

		try {
			// Overwrites record 1 and does not add one, so it relies on loadRecords having created
			// that record; store errors are ignored and leave the old data in place.
			recordStore = RecordStore.openRecordStore("Clay", true);
			recordStore.setRecord(1, recordData, 0, 72);
			recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
		}
	}
	// 方法：从记录数据中读取一个整数（低字节在前）
	int readRecordInt(int k) {
		// Masking each byte with 0xFF stops sign extension of bytes 128 and up. Example: bytes
		// 0x39, 0x30, 0, 0 give 57 + 48 * 256 = 12345.
		return (recordData[k] & 0xFF) + ((recordData[k + 1] & 0xFF) << 8) + ((recordData[k + 2] & 0xFF) << 16) + ((recordData[k + 3] & 0xFF) << 24);
	}
	// 方法：向记录数据中写入一个整数（低字节在前）
	void writeRecordInt(int k, int n) {
		// Inverse of readRecordInt: 12345 is written as 57, 48, 0, 0.
		recordData[k] = (byte) (n & 0xFF);
		recordData[k + 1] = (byte) ((n >> 8) & 0xFF);
		recordData[k + 2] = (byte) ((n >> 16) & 0xFF);
		recordData[k + 3] = (byte) ((n >> 24) & 0xFF);
	}


	// 方法：读取声音设置
	void loadSettings() {
		try {
			// Reads a boolean and then an int, the same order saveSettings writes them. If the
			// store is missing, any exception leaves soundOn true and soundPage 0.
			RecordStore store = RecordStore.openRecordStore(recordName, false);
			ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			soundOn = dis.readBoolean();
			soundPage = dis.readInt();
			store.closeRecordStore();
			dis.close();
			bais.close();
		} catch (Exception ex) {
		}
	}

	// 方法：保存声音设置
	void saveSettings() {
		RecordStore store;

		try {
			store = RecordStore.openRecordStore(recordName, true);
		} catch (Exception ex) {
			// Without a store nothing is saved, and the in-memory setting stays in effect.
			return;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeBoolean(soundOn);
			dos.writeInt(soundPage);
			dos.flush();
			byte[] record = baos.toByteArray();
			// A next record ID of 1 means the store is still empty, so the first save adds record
			// 1 and later saves overwrite it.
			if (store.getNextRecordID() == 1) {
				store.addRecord(record, 0, record.length);
			} else {
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
			dos.close();
			baos.close();
		} catch (RecordStoreFullException ex) {
		} catch (Exception ex) {
		}
	}

        final int stateIdle = 0;
        final int stateMenu = 1;
        final int stateHelp = 2;
        final int stateGame = 3;
        final int statePause = 4;
        final int stateResult = 5;
        final int stateRetry = 6;
        final int stateOver = 7;
        final int stateScore = 8;
        final int stateOption = 9;
        final int stateAbout = 10;
        final int stateSound = 11;
        final int stateRank = 12;
        final int stateLevel = 13;
        final int stateTip = 14;
        final int stateEnd = 15;


	/**
	 * Indexed by setSoftKeys: for example (0, 10) shows the menu and exit labels, and index 5 is
	 * an empty label used while loading.
	 */
	String[] softKeyLabels = {
		"菜单", "选择", "继续", "确定", "复位", "", "返回", "首页", "重试", "暂停", "退出", "取消", "取消", "up", "继续", "选择", "下载", "退出"
	};
        final int softKeyIndex = 15;

	Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * The two labels currently shown by drawHud, left and right.
	 */
	String[] softKeyText = {
		"", ""
	};



	// 构造函数
	GameScreen(Clay clay) {
		super(ScreenConfig.screenWidth, ScreenConfig.screenHeight);

		// Prepares the background music and the shot sound in players 0 and 1; playSound later
		// starts them by index.
		soundPlayer.loadPlayer(0, soundNames[0], "audio/midi");
                soundPlayer.loadPlayer(1, soundNames[1], "audio/midi");
		app = clay;
	}

	// 方法：请求重绘
	void markDirty() {
		// Forces paintGame to clear the screen and repaint the current state in full on its next
		// call.
		needsRedraw = true;
		refreshAll = true;
	}

	// 方法：停止声音
	void stopSound() {
		soundPlayer.stopCurrent();
	}

	// 方法：画面隐藏时停止声音
        protected void hideNotify() {
                // Stops playback whenever the canvas leaves the screen.
                soundPlayer.stopCurrent();
        }

	// 方法：播放声音
	void playSound(int index) {
		// Does nothing while sound is off, and ignores indices past the three sound names.
		if (soundOn) {
                        if (index >= soundNames.length) {
				return;
			}
			soundPlayer.playIndex(index);
		}
	}

	// 方法：初始化游戏
	public void initGame() {
                        try
                        {
                                // loading stays true while resources load, so paintGame shows the
                                // progress bar. Settings, images and records are loaded in that
                                // order; an exception stops the sequence and is swallowed.
                                loading = true;
                                loadSettings();
                                loadResources();
                                loadRecords();
                        }
                        catch(Exception e)
                        {
                        }
		// Clears both soft key labels (index 5 is empty) until a later state sets them.
		showLoading();
		phase = 3;
		// The date is read once here; every record stamp written later in the session uses it.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
	}

	// 方法：按当前状态绘制画面
	public void paintGame(Graphics g) {
                
       // While splashShown is true the splash is drawn first on every paint.
       if(splashShown == true){
                        SplashLayout.drawSplashScreen(g);
                }

		// A pending markDirty adds the dialog and menu bits if they are open and a full redraw,
		// then clears the whole area to white.
		if (needsRedraw) {
			needsRedraw = false;
			if (dialogMode != 0) {
                                dirtyMask |= 4;
			}

			if (menuOpen) {
                                dirtyMask |= 8;
			}
                        dirtyMask |= 1;
                        g.setColor(16777215);
                        g.fillRect(0, 0, canvasWidth + 24, canvasHeight + 40);

		}
		// After the splash and while loading, only the progress bar is drawn; loadProgress rises
		// once per image and once for the curve table.
		if(loading && splashShown == false)
		{
			ScreenRenderer.render(g, loadProgress + 15, 82);		
		}
		else
		{
			// Each state draws its full screen only when bit 1 is set; some states also draw a
			// partial update when the bit is clear.
			int state = screenState;
			switch (state) {
		  case 2:
			  if ((dirtyMask & 1) != 0) {
                        // Title screen over the sky background; the music is restarted on each
                        // full redraw.
                        drawPanel(g, true, 1, 122, 0, 1);
				g.setColor(0);
				g.drawString("按任意键开始", canvasWidth / 2, 140, Graphics.TOP | Graphics.HCENTER);
				g.setColor(16711680);
				playSound(bgmIndex);
			  }
			  break;
		  case 3:
			  if ((dirtyMask & 1) != 0) {
                    // Game-select list: five rows 20 px apart from menuLabels[13], with the
                    // current row in black and the others in grey.
                    drawPanel(g, true, 5, 40, 20, 2);

                    g.setColor(50, 50, 50);
                    for (int row = 0; row < 5; row++) {
                        if (row == menuIndex) {
                            g.setColor(0);
                        } else {
                            g.setColor(5263440);
                        }
                        g.drawString(menuLabels[13 + row], canvasWidth / 2, 41 + row * 20 + 20, Graphics.TOP | Graphics.HCENTER);
                    }
                    // A mark beside a mode row shows a perfect score on record: 25 for records[4]
                    // and 50 for records[5] and records[6].
                    if (records[4] == 25) {
                        g.drawImage(images[23], 28, 60, Graphics.TOP | Graphics.LEFT);
                    }
                    if (records[5] == 50) {
                        g.drawImage(images[23], 28, 80, Graphics.TOP | Graphics.LEFT);
                    }
                    if (records[6] == 50) {
                        g.drawImage(images[23], 28, 100, Graphics.TOP | Graphics.LEFT);
                    }

                    drawTitleText(g, menuLabels[13 + menuIndex], 43 + menuIndex * 20);

                    // Restarts the description ticker at the right edge each time the list is
                    // fully redrawn.
                    textOffset = 0;
                    textEnd = 1;
                    textX = canvasWidth;
                } else if (!menuOpen) {
                    g.setColor(50, 50, 50);
                    g.fillRect(0, 159, canvasWidth, 30);

                    g.setColor(16777215);

                    // When the first visible character has slid partly past the left edge, it is
                    // drawn on its own and the rest is drawn after its width.
                    if (textX < 0) {
                        String firstChar = menuLabels[3 + menuIndex].substring(textOffset, textOffset + 1);
                        g.drawString(firstChar, textX, 164, Graphics.TOP | Graphics.LEFT);
                        System.out.println("data:" + textX);
                        g.setColor(50, 50, 50);
                        g.setColor(16777215);
                        g.drawString(menuLabels[3 + menuIndex].substring(textOffset + 1, textEnd), textX + defaultFont.stringWidth(firstChar), 159, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(menuLabels[3 + menuIndex].substring(textOffset, textEnd), textX, 159, Graphics.TOP | Graphics.LEFT);
                    }
                }

                showTip(g);
			  break;
		  case 4:
			  if ((dirtyMask & 1) != 0) {
                                // Record screen: same sky gradient as drawPanel, then six row
                                // plates 18 px apart.
                                g.fillRect(0, 0, 200, 260);
                                drawBackground(g);
                                int currentRectRed = 102;
                                int currentRectGreen = 167;
                                int currentRectBlue = 210;

                                for (int row = 0; row < 9; row++) {
                                        g.setColor(currentRectRed, currentRectGreen, currentRectBlue);
                                        g.fillRect(0, row * 10, canvasWidth + 24, 50);
                                        currentRectRed += 8;
                                        currentRectGreen += 3;
                                }
							
                                g.setColor(currentRectRed, currentRectGreen, currentRectBlue);
                                g.fillRect(0, 90, canvasWidth + 24, 56);
                                
                                g.drawImage(images[24], -32, 134, Graphics.TOP | Graphics.LEFT);

                                g.drawImage(images[18], 48, 77, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(images[17], 35, 67, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(images[17], 125, 67, Graphics.TOP | Graphics.LEFT);

                                int iconY = 12;
                                for (int i = 0; i < 6; i++) {
                                        g.drawImage(images[25], 28, iconY + 40, Graphics.TOP | Graphics.LEFT);
                                        iconY += 18;
                                }

                                String dateText;
                                String scoreText;
                                String characterText;
                                String hitRateText;
                                String comboText;

                                // A zero challenge stamp means no challenge record exists, so
                                // dashes are shown.
                                if (records[3] == 0) {
                                        dateText = "----/--/--";
                                        scoreText = "---";
                                        characterText = "------";
                                        hitRateText = "---.--%";
                                        comboText = "---";
                                } else {
                                        int d = records[3];
                                        System.out.println("data:" + d);
                                        // The stamp is split as year / month / day with two-digit
                                        // padding; d / 100000000 + 4 picks rankNames 4 or 5, the
                                        // character names.
                                        dateText = "" + d / 10000 % 10000 + "/" + formatTwoDigits(d / 100 % 100) + "/" + formatTwoDigits(d % 100);
                                        scoreText = "" + records[7];
                                        characterText = rankNames[d / 100000000 + 4];
                                        hitRateText = formatPercent(records[7], records[11]);
                                        comboText = "" + records[15];
                                }

                                int labelW = defaultFont.stringWidth("命中率：");
                                g.setColor(0);
                                // Two passes draw each string twice: black first, then white
                                // shifted 1 px up and left, producing shadowed text.
                                for (int i = 0; i < 2; i++) {
                                        g.drawString("挑战的结果", canvasHeight / 2 - i - 10 + 5, 13 - i + 40, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString("得分：", 8 + labelW - i + 24, 49 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("角色：", 8 + labelW - i + 24, 67 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("命中率：", 8 + labelW - i + 24, 85 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("连中：", 8 + labelW - i + 24, 103 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString(dateText, canvasHeight / 2 - i - 10 + 5, 31 - i + 40, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString(scoreText, canvasHeight - 8 - i - 27 -35, 49 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString(characterText, canvasHeight - 8 - i - 27 + 3-35+ 18, 67 - i+1 + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString(hitRateText, canvasHeight - 8 - i - 80, 85 - i + 2 + 40, Graphics.TOP | Graphics.LEFT);
                                        g.drawString(comboText, canvasHeight - 8 - i - 27 -35, 103 - i + 1 + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.setColor(16777215);
                                }

                                g.setColor(15576414);
				g.setColor(6046237);
				g.setColor(0);
			  }
			  break;
		  case 5:
			  if ((dirtyMask & 1) != 0) {
                    // Help screen: RichTextView paints the text and the title decorations go
                    // around its current heading.
                    g.setFont(bigFont);
                    RichTextView.paint(g);
                    drawTitleText(g, RichTextView.getText(), textY + 1);
			  }
			  break;
		  case 6:
			  if ((dirtyMask & 1) != 0) {
                    // Character screen: portrait and name for characterIndex, and images[27 +
                    // characterIndex] at x 130 for character 0 or 50 for character 1.
                    drawPanel(g, false, 8, 0, 0, 0);
                    g.setColor(51, 51, 51);
                    int modeIndex = 34 + characterIndex;
                    int titleIndex = 32 + characterIndex;
                    g.drawImage(images[modeIndex], (canvasHeight - images[modeIndex].getWidth()) / 2 - 20 + 24, canvasHeight - images[modeIndex].getHeight() - 40 + 40, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(images[titleIndex], (canvasHeight - images[titleIndex].getWidth()) / 2 - 20 + 24, 156, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(images[27 + characterIndex], 96 - 80 * characterIndex + 30 - 20 + 24, 156, Graphics.TOP | Graphics.LEFT);

                    textOffset = 0;
                    textEnd = 1;
                    textX = canvasWidth;
                } else {
                    g.setColor(51, 51, 51);
                    g.fillRect(0, 0, canvasWidth, 30);
                    g.setColor(16777215);

                    if (textX < 0) {
                        String firstChar = helpTexts[characterIndex].substring(textOffset, textOffset + 1);
                        g.drawString(firstChar, textX, 9, Graphics.TOP | Graphics.LEFT);
                        g.setColor(51, 51, 51);
                        g.setColor(16777215);
                        g.drawString(helpTexts[characterIndex].substring(textOffset + 1, textEnd), textX + defaultFont.stringWidth(firstChar), 9, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(helpTexts[characterIndex].substring(textOffset, textEnd), textX, 9, Graphics.TOP | Graphics.LEFT);
                    }
                }
			  break;
		  case 9:
		  case 10:
		  case 11:
		  case 12:
		  case 13:
			  // Play screens (round start, flight, turn end, level change, level banner) share one
			  // layout.
			  if ((dirtyMask & 1) != 0) {

                                drawBackground(g);
                                g.setColor(15576414);
                                g.fillRect(0, 167, canvasWidth, 17);
                                g.setColor(6046237);
                                g.drawRect(0, 167, canvasWidth - 1, 16);

				drawProgressBar(g);

				// In the challenge the running total is drawn twice at the same spot, second in a
				// near-black colour.
				if (challengeMode) {
                                        g.setColor(0);
                                        g.drawString("" + totalScore, 150, 10, Graphics.TOP | Graphics.LEFT);
                                        g.setColor(32);
                                        g.drawString("" + totalScore, 150, 10, Graphics.TOP | Graphics.LEFT);
                                        
				}
				drawShootingScene(g);

				// Normal modes show the current score with drawDigits.
				if (!challengeMode) {
					drawDigits(g, 131, score);
				}
				// State 13 adds the level number, counted from 1.
				if (state == 13) {
					g.drawString("局 " + (levelNumber + 1), canvasWidth / 2 + 24, 80, Graphics.TOP | Graphics.HCENTER);
				}
			  }
			  break;
		  case 15:
			  if ((dirtyMask & 1) != 0) 
			{
				// Result screen. The challenge medal depends on the percentage of max(bestScore,
				// 100); normal modes show a mark only for a perfect score.
				g.fillRect(0, 0, 200, 260);
				drawBackground(g);
                                g.drawImage(images[17], 35, 60, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(images[17], 125, 60, Graphics.TOP | Graphics.LEFT);                                
                                
				g.setColor(15576414);
				g.fillRect(0, 167, canvasWidth, 17);
				g.setColor(6046237);
				g.drawRect(0, 167, canvasWidth - 1, 16);
				
				int iconY = 12;
				for (int i = 0; i < 6; i++)
				{
					g.drawImage(images[25], 28, iconY + 40, Graphics.TOP | Graphics.LEFT);
					iconY += 19;
				}
				int shownScore;
				if (challengeMode) 
				{
					shownScore = totalScore;
					int target = bestScore;
					if(target < 100)
					{
						target = 100;
					}
					// Example: total 60 with best 80 uses target 100, so 60 percent picks
					// images[21]; 15 would give 15 percent and no medal.
					if (shownScore >= target) 
					{
						g.drawImage(images[20], canvasHeight - 60, 69, Graphics.TOP | Graphics.LEFT);
					} 
					else 
					{
						int percent = shownScore * 100 / target;
						if (percent >= 45) 
						{
							g.drawImage(images[21], canvasHeight - 60, 70, Graphics.TOP | Graphics.LEFT);
						} 
						else if (percent >= 20)					
						{
							g.drawImage(images[22], canvasHeight - 60, 70, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				else 
				{
					shownScore = score;
					// Stage 0 launches one saucer per turn, so 25 turns give at most 25 hits;
					// other stages launch two per turn, so 50 is perfect.
					if(stage == 0)
					{
						if (shownScore == 25) 
						{
							g.drawImage(images[23], canvasHeight - 60, 70, Graphics.TOP | Graphics.LEFT);
						}				
					}
					else if (shownScore == 50) 
					{
						g.drawImage(images[23], canvasHeight - 60, 70, Graphics.TOP | Graphics.LEFT);
					}
				}

				String scoreText = "" + shownScore;
				String hitRateText;
				// With no shots fired the rate shows 0.00%.
				if (shotsFired == 0) 
				{
					hitRateText = "0.00%";
				} 
				else 
				{
					hitRateText = formatPercent(shownScore, shotsFired);
				}

                                int labelW = defaultFont.stringWidth("命中率：");

                                g.setColor(0);
                                // Same two-pass shadow as the record screen.
                                for (int i = 0; i < 2; i++) 
				{
                                        g.drawString("结果", canvasHeight / 2 - i - 8, 13 - i + 40, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString(rankNames[stage], canvasHeight / 2 - i - 8, 32 - i + 40, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString("得分：", 8 + labelW - i + 24, 51 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("角色：", 8 + labelW - i + 24, 70 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("命中率：", 8 + labelW - i + 24, 89 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString("连中：", 8 + labelW - i + 24, 108 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString(scoreText, canvasHeight - 8 - i - 27 - 30, 51 - i + 40, Graphics.TOP | Graphics.RIGHT);
					g.drawString(rankNames[characterIndex + 4], canvasHeight - 8 - i - 27-12, 70 - i + 40, Graphics.TOP | Graphics.RIGHT);
                                        g.drawString(hitRateText, canvasHeight - 8 - i - 80, 85 - i + 2 + 40, Graphics.TOP | Graphics.LEFT);
                                        g.drawString("" + maxCombo, canvasHeight - 8 - i - 27 - 30, 108 - i + 40, Graphics.TOP | Graphics.RIGHT);

					g.setColor(16777215);
                                }

				if (!challengeMode)
				{
					drawDigits(g, 131, score);
				}
			}
			break;
		    
		    case 16:
                                drawBackground(g);
                                g.setColor(15576414);
                                g.fillRect(20, 77, canvasWidth - 40, 25);
                                g.setColor(6046237);
                                g.drawRect(20, 77, canvasWidth - 1 - 40, 24);
                                g.setColor(0);
			    	g.drawString("－暂停－", canvasWidth / 2 + 24 - 24, canvasHeight / 2 + 40 - 52, Graphics.TOP | Graphics.HCENTER);
			    	break;
		    case 17:
				drawAbout(g);
				break;
		    case 18:
				drawSoundSetting(g);
				break;
		    case 19:
				drawEnding(g);
				break;
		  default:
			  break;
			}
			// The menu is drawn before the dialog so that an open dialog appears on top of it.
			if ((dirtyMask & 8) != 0) {
				menu.drawMenu(g, 1, canvasHeight - 1 - menu.getHeight());
			}
			if ((dirtyMask & 4) != 0) {
				dialog.drawDialog(g, (canvasHeight - dialog.getWidth()) / 2, (canvasHeight - dialog.getHeight()) / 2);
			}
		}
        
        // The soft key strip is drawn at the end of every paint, whatever the state.
        drawHud(g);
	}

	// 方法：格式化2位数
	String formatTwoDigits(int n) {
		// Pads to two digits for month and day, so 7 becomes "07" and 12 stays "12".
		if (n < 10) {
			return "0" + n;
		} else {
			return "" + n;
		}
	}

	// 方法：计算并格式化命中率
	String formatPercent(int hits, int shots) {
		// Gives hits as a percent of shots with two truncated decimals. Equal counts, or 0 shots,
		// print 100.00%. For 1 and 3: 100 / 3 = 33, (100 % 3) * 10 / 3 = 3 and (1000 % 3) * 10 / 3
		// = 3, giving "33.33%".
		if ((hits == shots) || (shots == 0)) {
			return "100.00%";
		} else {
			// Halves both counts, rounding up, until hits * 100 fits in an int. Rounding up keeps a
			// non-zero shot count from becoming 0.
			while (hits > 21474836) {
				hits = (hits + 1) / 2;
				shots = (shots + 1) / 2;
			}
			// Halving can make unequal counts equal; raising shots keeps the text below 100.00%.
			if (hits == shots) {
				shots++;
			}

			int tenths = hits * 100 % shots * 10 / shots;
			int hundredths = hits * 1000 % shots * 10 / shots;
			return (hits * 100 / shots) + "." + tenths + hundredths + "%";
		}
	}

	// 方法：滚动一行字
	void scrollText(String text) {
		// Called once per tick in states 3 and 6, moving the text 4 px left. When the first
		// character is fully off the left edge, its width is added back and textOffset moves on.
		// Example: a 12 px character at textX -14 gives textX -2 and the next character first.
		int len = text.length();
		textX -= 4;
		if (textOffset < len && textX < 0 - defaultFont.stringWidth(text.substring(textOffset, textOffset + 1))) {
			textX += defaultFont.stringWidth(text.substring(textOffset, textOffset + 1));
			textOffset++;
		}
		// Past the end of the string the ticker restarts at x 156 with the first character.
		if (textOffset >= len || textOffset < 0) {
			textOffset = 0;
			textX = 156;
		}
		// textEnd grows until the substring fills the width between textX and the right edge, or
		// the string ends.
		textEnd = textOffset + 1;
		int w = canvasWidth - textX;
		while (defaultFont.stringWidth(text.substring(textOffset, textEnd)) < w && textEnd < len) {
			textEnd++;
		}
	}

	// 方法：画天空渐变背景，withPanels 为真时再画标题面板和 panelCount 个条目底图
	void drawPanel(Graphics g, boolean withPanels, int panelCount, int y, int panelStep, int titleImage) {

                                // Nine overlapping 50 px bands 10 px apart, red +8 and green +3
                                // per band; the colour after the loop, (174, 194, 210), fills the
                                // block below.
                                int currentRectRed = 102;
                                int currentRectGreen = 167;
                                int currentRectBlue = 210;

                                for (int y1 = 0; y1 < 9; y1++) {
                                        g.setColor(currentRectRed, currentRectGreen, currentRectBlue);
                                        g.fillRect(0, y1 * 10, canvasWidth + 24, 50);
                                        currentRectRed += 8;
                                        currentRectGreen += 3;
                                }
							
                                g.setColor(currentRectRed, currentRectGreen, currentRectBlue);
                                g.fillRect(0, 90, canvasWidth + 24, 56);
                                
                                g.drawImage(images[24], -32, 142, Graphics.TOP | Graphics.LEFT);

		// withPanels adds the title plate, the title image centred on it, the side ornaments and
		// panelCount plates spaced panelStep apart from y + 20.
		if (withPanels) {
                g.drawImage(images[18], 48, 57, Graphics.TOP | Graphics.LEFT);
			if (titleImage >= 0) 
			{
                    g.drawImage(images[0], 28, 31, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(images[titleImage], 4 + (images[0].getWidth() - images[titleImage].getWidth()) / 2 + 24, 11 + (images[0].getHeight() - images[titleImage].getHeight()) / 2 + 20, Graphics.TOP | Graphics.LEFT);
                // helpImage is cleared after each use, so it is loaded again on every full redraw
                // with withPanels set and titleImage >= 0.
                if (helpImage == null)
                {
                    try
                    {
                        helpImage = Image.createImage("/g-modecl.png");
                    }
                    catch (Exception e)
                    {
                    }
				g.drawImage(helpImage, 28, 31, Graphics.TOP | Graphics.LEFT);
                }
                
                helpImage = null;
			}
                        g.drawImage(images[17], 35, 55, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(images[17], 125, 55, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < panelCount; i++) {
                        g.drawImage(images[25], 28, y + 20, Graphics.TOP | Graphics.LEFT);
				y += panelStep;
			}
		}
	}

	// 方法：画背景
        void drawBackground(Graphics g) {
                // Ninety overlapping 41 px strips, one per row, with red +1 per row and green +1
                // on odd rows; each strip covers the one before, ending at (216, 215, 210) below
                // row 89.
                int red = 126;
                int green = 170;
                int blue = 210;

                g.setColor(198, 205, 213);
                g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

                for (int i = 0; i < 90; i++) {
                    red += 1;
                    g.setColor(red, green, blue);
                    g.fillRect(0, i, canvasWidth + 24, 41);
                    if ((i & 1) == 1) {
                        green += 1;
                    }
                }
               
                g.drawImage(images[24], 0, 143, Graphics.TOP | Graphics.LEFT);
	}

	// 方法：画射击场景
	void drawShootingScene(Graphics g) {
		// Draws every active saucer from its phase, projected position (y shifted 16 down) and x
		// velocity, which picks the obstacle's facing.
		for (int index = 0; index < 6; index++) {
			if (slots[18 + index] > 0) {
                    drawSaucer(g, slots[42 + index], slots[54 + index], slots[60 + index] + 16, slots[24 + index]);
			}
		}

		if (stage == 2) {
			drawIcon(g, gunAngle);
		}

		// The idle shooter is drawn when stage 2 has no saucer in slot 0, or when no recoil is
		// showing and either no shots remain or the state is 11 or later.
		if (slots[18] <= 0 && stage == 2 || recoilTicks == 0 && (shotsLeft == 0 || screenState >= 11)) {
			drawShooter(g, stage, gunAngle, characterIndex * 3, 0);
		} else {
			int idx = shotsLeft;
			// The crosshair blast is hidden when the tracked saucer's slot is free or the saucer
			// is in breaking phases -1 to -7.
			if (targetIndex >= 0 && screenState != 9 && (slots[18 + targetIndex] == 0 || slots[42 + targetIndex] < 0 && slots[42 + targetIndex] >= -7)) {
				idx = 0;
			}
			if (idx > 0) {
				// findTargetState is called here during paint, so painting is what refreshes
				// hitFlag for the next shot.
				drawBlast(g, findTargetState(), aimX - 7, aimY - 7 + 16);
			}
			drawShooter(g, stage, gunAngle, characterIndex * 3 + lowShot + 1, recoilTicks);
			if (idx > 0 && targetIndex != 0) {
				int hintSlot;

				// Picks the first of slots 0 and 1 that is active and intact; an arrow points to
				// it if it is above aimY + 8 and more than 12 px away horizontally.
				if (slots[18] > 0 && slots[42] >= 0) {
					hintSlot = 0;
				} else if (slots[19] > 0 && slots[43] >= 0) {
					hintSlot = 1;
				} else {
					hintSlot = 2;
				}
				if (hintSlot < 2 && slots[60 + hintSlot] < aimY + 8) {
					if (slots[54 + hintSlot] < aimX - 12) {
						drawArrow(g, true);
					} else if (slots[54 + hintSlot] > aimX + 12) {
						drawArrow(g, false);
					}
				}
			}
		}
		if (recoilTicks > 0) {
			recoilTicks--;
		}

                // Two round icons for shots left, and in the challenge five life cells.
                drawShotsLeft(g, shotsLeft, 2);
		if (challengeMode) {
			drawStars(g, 8, 129, lifeCount);
		}

		if (messageIndex >= 0) {
			drawBanner(g, messages[messageIndex]);
		}

	}

	// 方法：画“关于”界面
	void drawAbout(Graphics g) {
                g.setColor(16711680);
                g.fillRect(0, 0, 200, 260);

                drawBackground(g);

		switch (aboutPage) {
                    case 0:
                        drawBackground(g);
			g.setColor(65535);	
			g.drawString("应用的名称：", 24, 21, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
			g.drawString("飞碟射击", 24, 40, Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);
			g.drawString("版本号：", 24, 60, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
                        g.drawString("V" + app.getAppProperty("MIDlet-Version"), 24, 80, Graphics.TOP | Graphics.LEFT);
			break;
                    case 1:
                        drawBackground(g);
			g.setColor(65535);	
			g.drawString("公司名称：", 24, 21, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
			g.drawString("示例游戏公司", 24, 40, Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);
			g.drawString("更多游戏：", 24, 60, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
			g.drawString("www.games.example", 24, 80, Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);	
			g.drawString("支持电话：", 24, 100, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
			g.drawString("000-00000000", 24, 120, Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);	
			g.drawString("Email地址：", 24, 140, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);			
			g.drawString("service@games.example", 24, 160, Graphics.TOP | Graphics.LEFT);
			break;
			
                    case 2:
                        drawBackground(g);  
                        g.setColor(16777215);
                        g.drawString("Copyright (C)", 24, 21, Graphics.TOP | Graphics.LEFT);
                        g.drawString("Example Co.,Ltd.", 24, 40, Graphics.TOP | Graphics.LEFT);
                        g.drawString("2004", 24, 60, Graphics.TOP | Graphics.LEFT);
                        g.drawString("All rights", 24, 80, Graphics.TOP | Graphics.LEFT);
                        g.drawString("reserved.", 24, 100, Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        break;
		}
	}

	// 方法：画声音设置
	void drawSoundSetting(Graphics g) {		
                
		// Same heading for both values; only the on/off word beside it changes with soundOn.
		if(soundOn)
		{
			drawBackground(g);  
			g.setColor(255);
			g.drawString("声音设置",
					24,
					57,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);
			g.drawString("开",
					104,
					57,
					Graphics.TOP | Graphics.LEFT);     			
		}
		if(!soundOn)
		{
			drawBackground(g);  
			g.setColor(255);
			g.drawString("声音设置",
					24,
					57,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(65535);
			g.drawString("关",
					104,
					57,
					Graphics.TOP | Graphics.LEFT);    
		}
		
	}

	// 方法：画每轮命中情况的进度条
	void drawProgressBar(Graphics g) {
		// Not drawn in the challenge. Each of the 25 columns is one turn with two dots: bit 1 and
		// bit 2 colour the top and bottom green for hits, bit 4 and bit 8 colour them red for
		// misses. Example: a stage 1 turn with one hit and one miss has marks 1 | 8, green on top
		// and red below.
		if (challengeMode) {
			return;
		}  
                g.setColor(3699876);
                g.fillRect(0, 166, canvasWidth, 16);
                g.setColor(6046237);
                g.drawRect(0, 166, canvasWidth - 1, 15);

                for (int col = 0; col < 25; col++) {
                        g.setColor(0);
                        g.fillRect(2 + col * 4 + 18 + 24, 157, 3, 3);
                        g.fillRect(2 + col * 4 + 18 + 24, 161, 3, 3);
                        g.setColor(2372677);
                        g.fillRect(1 + col * 4 + 18 + 24, 156, 3, 3);
                        g.fillRect(1 + col * 4 + 18 + 24, 160, 3, 3);
                        if (col < turnCount) {
                            if ((slots[66 + col] & 1) != 0) {
                                g.setColor(4385536);
                                g.fillRect(1 + col * 4 + 18 + 24, 156, 3, 3);
                            }
                            if ((slots[66 + col] & 2) != 0) {
                                g.setColor(4385536);
                                g.fillRect(1 + col * 4 + 18 + 24, 160, 3, 3);
                            }
                            if ((slots[66 + col] & 4) != 0) {
                                g.setColor(16711680);
                                g.fillRect(1 + col * 4 + 18 + 24, 156, 3, 3);
                            }
                            if ((slots[66 + col] & 8) != 0) {
                                g.setColor(16711680);
                                g.fillRect(1 + col * 4 + 18 + 24, 160, 3, 3);
                            }
                        }
                    }
	}

	// 方法：载入时的软键文字
	void showLoading(){
		setSoftKeys(5,5);
	}

	// 方法：载入游戏所需要的所有资源
	void loadResources() {
		// One 5120-byte buffer is passed to every read from the packed resource stream: 66 images
		// in order, then the byte table used for obstacle counts.
		byte[] buffer = new byte[5120];
		loading = true;
		loadProgress = 0;
		repaint();

		try {	    	
                        InputStream stream = getClass().getResourceAsStream("/g.jah");
			// 图片
                        for (int index = 0; index < 66; index++) {
                                images[index] = readImage(stream, buffer);
				// Each read step advances loadProgress and repaints, so the bar moves 67 steps in
				// total.
				requestRepaint();
			}

			// 各轮的数据表
                        curveData = readBytes(stream, buffer);
			requestRepaint();

                        stream.close();
			System.gc();
                        // Sets up the help text view to the canvas size in bigFont; this must
                        // precede the help screen.
                        RichTextView.setBackgroundColor(1751807);
                        RichTextView.setColorPalette(0, 16711680, 16711680, 255);
                        RichTextView.loadText(this, "/help.txt", bigFont, canvasWidth, canvasHeight - 7, 4, 1);
		} catch (Exception ex) {
		}
		// Cleared even after a failed load, so paintGame stops showing the progress bar.
		loading = false;
	}

	// 方法：响应用户输入并推进游戏状态
	public void updateLogic() {
                // On the first call only: paint the splash, wait 2 seconds, hide it and run
                // initGame.
                if (introPending == true) {
                        repaint();
                        try {
                                Thread.sleep(2000);
                        } catch (Exception ex) {
                        }

                        introPending = false;
                        splashShown = false;
                        initGame();
                }

                try {
                        // Each call sleeps 100 ms, which sets the tick rate of every timer counted
                        // below.
                        Thread.sleep(100);
                } catch (Exception ex) {
                }

                // Nothing is redrawn unless the handling below sets a dirtyMask bit.
                dirtyMask = 0;
                setKeyRepeat(5, 2);
                int key = super.lastKey;
                // 把基类的按键码换成本类使用的编号
                switch(key)
                {
                    // After remapping, 13 fires or confirms, 14 and 15 move left and right, 16 and
                    // 17 move menu and dialog cursors, and 18 and 19 are the left and right soft
                    // keys.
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
                        key = 18;
                        break;
                    case 19:
                        key = 19;
                        break;
                    default:
                        break;
                }


		// 处理对话框中的按键事件
		if (dialogMode != 0) {
			if (key == 16) {
				dialog.toggleSelection((byte)1);
				dirtyMask |= 4;
			} else if (key == 17) {
				dialog.toggleSelection((byte)1);
				dirtyMask |= 4;
			} else if (key == 19) {
                                // Cancel closes the dialog and restores the soft keys of the title
                                // screen or of any other screen.
                                if (screenState == 2) {
                                        setSoftKeys(0, 10);
                                } else {
                                        setSoftKeys(0, 6);
                                }
				dialogMode = 0;
				dialog = null;
				dirtyMask |= 1;
				if (menuOpen) {
					dirtyMask |= 8;
				}
			} else if (key == 18) {
				// A result of 0 confirms. For the exit dialog that quits; for the clear dialog all
				// 16 record entries are zeroed and saved at once.
				if (dialog.toggleSelection((byte)0) == 0) {
					if (dialogMode == 1) {
						soundPlayer.stopCurrent();
						midlet.destroyApp(false);
						midlet.notifyDestroyed();
						return;
					}
					dialogMode = 0;
					dialog = null;
					dirtyMask |= 1;
					menuOpen = false;
					for (int index = 0; index < records.length; index++) {
						records[index] = 0;
					}
					saveRecords();
                                        if (screenState == 2) {
                                                setSoftKeys(0, 10);
                                        } else {
                                                setSoftKeys(0, 6);
                                        }
				} else {
                                        if (screenState == 2) {
                                                setSoftKeys(0, 10);
                                        } else {
                                                setSoftKeys(0, 6);
                                        }
					dialogMode = 0;
					dialog = null;
					dirtyMask |= 1;
					if (menuOpen) {
						dirtyMask |= 8;
					}
					return;
				}
                        } else if (key == 13) {
                                // The fire key confirms exactly as the left soft key does.
                                if (dialog.toggleSelection((byte) 0) == 0) {
                                        if (dialogMode == 1) {
                                                soundPlayer.stopCurrent();
                                                midlet.destroyApp(false);
                                                midlet.notifyDestroyed();
                                                return;
                                        }
                                        dialogMode = 0;
                                        dialog = null;
                                        dirtyMask |= 1;
                                        menuOpen = false;
                                        for (int index7 = 0; index7 < records.length; index7++) {
                                                records[index7] = 0;
                                        }
                                        saveRecords();
                                        if (screenState == 2) {
                                                setSoftKeys(0, 10);
                                        } else {
                                                setSoftKeys(0, 6);
                                        }
                                } else {
                                        if (screenState == 2) {
                                                setSoftKeys(0, 10);
                                        } else {
                                                setSoftKeys(0, 6);
                                        }
                                        dialogMode = 0;
                                        dialog = null;
                                        dirtyMask |= 1;
                                        if (menuOpen) {
                                                dirtyMask |= 8;
                                        }
                                }
                        }
                        return;
                }

		// 处理菜单中的按键事件
		if (menuOpen) {
			dirtyMask |= 8;
			if (key == 16) {
				menu.handleKey((byte)2);
				dirtyMask |= 8;
				return;
			}
			if (key == 17) {
				menu.handleKey((byte)3);
				dirtyMask |= 8;
				return;
			}
			if (key != 13 && key != 18) {
				// Closing the menu restores soft keys for the title, the play states 7 to 12, the
				// result screen or others.
				if (key == 19) {
					dirtyMask = 0;
					menuOpen = false;
					dirtyMask |= 1;
					if (screenState == 2) {
						setSoftKeys(0, 10);
					} else if (screenState >= 7 && screenState <= 12) {
						setSoftKeys(0, 9);
					} else if (screenState == 15) {
						setSoftKeys(7, 8);
					} else {
						setSoftKeys(0, 6);
					}
					return;
				}
				return;
			}
			dirtyMask = 0;
			// The returned value matches the number given to the chosen MenuItem; 0 is Continue.
			int selectedAction = menu.handleKey((byte)1);
			if (selectedAction == 0) {
				menuOpen = false;
				setSoftKeys(0, 9);
				dirtyMask |= 1;
				return;
			}
			switch (selectedAction) {
			case 1:
				// Help remembers where to come back to, and also keeps play states 7 to 13 in
				// savedState for the pause screen.
				previousState = screenState;
				if (screenState >= 7 && screenState <= 13) {
					savedState = screenState;
				}
				screenState = 5;
				RichTextView.resetTopLine();
				dirtyMask |= 1;
				menuOpen = false;
				setSoftKeys(0, 6);
				return;
			// Home goes to state 1, which clears the saucers and opens the title screen.
			case 2:
				menuOpen = false;
				screenState = 1;
				dirtyMask |= 1;
				return;
			// Retry starts the match again from state 7 with the same stage and character.
			case 3:
				menuOpen = false;
				screenState = 7;
				dirtyMask |= 1;
				return;
			// Exit opens the confirmation dialog in mode 1.
			case 4:
				setSoftKeys(3, 12);
				dialogMode = 1;
				dirtyMask |= 4;
				dialog = new PopupDialog(exitConfirmText);
				return;
			// Start opens the game-select list at its first row with the ticker off screen.
			case 5:
				screenState = 3;
				textOffset = canvasHeight;
				menuIndex = 0;
				dirtyMask |= 1;
				menuOpen = false;
				setSoftKeys(0, 6);
				return;
			case 7:
				screenState = 4;
				dirtyMask |= 1;
				menuOpen = false;
				setSoftKeys(0, 6);
				return;
			case 8:
				dirtyMask |= 1;
				menuOpen = false;
				if (screenState == 15) {
					setSoftKeys(7, 8);
				} else {
					setSoftKeys(0, 6);
				}
				return;
			// Reset asks for confirmation before clearing the records.
			case 9:
				setSoftKeys(3, 12);
				confirmKind = 1;
				dialogMode = 2;
				dirtyMask |= 4;
				dialog = new PopupDialog(clearConfirmText);
				return;
			// Back and Select become keys 19 and 13 and fall through to the current state's
			// handling in this same call.
			case 10:
				dirtyMask |= 1;
				menuOpen = false;
				key = 19;
				break;
			case 11:
				key = 13;
				dirtyMask |= 1;
				menuOpen = false;
				break;
			case 12:
				soundPlayer.stopCurrent();
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				return;
			case 13:
				screenState = 18;
				dirtyMask |= 1;
				menuOpen = false;
				setSoftKeys(0, 6);
				return;
			default:
				break;
			}
		}
		// 战况文字的显示计时
		if (messageTicks > 0) {
			messageTicks--;
			if (messageTicks == 0) {
				messageIndex = -1;
			}
		}
		// break stateUpdate jumps to the title key handling at the end. break roundSetup skips
		// round preparation and runs the launch-wait code. A plain break from the switch (states 7
		// and 8) prepares a round and then runs the launch-wait code in the same call.
		stateUpdate: {
			roundSetup: {
				switch (screenState) {
				// Intro countdown: after introTicks drops below zero, saucers are cleared and
				// state 1 opens the title. introTicks is not reset, so later visits to state 0
				// pass straight through.
				case 0:
					loading = false;
					if (--introTicks < 0) {
						showLoading();
						for (int index = 0; index < 6; index++) {
							slots[18 + index] = 0;
						}
						recoilTicks = 0;
						dirtyMask |= 1;
						challengeMode = false;
						screenState = 1;
						return;
					}
					return;
				// Leaving a challenge resets stage to 3 and clears the challenge flag before
				// showing the title.
				case 1:
					if (challengeMode) {
						stage = 3;
						challengeMode = false;
					}
					dirtyMask |= 1;
					for (int index = 0; index < 6; index++) {
						slots[18 + index] = 0;
					}
					screenState = 2;
					setSoftKeys(0, 10);
					break stateUpdate;
				case 2:
					break stateUpdate;
				case 3:
					// handleMenuKey returns 9 to open the menu, 10 to go back, a row number 1 or
					// more to choose a mode, or a negative value when nothing is chosen.
					stage = handleMenuKey(key, 4);
					if (stage == 9) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[2];
						menuItems[0] = itemSelect;
						menuItems[1] = itemBack;
						menu.setItems("选择游戏", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
					} else if (stage == 10) {
						screenState = 2;
						dirtyMask |= 1;
						stage = menuIndex;
						menuIndex = 0;
						setSoftKeys(0, 10);
					} else if (stage >= 0) {
						screenState = 6;
						dirtyMask |= 1;
						setSoftKeys(0, 6);
					}
					// The description ticker follows the current row and moves every tick.
					scrollText(menuLabels[3 + menuIndex]);
					return;
				// Record screen: the left soft key opens its menu, and fire or back returns to the
				// title.
				case 4:
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 1;
						menuItems = null;
						menuItems = new MenuItem[3];
						menuItems[0] = itemClose;
						menuItems[1] = itemReset;
						menuItems[2] = itemBack;
						menu.setItems("记录", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
						return;
					}
					if (key != 19 && key != 13) {
						return;
					}
					menuIndex = 2;
					screenState = 2;
					dirtyMask |= 1;
					setSoftKeys(0, 10);
					return;
				// Help screen: back returns to previousState, but play states 7 to 12 go to the
				// pause screen, whose resume key returns to savedState.
				case 5:
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[1];
						menuItems[0] = itemBack;
						menu.setItems("帮助", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
						return;
					}
					if (key == 19) {
						dirtyMask |= 1;
						screenState = previousState;
						if (screenState == 2) {
							setSoftKeys(0, 10);
							return;
						}
						if (screenState >= 7 && screenState <= 12) {
							screenState = 16;
							setSoftKeys(2, 5);
						}
						return;
					}
					// Other keys scroll the help text; action 1 asks for a redraw.
					switch (RichTextView.keyToScrollAction(super.lastKey)) {
					case 1:
						dirtyMask |= 1;
						return;
					default:
						return;
					}
				// Character screen: 14 and 15 switch between the two characters, 13 starts the
				// match (a challenge when stage is 3) and back returns to game select.
				case 6:
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[2];
						menuItems[0] = itemSelect;
						menuItems[1] = itemBack;
						menu.setItems("选择角色", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
					} else {
						if (key == 19) {
							dirtyMask |= 1;
							screenState = 3;
							textOffset = canvasHeight;
							menuIndex = 0;
							setSoftKeys(0, 6);
							return;
						}
						if (key == 13) {
							dirtyMask |= 1;
							if (stage == 3) {
								challengeMode = true;
							} else {
								challengeMode = false;
							}
							screenState = 7;
						} else if (key == 14) {
							if (characterIndex == 1) {
								characterIndex = 0;
								dirtyMask |= 1;
							}
						} else if (key == 15 && characterIndex == 0) {
							characterIndex = 1;
							dirtyMask |= 1;
						}
					}
					scrollText(helpTexts[characterIndex]);
					return;
				// New match setup. The challenge starts at stage 1, level 0, levelIndex 12, with 5
				// lives and the saved best total as target; stage 0 has 0 lives and levelIndex 0;
				// stage 1 gives 5 lives and levelIndex 10. Lives plus levelIndex feed the obstacle
				// count in round setup.
				case 7:
					if (challengeMode) {
						lifeCount = 5;
						stage = 1;
						levelNumber = 0;
						levelIndex = 12;
						bestScore = records[7];
					} else if (stage == 0) {
						lifeCount = 0;
						levelIndex = 0;
					} else {
						lifeCount = 5;
						levelIndex = 9 + stage;
					}
					for (int index = 0; index < 6; index++) {
						slots[18 + index] = 0;
					}
					// Clears all 100 turn marks used by the progress bar.
					for (int index = 0; index < 100; index++) {
						slots[66 + index] = 0;
					}
					turnCount = 0;
					gunAngle = 0;
					score = 0;
					roundScore = 0;
					shotsFired = 0;
					streak = 0;
					maxCombo = 0;
					combo = 0;
					spawnedObstacles = 0;
					obstacleHits = 0;
					totalScore = 0;
					firstShot = true;
					if (stage == 2) {
						speedFactor = 40;
					} else {
						speedFactor = 25;
					}
					// First launch delay; the plain break then prepares the first round.
					timer = 5;
					messageIndex = -1;
					setSoftKeys(0, 9);
					break;
				case 8:
					break;
				case 9:
				case 13:
					break roundSetup;
				case 10:
					// Key 11 toggles sound: page 0 turns it off and stops playback, page 1 turns
					// it on and restarts the music, and each change is saved.
					switch (soundPage) {
					case 0:
						if (key == 11) {
							soundOn = !soundOn;
							soundPlayer.stopCurrent();
							soundPage++;
							saveSettings();
						}
						break;
					case 1:
						if (key == 11) {
							soundOn = !soundOn;
							playSound(bgmIndex);
							soundPage--;
							saveSettings();
						}
						break;
					default:
						break;
					}
					// The left soft key opens the in-game menu; the right one pauses.
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[4];
						menuItems[0] = itemContinue;
						menuItems[1] = itemRetry;
						menuItems[2] = itemHelp;
						menuItems[3] = itemHome;
						menu.setItems("双向飞碟", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
						return;
					}
					if (key == 19) {
						savedState = screenState;
						screenState = 16;
						setSoftKeys(2, 5);
						return;
					}
					// A shot needs a round left and, in stage 2, a saucer in slot 0.
					if ((slots[18] > 0 || stage != 2) && shotsLeft > 0 && key == 13) {
						playSound(shotSoundIndex);
						shotsLeft--;
						recoilTicks = 1;
						shotsFired++;
						// When a hit scores, key is cleared before updateShips and updatePlayer
						// run.
						if (checkHits()) {
							key = 0;
						}
					}
					// Order per tick: age and move the saucers, project them to the screen, then
					// move the aim.
					updateSlots();
					updateShips();
					updatePlayer(key);
					// Removal compacts the slots toward index 0, so an empty slot 0 means every
					// saucer of this turn is gone.
					if (slots[18] == 0) {
						turnCount++;
						score += hitGain;
						roundScore += hitGain;
						totalScore += hitGain;
						timer = 1;
						if (pendingObstacles == 0) {
							// The first time the challenge total passes the saved best, "new
							// record" shows for 8 ticks.
							if (challengeMode && firstShot && totalScore > records[7]) {
								timer = 8;
								setMessage(2, 8);
								firstShot = false;
							} else if (streak == 0) {
								timer = 3;
								int idx;
								// With no streak, a comment appears rarely: 1 in 100 below 15
								// points, 1 in 10 at 15 to 19. On every fifth turn or from 20
								// points one is always chosen.
								if (turnCount % 5 != 0 && roundScore < 20) {
									if (roundScore >= 15) {
										idx = randomInt(30);
									} else {
										idx = randomInt(300);
									}
								} else {
									idx = randomInt(3);
								}
								if (idx < 3) {
									timer = 6;
									if (roundScore < 20) {
										setMessage(20 + idx, 6);
									} else {
										setMessage(23 + idx, 6);
									}
								}
							} else if (turnCount % 5 == 0 && (stage != 0 && streak >= turnCount * 2 || stage == 0 && streak >= turnCount)) {
								timer = 8;
								setMessage(6 + turnCount / 5, 8);
							} else if (turnCount % 5 == 0) {
								int pick = randomInt(3);
								if (pick < 3) {
									timer = 8;
									if (roundScore < 15) {
										setMessage(14 + pick, 8);
									} else {
										setMessage(17 + pick, 8);
									}
								}
							}
						}
						// The turn is over; state 11 decides what follows.
						screenState = 11;
					}
					dirtyMask |= 1;
					return;
				case 11:
					switch (soundPage) {
					case 0:
						if (key == 11) {
							soundOn = !soundOn;
							soundPlayer.stopCurrent();
							soundPage++;
							saveSettings();
						}
						break;
					case 1:
						if (key == 11) {
							soundOn = !soundOn;
							playSound(bgmIndex);
							soundPage--;
							saveSettings();
						}
						break;
					default:
						break;
					}
					System.out.println("seqflag_input:" + screenState);
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[4];
						menuItems[0] = itemContinue;
						menuItems[1] = itemRetry;
						menuItems[2] = itemHelp;
						menuItems[3] = itemHome;
						menu.setItems("双向飞碟", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
						return;
					}
					if (key == 19) {
						savedState = screenState;
						screenState = 16;
						setSoftKeys(2, 5);
						return;
					}
					// Turn end counts timer down and then picks the next state.
					timer--;
					if (timer == 0 || challengeMode && turnCount != 10 || !challengeMode && turnCount != 25) {
						dirtyMask |= 1;
						pendingObstacles = 0;
						// In the challenge, no lives left ends the match: stage becomes 3, the
						// result is compared and saved, and the result screen holds keys for 10
						// ticks.
						if (challengeMode && lifeCount == 0) {
							stage = 3;
							updateBestRecord();
							saveRecords();
							screenState = 15;
							setSoftKeys(7, 8);
							timer = 10;
						} else if (challengeMode && turnCount == 10) {
							roundScore = 0;
							levelNumber++;
							levelIndex++;
							timer = 4;
							screenState = 12;
						} else if (turnCount == 25) {
							screenState = 19;
						} else {
							screenState = 8;
						}
					}
					dirtyMask |= 1;
					System.out.println("seqflag_out:" + screenState);
					return;
				case 12:
					switch (soundPage) {
					case 0:
						if (key == 11) {
							soundOn = !soundOn;
							soundPlayer.stopCurrent();
							soundPage++;
							saveSettings();
						}
						break;
					case 1:
						if (key == 11) {
							soundOn = !soundOn;
							playSound(bgmIndex);
							soundPage--;
							saveSettings();
						}
						break;
					default:
						break;
					}
					if (key == 18) {
						menuOpen = true;
						dirtyMask |= 8;
						menuItems = null;
						menuItems = new MenuItem[4];
						menuItems[0] = itemContinue;
						menuItems[1] = itemRetry;
						menuItems[2] = itemHelp;
						menuItems[3] = itemHome;
						menu.setItems("双向飞碟", menuItems);
						menu.resetSelection();
						setSoftKeys(1, 11);
						return;
					}
					if (key == 19) {
						savedState = screenState;
						screenState = 16;
						setSoftKeys(2, 5);
						return;
					}
					// Level change: refills lives by 5 - levelNumber with a cap of 5, so level 3
					// adds 2 and level 5 or later adds none.
					if (timer <= 0) {
						if (levelNumber < 5) {
							lifeCount += 5 - levelNumber;
							if (lifeCount > 5) {
								lifeCount = 5;
							}
						}
						turnCount = 0;
						screenState = 8;
						// The challenge alternates stage 1 and stage 2 on each level.
						if (stage == 2) {
							stage = 1;
						} else {
							stage++;
						}
						for (int index = 0; index < 100; index++) {
							slots[66 + index] = 0;
						}
						// Stage 2 levels set the delay marks: from level 23 every turn gets random
						// delays, otherwise from level 2 one turn gets a staggered pair and from
						// level 5 another gets random delays. Example: level 6 uses placeItem(4,
						// 1) and placeItem(2, 2).
						if (stage == 2) {
							speedFactor = 40;
							if (levelNumber >= 23) {
								for (int index = 0; index < 10; index++) {
									slotFlags[index] = 2;
								}
							} else {
								for (int index = 0; index < 10; index++) {
									slotFlags[index] = 0;
								}
								if (levelNumber > 1) {
									if (levelNumber / 2 <= 5) {
										placeItem(levelNumber / 2 + 1, 1);
									} else {
										placeItem(11 - levelNumber / 2, 1);
									}
									if (levelNumber >= 5) {
										placeItem(levelNumber / 2 - 1, 2);
									}
								}
							}
						} else {
							speedFactor = 25;
						}
						// Level score restarts; totalScore keeps counting for the challenge
						// result.
						score = 0;
					} else {
						timer--;
					}
					dirtyMask |= 1;
					return;
				case 15:
					// While timer is above zero, keys are ignored on the result screen.
					if (timer > 0) {
						timer--;
						key = 0;
					}
					// Fire returns to the title, the left soft key also goes to the title, and the
					// right soft key starts the same match again.
					if (key == 13) {
						screenState = 1;
					} else {
						if (key == 18) {
							menuOpen = false;
							screenState = 1;
							dirtyMask |= 1;
							return;
						}
						if (key == 19) {
							screenState = 7;
						}
					}
					dirtyMask |= 1;
					return;
				case 16:
					// Pause: only the left soft key resumes, to savedState.
					if (key == 18) {
						screenState = savedState;
						setSoftKeys(0, 9);
						dirtyMask |= 1;
					}
					return;
				case 17:
					// About pages: fire, down or left soft key go forward, up goes back on pages 1
					// and 2, and back returns to the title through state 0.
					switch (aboutPage) {
					case 0:
						setSoftKeys(14, 6);
						switch (key) {
						case 13:
						case 17:
						case 18:
							aboutPage++;
							return;
						case 19:
							dialogMode = 0;
							dialog = null;
							menuIndex = 0;
							screenState = 0;
							dirtyMask |= 1;
							aboutPage = 0;
							setSoftKeys(0, 10);
							return;
						default:
							return;
						}
					case 1:
						setSoftKeys(14, 6);
						switch (key) {
						case 13:
						case 17:
						case 18:
							aboutPage++;
							return;
						case 16:
							aboutPage--;
							return;
						case 19:
							dialogMode = 0;
							dialog = null;
							menuIndex = 0;
							screenState = 0;
							dirtyMask |= 1;
							aboutPage = 0;
							setSoftKeys(0, 10);
							return;
						default:
							return;
						}
					case 2:
						setSoftKeys(5, 6);
						switch (key) {
						case 16:
							aboutPage--;
							return;
						case 19:
							dialogMode = 0;
							dialog = null;
							menuIndex = 0;
							screenState = 0;
							dirtyMask |= 1;
							aboutPage = 0;
							setSoftKeys(0, 10);
							return;
						default:
							return;
						}
					default:
						return;
					}
				case 18:
					// Sound screen: fire or the left soft key flips the setting, saves it and
					// keeps the screen; back goes to the title.
					switch (soundPage) {
					case 0:
						setSoftKeys(1, 6);
						switch (key) {
						case 13:
						case 18:
							soundOn = !soundOn;
							soundPlayer.stopCurrent();
							screenState = 18;
							soundPage++;
							saveSettings();
							return;
						case 19:
							dialogMode = 0;
							dialog = null;
							menuIndex = 0;
							screenState = 0;
							dirtyMask |= 1;
							setSoftKeys(0, 10);
							return;
						default:
							return;
						}
					case 1:
						setSoftKeys(1, 6);
						switch (key) {
						case 13:
						case 18:
							soundOn = !soundOn;
							playSound(bgmIndex);
							screenState = 18;
							soundPage--;
							saveSettings();
							return;
						case 19:
							dialogMode = 0;
							dialog = null;
							menuIndex = 0;
							screenState = 0;
							dirtyMask |= 1;
							setSoftKeys(0, 10);
							return;
						default:
							return;
						}
					default:
						return;
					}
				case 19:
					// Trial end: keys go to handleKey, which can only quit or open the download.
					handleKey(key);
					return;
				default:
					return;
				}

				// 准备新的一轮
				switch (stage & 3) {
				case 0:
					gunAngle = turnCount % 5;
					aimX = 68;
					aimY = 48;
					break;
				case 2:
					gunAngle = 3;
					aimX = 60;
					aimY = 45;
					break;
				default:
					gunAngle = turnCount % 5;
					aimX = 78;
					aimY = 60;
					break;
				}
				// Clears the target, the hit count and the obstacle count for the new turn.
				targetIndex = -1;
				hitGain = 0;
				pendingObstacles = 0;
				dirtyMask |= 1;
				// Each table value smaller than the remaining value adds one obstacle and removes
				// 8. Normal modes stop after one; the challenge allows up to 4. Example: 12 + 5 =
				// 17 against a table value 5 gives two obstacles (17, then 9, then 1).
				int pathValue = levelIndex + lifeCount;
				while (curveData[43 + turnCount] < pathValue) {
					pendingObstacles++;
					pathValue -= 8;
					if (!challengeMode || pendingObstacles == 4) {
						break;
					}
				}
				System.gc();
				// Each round gets two shots, and old key presses are dropped.
				shotsLeft = 2;
				clearKeys();
				// The first turn of each challenge level holds the level banner (state 13) for 10
				// ticks on level 0 and 20 after that.
				if (challengeMode && turnCount == 0) {
					if (levelNumber == 0) {
						timer = 10;
					} else {
						timer = 20;
					}
					screenState = 13;
					setSoftKeys(0, 9);
				} else {
					screenState = 9;
					setSoftKeys(0, 9);
				}
			}
			// 等待发射飞碟
			switch (soundPage) {
			case 0:
				if (key == 11) {
					soundOn = !soundOn;
					soundPlayer.stopCurrent();
					soundPage++;
					saveSettings();
				}
				break;
			case 1:
				if (key == 11) {
					soundOn = !soundOn;
					playSound(bgmIndex);
					soundPage--;
					saveSettings();
				}
				break;
			default:
				break;
			}
			if (key == 18) {
				menuOpen = true;
				dirtyMask |= 8;
				menuItems = null;
				menuItems = new MenuItem[4];
				menuItems[0] = itemContinue;
				menuItems[1] = itemRetry;
				menuItems[2] = itemHelp;
				menuItems[3] = itemHome;
				menu.setItems("双向飞碟", menuItems);
				menu.resetSelection();
				setSoftKeys(1, 11);
				return;
			}
			if (key == 19) {
				savedState = screenState;
				screenState = 16;
				setSoftKeys(2, 5);
				return;
			}
			// Pending saucers count down even before launch, and in state 13 fire skips the rest
			// of the banner.
			updateSlots();
			if (screenState == 13 && key == 13) {
				timer = 0;
			}
			timer--;
			// When the delay runs out, this turn's saucers are created and the state moves to 10.
			if (timer < 0) {
				messageIndex = -1;
				// Stage 0 picks path 0 for 4 of 11 values, path 2 for the next 4 and path 1 for
				// the last 3; each saucer waits 2 to 5 ticks.
				int pattern = randomInt(11);
				int delay = randomInt(4) + 2;
				switch (stage) {
				case 0:
					if (pattern < 4) {
						spawnSaucer(gunAngle, 0, 0, delay);
						break;
					}
					if (pattern < 8) {
						spawnSaucer(gunAngle, 2, 0, delay);
						break;
					}
					spawnSaucer(gunAngle, 1, 0, delay);
					break;
				// Stage 1 always uses column 2 and launches a pair tagged 0 and 1, with the path
				// pairs (2,1), (1,0) or (2,0).
				case 1:
					if (pattern < 4) {
						spawnSaucer(2, 2, 0, delay);
						spawnSaucer(2, 1, 1, delay);
						break;
					}
					if (pattern < 8) {
						spawnSaucer(2, 1, 0, delay);
						spawnSaucer(2, 0, 1, delay);
						break;
					}
					spawnSaucer(2, 2, 0, delay);
					spawnSaucer(2, 0, 1, delay);
					break;
				case 2:
					spawnWave(gunAngle, 17, delay);
					break;
				default:
					break;
				}
				// Obstacles fill the remaining free slots, and the counter then resets.
				for (int index = 0; index < pendingObstacles; index++) {
					spawnObstacle();
					spawnedObstacles++;
				}
				pendingObstacles = 0;
				clearKeys();
				screenState = 10;
			}
			// During the level banner the aim does not move.
			if (screenState != 13) {
				updateShips();
				updatePlayer(key);
			}
			dirtyMask |= 1;
			return;
		}
		// 标题画面的按键
		switch (key) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 20:
		case 21:
		case 22:
			dirtyMask |= 1;
			menuIndex = 0;
			setSoftKeys(0, 6);
			screenState = 3;
			textOffset = canvasHeight;
			break;
		case 18:
			menuSelection = -1;
			menuOpen = true;
			dirtyMask |= 8;
			menuItems = null;
			menuItems = new MenuItem[5];
			menuItems[0] = itemStart;
			menuItems[1] = itemSettings;
			menuItems[2] = itemRecord;
			menuItems[3] = itemHelp;
			menuItems[4] = itemQuit;
			menu.setItems("双向飞碟", menuItems);
			menu.resetSelection();
			setSoftKeys(1, 11);
			break;
		case 19:
			menuSelection = -1;
			setSoftKeys(3, 12);
			dialogMode = 1;
			dirtyMask |= 4;
			dialog = new PopupDialog(exitConfirmText);
			break;
		default:
			break;
		}
	}
	// 方法：成绩更好时更新最高记录
	void updateBestRecord() {
		// A new result replaces the old one when its score is higher; on equal scores fewer shots
		// win, and on equal shots a higher combo wins. Example: 40 points in 45 shots replaces 40
		// in 50.
		if (challengeMode) {
			if (totalScore < records[7]) {
				return;
			}
			if ((totalScore == records[7])) {
				if (shotsFired > records[11]) {
					return;
				}
				if ((shotsFired == records[11]) && (maxCombo <= records[15])) {
					return;
				}
			}
			// The stamp packs the character index and the date in decimal: characterIndex *
			// 100000000 + year * 10000 + month * 100 + day. The record screen splits it back with /
			// 100000000, / 10000 % 10000, / 100 % 100 and % 100.
			records[3] = (characterIndex * 100000000) + (year * 10000) + (month * 100) + day;
			records[7] = totalScore;
			records[11] = shotsFired;
			records[15] = maxCombo;			
		} else {
			// Normal modes keep their result at index stage of each group of four.
			if (score < records[4 + stage]) {
				return;
			}
			if ((score == records[4 + stage])) {
				if (shotsFired > records[8 + stage]) {
					return;
				}
				if ((shotsFired == records[8 + stage]) && (maxCombo <= records[12 + stage])) {
					return;
				}
			}
			records[0 + stage] = (characterIndex * 100000000) + (year * 10000) + (month * 100) + day;
			records[4 + stage] = score;
			records[8 + stage] = shotsFired;
			records[12 + stage] = maxCombo;
		}
	}
	// 方法：从随机位置开始，把 value 放进第一个空的轮次标记
	void placeItem(int max, int value) {
		// Starting from a random turn, it steps 3 turns at a time modulo 10. As 3 and 10 share no
		// factor, all ten turns are tried before giving up, and the first free one gets value.
		int k = randomInt(10);
		for (int j = 0;j < 10; j++) {
			if (slotFlags[k] == 0) {
				slotFlags[k] = value;
				return;
			}
			k = (k + 3) % 10;
		}
	}
	// 方法：显示一段时间的战况文字
	void setMessage(int index, int ticks) {
		// Shows messages[index] for ticks updateLogic calls.
		messageIndex = index;
		messageTicks = ticks;
	}
	// 方法：处理游戏选择菜单中的按键事件
	int handleMenuKey(int key, int count) {
                // The cursor moves only between rows 0 and 1 and returns -2 or -3 on a move; any
                // other up or down press shows the tip for 20 paints and returns -1.
                if (key == 16 && menuIndex > 0) {
			if (menuIndex == 1) {
				menuIndex--;
				dirtyMask |= 1;
				return -2;
			} else {
				tipTicks = 20;
			}
                } else if (key == 17 && menuIndex < count - 1) {
			if (menuIndex == 0) {
				menuIndex++;
				dirtyMask |= 1;
				return -3;
			} else {
				tipTicks = 20;
			}
                } else if (key == 13) {
			// Fire on a mode row returns that row. On row 0, the download row, it opens the
			// download address and quits as in handleKey.
			if (menuIndex != 0) {
				dirtyMask |= 1;
				return menuIndex;
			} else {
                soundPlayer.stopCurrent();
				try {
                    if (midlet.platformRequest("http://games.example/Game/Game.jsp?companyID=publisher&gameID=clay&mobileType=N7610")) {
						midlet.destroyApp(false);
                        midlet.notifyDestroyed();
                        try
						{
							Thread.sleep(6000);
						}
						catch(Exception e)
						{
						}
					} else {
						midlet.destroyApp(false);
                        midlet.notifyDestroyed();
                        try
						{
							Thread.sleep(6000);
						}
						catch(Exception e)
						{
						}
					}
				} catch (Exception ex) {
				}
			}
                } else if (key == 18) {
                        // The left soft key returns 9 to open the menu, except on row 0, where it
                        // also opens the download.
                        if (menuIndex != 0) {
                                return 9;
                        } else {
                                soundPlayer.stopCurrent();
                                try {
                        if (midlet.platformRequest(
                                "http://games.example/Game/Game.jsp?companyID=publisher&gameID=clay&mobileType=N7610")) {
                                                midlet.destroyApp(false);
                                                midlet.notifyDestroyed();
                                                try {
                                                        Thread.sleep(6000);
                                                } catch (Exception ex) {
                                                }
                                        } else {
                                                midlet.destroyApp(false);
                                                midlet.notifyDestroyed();
                                                try {
                                                        Thread.sleep(6000);
                                                } catch (Exception ex) {
                                                }
                                        }
                                } catch (Exception ex) {
                }
                        }
                } else if (key == 19) {
                        // Back returns 10; anything else falls through to -1.
                        return 10;
		}
		return -1;
	}
	// 方法：更新飞碟的碎裂状态和屏幕位置
	void updateShips() {
		// For each active slot, updates the phase and then projects the position onto the screen.
		for (int index = 0; index < 6; index++) {
			if (slots[18 + index] > 0) {
				if (slots[42 + index] >= 0) {
					// Intact saucers take size frame depth / 900000 clamped to 0..10. Example:
					// depth 2700000 gives frame 3.
					slots[42 + index] = slots[6 + index] / 900000;
					if (slots[42 + index] > 10) {
						slots[42 + index] = 10;
					}
					if (slots[42 + index] < 0) {
						slots[42 + index] = 0;
					}
				} else if (slots[42 + index] == -4) {
					slots[42 + index] = -5;
				} else if (slots[42 + index] > -3) {
					slots[42 + index]--;
				} else if (slots[42 + index] > -6) {
					slots[42 + index] = -6;
				} else if (slots[42 + index] > -7) {
					slots[42 + index] = -7;
				} else {
					slots[42 + index] ^= 1;
				}
				// Perspective divisor. It grows with depth plus speedFactor (25, or 40 in stage
				// 2). With depth 0 and speedFactor 25, divisor = 250000, so lateral -100000 maps to
				// x = 60 + (-900000 / 250000) = 57. The floor of 10 keeps both divisions defined.
				int divisor = (slots[6 + index] / 137658 + speedFactor) * 10000;
				if (divisor < 10) {
					divisor = 10;
				}
				slots[54 + index] = 60 + slots[0 + index] * 9 / divisor;
				// Height rises on screen in proportion to height over the divisor, and depth lifts
				// the saucer further, 1 px per 630000.
				slots[60 + index] = 90 - slots[12 + index] * 12 / divisor - slots[6 + index] / 630000;
				// A saucer moving off the left or right edge gets life 1, so updateSlots removes
				// it on the next tick, as a miss if it is still intact.
				if (slots[54 + index] < -16 && slots[24 + index] < 0) {
					slots[18 + index] = 1;
				}
				if (slots[54 + index] > 136 && slots[24 + index] > 0) {
					slots[18 + index] = 1;
				}
			}
		}
	}
	// 方法：检测击中情况
	boolean checkHits() {
		// hitFlag is set only by findTargetState, which runs from drawShootingScene during paint. A
		// shot can score only if the last painted frame found the aim over a target. Calling this
		// before any paint uses whatever value was left earlier.
		if (!hitFlag) {
			return hitFlag;
		}
		// Character 0 hits within a squared radius under 57 and character 1 under 43; phases 9 and
		// up (8 and up for character 1) cannot be hit.
		int maxR2, mode;
		if (characterIndex == 0) {
			maxR2 = 57;
			mode = 9;
		} else {
			maxR2 = 43;
			mode = 8;
		}
		for (int index = 0; index < 6; index++) {
			if (slots[18 + index] > 0 && slots[42 + index] < mode) {
				int dy = slots[60 + index] + 1 - aimY;
				int dx = slots[54 + index] - aimX;
				// Example: dx 5 and dy 5 give 50, a hit for character 0 but not for character 1.
				int r2 = dx * dx + dy * dy;
				if (r2 < maxR2) {
					if (slots[42 + index] >= 0) {
						hitGain++;
						streak++;
						combo++;
						if (maxCombo < combo) {
							maxCombo = combo;
						}
						// Stage 0 has one saucer per turn, so its mark is set to 1 outright; other
						// stages set bit 1 for the first hit and bit 2 for the second.
						if (stage == 0) {
							slots[66 + turnCount] = 1;
						} else {
							if ((slots[66 + turnCount] & 1) == 0) {
								slots[66 + turnCount] |= 1;
							} else {
								slots[66 + turnCount] |= 2;
							}
						}
						// The breaking sequence depends on the size frame: below 4 starts at -1, 8
						// and up at -7 with 2 ticks of life left, otherwise at -4; the others get
						// 3 ticks.
						if (slots[42 + index] < 4) {
							slots[42 + index] = -1;
							slots[18 + index] = 3;
						} else if (slots[42 + index] >= 8) {
							slots[42 + index] = -7;
							slots[18 + index] = 2;
						} else {
							slots[42 + index] = -4;
							slots[18 + index] = 3;
						}
						if (targetIndex == index) {
							targetIndex = -1;
						}
					} else if (slots[42 + index] < -8) {
						slots[24 + index] = -slots[24 + index];
						pendingObstacles -= 3;
						obstacleHits++;
					}
				}
			} else if (targetIndex == index) {
				targetIndex = -1;
			}
		}
		return hitFlag;
	}
	// 方法：检查准星是否对准目标，对准时返回 0
	int findTargetState() {
		// Uses the same radius and phase limits as checkHits, but also counts obstacles. The first
		// target found becomes the tracked one if none is tracked. Returns 0 on a target and 1
		// otherwise, which drawBlast adds to its image index.
		hitFlag = false;
		int maxR2, mode;
		if (characterIndex == 0) {
			maxR2 = 57;
			mode = 9;
		} else {
			maxR2 = 43;
			mode = 8;
		}
		for (int k = 0; k < 6; k++) {
			if (slots[18 + k] > 0 && slots[42 + k] < mode && (slots[42 + k] >= 0 || slots[42 + k] < -8)) {
				int dy = slots[60 + k] + 1 - aimY;
				int dx = slots[54 + k] - aimX;
				int r2 = dx * dx + dy * dy;
				if (r2 < maxR2) {
					if (targetIndex < 0) {
						targetIndex = k;
					}
					hitFlag = true;
				}
			}
		}
		if (hitFlag) {
			return 0;
		} else {
			return 1;
		}
	}
	// 方法：按方向选择下一个瞄准目标
	int findNearestTarget(boolean toLeft) {
		// Keeps the current target if it already lies on the requested side (left of the aim when
		// toLeft is true). Candidates must be on screen (x 1..127), active, and either intact or an
		// obstacle.
		if (targetIndex >= 0) {
			if ((toLeft && slots[54 + targetIndex] < aimX) || (!toLeft && slots[54 + targetIndex] > aimX)) {
				return targetIndex;
			}
		}

		// With a target, another candidate is returned if it lies further in the requested
		// direction, or if the current one is breaking and the candidate is intact.
		for (int k = 0; k < 6; k++) {
			if (k != targetIndex && slots[54 + k] > 0 && slots[54 + k] < 128 && slots[18 + k] > 0 && (slots[42 + k] >= 0 || slots[42 + k] < -8)) {
				if (targetIndex < 0) {
					if ((toLeft && slots[54 + k] < aimX) || (!toLeft && slots[54 + k] > aimX)) {
						return k;
					}
				} else {
					if (toLeft && slots[54 + targetIndex] > slots[54 + k]) {
						return k;
					} else if (!toLeft && slots[54 + targetIndex] < slots[54 + k]) {
						return k;
					} else if (slots[42 + targetIndex] < 0 && slots[42 + k] >= 0) {
						return k;
					}
				}
			}
		}
		// With nothing tracked and slot 0 active, slot 0 is the fallback.
		if (targetIndex < 0 && slots[18] > 0) {
			return 0;
		}
		return targetIndex;
	}
	// 方法：更新准星位置
	void updatePlayer(int key) {
		int step;
		// With no saucer in slot 0, outside stage 2, held keys move the aim 5 px within x 30..100.
		if (slots[18] <= 0) {
			if (stage != 2) {
                                if ((super.heldKeys & 13) != 0 && aimX > 30) {
					aimX -= 5;
                                }
                                if ((super.heldKeys & 14) != 0 && aimX < 100) {
					aimX += 5;
				}
			}
		} else {
			int lastTargetIndex = targetIndex;
			// In flight, 14 and 15 retarget and nudge the aim 5 px; 16 and 17 only retarget.
			if (key == 14) {
				targetIndex = findNearestTarget(true);
				if (slots[18] >= 0 || stage != 2) {
					aimX -= 5;
				}
			} else if (key == 15) {
				targetIndex = findNearestTarget(false);
				if (slots[18] >= 0 || stage != 2) {
					aimX += 5;
				}
			} else if (key == 17) {
				targetIndex = findNearestTarget(true);
			} else if (key == 16) {
				targetIndex = findNearestTarget(false);
			}

                        // Held keys nudge the aim 3 px within x -10..128.
                        if ((super.heldKeys & 13) != 0 && aimX > -10) {
				aimX -= 3;
			}
                        if ((super.heldKeys & 14) != 0 && aimX < 128) {
				aimX += 3;
			}
			if (targetIndex >= 0) 
				{
                                // A new target more than 24 px away pulls the aim to 24 px from
                                // it, so tracking starts close.
                                if (lastTargetIndex != targetIndex) 
					{
					if (slots[54 + targetIndex] < aimX - 24) 
					{
						aimX = slots[54 + targetIndex] + 24;
                                        } 
					else if (slots[54 + targetIndex] > aimX + 24) 
					{
						aimX = slots[54 + targetIndex] - 24;
					}
				}
				// Life values 19 and 20 are skipped, so the aim does not follow a saucer during
				// its first ticks of flight.
				if (slots[18 + targetIndex] > 0 && slots[18 + targetIndex] < 19) 
				{
					// Tracking step per tick. For character 0 it gains 1 px for every 5 hits in
					// the streak, capped at 16, so a streak of 20 outside stage 2 gives 9. At
					// character 1 the step is fixed.
					if (characterIndex == 0) 
					{
						if (stage == 2) 
						{
							step = 10 + streak/5;
						} 
						else 
						{
							step = 5 + streak/5;
						}
						if (step > 16) 
						{
							step = 16;
						}
					} 
					else 
					{
						if (stage == 2) 
						{
							step = 12;
						} 
						else 
						{
							step = 9;
						}
					}
					
					// Moves toward the target by step; an overshoot of more than 1 px lands on the
					// target. Example: aim 50, target 55, step 9 gives 59, which is set back to
					// 55.
					if (slots[54 + targetIndex] > aimX) 
					{
						aimX += step;
						if (aimX - slots[54 + targetIndex] > 1) 
						{
							aimX = slots[54 + targetIndex];
						}
					} 
					else if (slots[54 + targetIndex] < aimX) 
					{
						aimX -= step;
						if (slots[54 + targetIndex] - aimX > 1) 
						{
							aimX = slots[54 + targetIndex];
						}
					}
					// The aim follows the target vertically only while its screen y is above 76.
					if (slots[60 + targetIndex] < 76) 
					{
						aimY = slots[60 + targetIndex];
					}				
				}
			}
		}
		
		// Aim left of x 56 selects the other shooting frame in drawShooter.
		if (aimX < 56) 
		{
			lowShot = 1;
		} 
		else 
		{
			lowShot = 0;
		}
	}

	// 方法：更新所有飞碟的状态，移除结束的飞碟
	void updateSlots() {
		// For each slot: pending saucers count up toward launch, active ones lose one life tick
		// and move, and an expired one is removed.
		int index = 0;
		while (index < 6) {
			if (slots[18 + index] > 0) {
				slots[18 + index]--;
				if (slots[18 + index] == 0) {
					if (targetIndex == index) {
						targetIndex = -1;
					}
					// An expired intact saucer is a miss: it sets bit 8, then bit 4 for a second
					// miss outside stage 0, takes a life and resets combo and streak.
					if (slots[42 + index] >= 0) {
						if (stage == 0) {
							slots[66 + turnCount] = 8;
						} else {
							if ((slots[66 + turnCount] & 8) == 0) {
								slots[66 + turnCount] |= 8;
							} else {
								slots[66 + turnCount] |= 4;
							}
						}
						if (lifeCount > 0) {
							lifeCount--;
						}
						combo = 0;
						streak = 0;
					}
					// Later slots shift down one place; screen x and y are not copied because
					// updateShips recomputes them.
					for (int k = index; k < 5; k++) {
						if (targetIndex == k + 1) {
							targetIndex = k;
						}
                                        slots[18 + k] = slots[18 + k + 1];
                                        slots[42 + k] = slots[42 + k + 1];
                                        slots[48 + k] = slots[48 + k + 1];
                                        slots[0 + k] = slots[0 + k + 1];
                                        slots[6 + k] = slots[6 + k + 1];
                                        slots[12 + k] = slots[12 + k + 1];
                                        slots[24 + k] = slots[24 + k + 1];
                                        slots[30 + k] = slots[30 + k + 1];
                                        slots[36 + k] = slots[36 + k + 1];
                                        slots[18 + k + 1] = 0;
                                    }
					// The last slot is freed because its data moved down.
					slots[23] = 0;
					// 后面的飞碟已前移，重新处理当前位置
					continue;
				}
				slots[0 + index] += slots[24 + index];
				slots[6 + index] += slots[30 + index];
				slots[12 + index] += slots[36 + index];
				// Only intact saucers lose upward speed, 36000 per tick; fragments and obstacles
				// keep their vertical speed.
				if (slots[42 + index] >= 0) {
					slots[36 + index] -= 36000;
				}
			} else if (slots[18 + index] < 0) {
				slots[18 + index]++;
				if (slots[18 + index] == 0) {
					slots[18 + index] = 20;
				}
			}
			index++;
		}
	}
                    // 方法：在空位生成一只沿指定路径飞行的飞碟

                      void spawnSaucer(int column, int path, int tag, int delay) {
			// Places one saucer in the lowest free slot with a launch delay of delay ticks; if all
			// six slots are taken, nothing is placed. path 0-2 picks the velocities and column 0-4
			// picks the column, giving speedTable index column + 5 * path.
			int slot = 0;
			
					do 
					{
				if (slots[18 + slot] == 0) 
				{
					switch (path) 
					{
					case 0:
						slots[24 + slot] = -205212;
						slots[30 + slot] =  563816;
						slots[36 + slot] = speedTable[column];
						break;
					case 1:
						slots[24 + slot] = 86824;
					 	slots[30 + slot] = 492404;
						slots[36 + slot] = speedTable[column + 5];
						break;
					case 2:
						slots[24 + slot] = 268116;
						slots[30 + slot] = 224976;
						slots[36 + slot] = speedTable[column + 10];
						break;
					default:
						break;
					}
					// Every saucer starts at the same lateral offset with zero depth and height,
					// intact.
					slots[0 + slot] = -100000;
					slots[6 + slot] = 0;
					slots[12 + slot] = 0;
                                        slots[42 + slot] = 0;
					slots[48 + slot] = tag;
					// A negative life is the launch delay that updateSlots counts up.
					slots[18 + slot] = -delay;
					return;
				}
			} while (++slot != 6);
		}
	// 方法：生成一对左右交叉飞行的飞碟
	void spawnWave(int column, int kind, int delay) {
		// flag decides which saucer of a staggered pair waits longer: values 0 and 1 delay the
		// first, 2 and 3 the second.
		int flag = randomInt(4);
		int slot = 0;
	
				do 
				{
			if (slots[18 + slot] == 0) 
			{
				// The first saucer comes from the right with negative lateral speed; its speeds
				// vary with turnCount % 5.
				slots[0 + slot] = 3500000;
				slots[6 + slot] = -1641697;
				slots[12 + slot] = 400000;
                            slots[24 + slot] = -480000 - turnCount % 5 * 10000;
			    slots[30 + slot]  = 136808 + (5 - turnCount % 5) * 4000;	
                            slots[36 + slot] = 320000 + (turnCount + 2) % 5 * 10000;
                            slots[42 + slot] = 0;
                            slots[48 + slot] = 0;
				// Challenge marks give random extra delays of 0 to 4 or a stagger of flag + 4
				// ticks; otherwise the first launches after delay.
				if (challengeMode && slotFlags[turnCount] == 2) 
				{
					slots[18 + slot] = -delay - randomInt(5);
				} 
				else if (challengeMode && slotFlags[turnCount] == 1) 
				{
					if (flag < 2) 
					{
						slots[18 + slot] = -delay - flag - 4;
					} 
					else 
					{
						slots[18 + slot] = -delay;
					}
				} 
				else 
				{
					slots[18 + slot] = -delay;
				}
				// The first saucer's delay is at least 2, so its slot is non-zero and this loop
				// moves on to the next free slot.
				do 
				{
					if (slots[18 + slot] == 0) 
					{
						// The second saucer comes from the left with positive lateral speed.
						slots[0 + slot] = -3600000;
						slots[6 + slot] = -833511;
						slots[12 + slot] = 700000;
						slots[24 + slot] = 500000 + turnCount % 5 * 10000;
						slots[30 + slot] = 69459 + turnCount % 5 * 5000;
						slots[36 + slot] = 300000 + turnCount % 5 * 10000;
						slots[42 + slot] = 0;
						slots[48 + slot] = 1;
						if (challengeMode && slotFlags[turnCount] == 2) 
						{
							slots[18 + slot] = -delay - randomInt(5);
						} 
						else if (challengeMode && slotFlags[turnCount] == 1) 
						{
							if (flag >= 2) 
							{
								slots[18 + slot] = -delay - flag - 2;
							} 
							else 
							{
								slots[18 + slot] = -delay;
							}
						} 
						else 
						{
							// Without challenge marks the second launches 5 ticks after the first.
							slots[18 + slot] = -delay - 5;
						}
						return;
					}
				} while (++slot != 6);
				return;
			}
		} while (++slot != 6);
	}
	// 方法：生成一个从左或右随机飞入的干扰物
	void spawnObstacle() {
		int slot = 0;
		
				do 
				{
			if (slots[18 + slot] == 0) 
			{
				// An obstacle enters from either side at random, moving toward the other side.
				if (randomInt(2) == 0) 
				{
					slots[0 + slot] = 2000000;
					slots[24 + slot] = -400000;
				} 
				else 
				{
					slots[0 + slot] = -2000000;
					slots[24 + slot] = 400000;
				}
				slots[6 + slot] = 100000;
				if (stage == 2) 
				{
					slots[12 + slot] = 1800000;
				} 
				else 
				{
					slots[12 + slot] = 800000;
				}
				slots[30 + slot] = 0;
				// Upward speed is random in 50000..140000 in steps of 10000, and it never
				// decreases because gravity applies only to intact saucers.
				slots[36 + slot] = randomInt(10) * 10000 + 50000;
				// Phase -9 marks an obstacle for checkHits, findTargetState and drawSaucer.
				slots[42 + slot] = -9;
				slots[48 + slot] = 0;
				// Launch delay of 1 to 6 ticks.
				slots[18 + slot] = -randomInt(6) - 1;
				return;
			}
		} while (++slot != 6);
	}
	// 方法：生成一个随机数 [0, bound-1]
	int randomInt(int bound) 
	{
		int value;
		
		value = random.nextInt();
		// Clearing the sign bit keeps the remainder in 0..bound-1. bound must be positive, or the
		// modulo throws.
		value &= 0x7FFFFFFF;
		value %= bound;
		return value;
	}
	// 方法：推进载入进度并请求重绘
	void requestRepaint() {
		// Each call moves the load bar one step and asks for a repaint.
		loadProgress++;
		repaint();
	}

	// 标题文字两侧的装饰
	private static void drawTitleText(Graphics g, String text, int y) {
                // Places the left ornament 10 px before the centred text and the right one 1 px
                // after it.
                int stringWidth = defaultFont.stringWidth(text);
                int beginPosition = (canvasWidth - stringWidth) / 2;

                g.drawImage(images[27], beginPosition - 10, y + 1 + 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(images[28], beginPosition + stringWidth + 1, y + 1 + 20, Graphics.TOP | Graphics.LEFT);
	}

    // 画飞碟或其碎片
    private static void drawSaucer(Graphics g, int saucerPhase, int screenX, int screenY, int velocity) {

		// Each sprite sheet is clipped to one cell and drawn shifted so that only that cell shows;
		// the +24 and +40 terms move playfield coordinates onto the canvas.
		if (saucerPhase < -8) 
		{		
			if (velocity < 0) 
			{
                            // Obstacles use 12x8 cells of images[29]: phase -9 or -10 picks one of
                            // two cells, and a right-moving obstacle uses cells 24 px further
                            // along.
                            g.setClip(screenX - 6 +24, screenY - 4+40, 12, 8);
                            g.drawImage(images[29], (screenX - 6) - (saucerPhase + 9) * 12 +24, screenY - 4 + 40, Graphics.TOP | Graphics.LEFT);
			} 
			else 
			{
                            g.setClip(screenX - 6+24, screenY - 4+40, 12, 8);
                	    g.drawImage(images[29], (screenX - 6 -24) - (saucerPhase + 9) * 12+24, screenY - 4+40, Graphics.TOP | Graphics.LEFT);
			}
		} 
		else if (saucerPhase < 0) 
		{
			// 飞碟碎片
			switch (saucerPhase) 
			{
			// Breaking frames use cells of images[30] from x 112 onward; phase pairs share a
			// frame.
			case -8:
			case -7:
				g.setClip(screenX - 4+24, screenY+40, 8, 8);
				g.drawImage(images[30], (screenX - 4) -112 - 48+24, screenY+40, Graphics.TOP | Graphics.LEFT);		
				break;
		
			case -6:
				g.setClip(screenX - 8+24, screenY - 2+40, 16, 8);
				g.drawImage(images[30], (screenX - 8) -112 - 32+24, screenY - 2+40, Graphics.TOP | Graphics.LEFT);				
				break;
		
			case -5:
			case -4:
				g.setClip(screenX - 4+24, screenY+40, 8, 8);
				g.drawImage(images[30], (screenX - 4) -112 - 24+24, screenY+40, Graphics.TOP | Graphics.LEFT);				
				break;
		
			case -3:
                            g.setClip(screenX - 8+24, screenY - 2+40, 16, 8);
                            g.drawImage(images[30], (screenX - 8) -112 - 8+24, screenY - 2+40, Graphics.TOP | Graphics.LEFT);				
				break;
					
			case -2:
			case -1:
                            g.setClip(screenX - 4+24, screenY+40, 8, 8);
                            g.drawImage(images[30], (screenX - 4) -112+24, screenY+40, Graphics.TOP | Graphics.LEFT);					
				break;
			default:
				break;
			}
		} 
		else if (saucerPhase < 3) 
		{
                    // Near saucers (phase 0..2) use 16x8 cells; phases 3..10 use 8x5 cells from x
                    // 24.
                    g.setClip(screenX - 5+24, screenY - 3+40, 16, 8);
                    g.drawImage(images[30], screenX - 5 - saucerPhase * 16+24, screenY - 3+40, Graphics.TOP | Graphics.LEFT);
		} 
		else 
		{
                    g.setClip(screenX - 4+24, screenY - 1+40, 8, 5);
                    g.drawImage(images[30], (screenX - 4) - 24 - saucerPhase * 8+24, screenY - 1+40, Graphics.TOP | Graphics.LEFT);			
		}
        // Clip is reset so later drawing is not cut to the last cell.
        g.setClip(0, 0, canvasWidth + 24,canvasHeight + 40);
	}
	
	private static void drawIcon(Graphics g, int gunAngle) {
		// Only angles 0..6 have a table entry; other values draw nothing.
		if (gunAngle < 7) {
			int x = shipXTable[gunAngle] & 0xFF;
			int y = shipXTable[gunAngle] >> 8;
			y += 16;
                        // Draws the 16x8 cell for this angle; angles 1, 2 and 4 add an 8x8 piece
                        // above it.
                        g.setClip(x+24, y + 40, 16, 8);
                        g.drawImage(images[31], (x - gunAngle * 16)+24,  y+40, Graphics.TOP | Graphics.LEFT);		
			if (gunAngle == 1 || gunAngle == 2) {
                            g.setClip(x+24, y - 8+40, 8, 8);
                            g.drawImage(images[31], -112+24+x, y - 8+40, Graphics.TOP | Graphics.LEFT);				
			} 
			else if (gunAngle == 4) 
			{
                            g.setClip(x + 4+24, y - 8+40, 8, 8);
                            g.drawImage(images[31], -112+24+x + 4, y - 8+40, Graphics.TOP | Graphics.LEFT);					
			}
                        g.setClip(0, 0, canvasWidth + 24,canvasHeight + 40);
		}
	}

    private static void drawShooter(Graphics g, int stage, int gunAngle, int frame, int recoil) {
			int ty;
			int tx;
	
			// Frames where frame % 3 == 0 are idle (characterIndex * 3); the others are shooting
			// frames. frame indexes pairs in spriteOffsets, so it must stay within 0..5.
			if (frame % 3 == 0) 
			{
				ty = 46;
			} 
			else 
			{
				ty = 54;
			}
	
			// Stage 2 places the shooter at x 0, other stages 6 px left.
			if (stage == 2) 
			{
				tx = 0;
				if (gunAngle == 7) {
					ty += 8;
				}
			} 
			else 
			{
				tx = -6;
        }
            // While recoiling, an 8x8 flash cell is drawn at this frame's offset from
            // spriteOffsets.
            if (recoil > 0) {
                g.setClip(tx + spriteOffsets[frame*2+0]+24, ty + spriteOffsets[frame*2+1]+40, 8, 8);
                g.drawImage(images[42], (tx - 8 + spriteOffsets[frame*2+0])+24, ty + spriteOffsets[frame*2+1] + 40, Graphics.TOP | Graphics.LEFT);							
                g.setClip(0, 0, canvasWidth + 24,canvasHeight + 40);
            }            		
            // The body is drawn at x tx without the +24 shift used by the other playfield sprites.
            g.drawImage(images[36 + frame], tx, ty+40, Graphics.TOP | Graphics.LEFT);
        }

    private static void drawBlast(Graphics g, int aimFrame, int screenX, int screenY) {
        // aimFrame 0 and 1 pick the locked and unlocked crosshair images.
        g.drawImage(images[43 + aimFrame], screenX+24, screenY+40, Graphics.TOP | Graphics.LEFT);
	
	}
	
    private static void drawArrow(Graphics g, boolean directionLeft) {		
        // The arrow image points toward the side of the saucer: images[28] for a saucer left of
        // the aim and images[27] for one right of it.
        if (directionLeft) {
            g.drawImage(images[28], 56, 136, Graphics.TOP | Graphics.LEFT);
        } 
        else {
			
            g.drawImage(images[27], 112, 136, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static void drawEmpty(Graphics g, int empty3, int empty4) {

    }

    private static void drawShotsLeft(Graphics g, int shots, int count) {
		int k;
		// Two 5x15 icons 6 px apart; a spent round shows the image shifted 5 px left, which shows
		// its other half.
		for (int i = 0; i < count; i++) {
			k = 26 + i * 6;
                    g.setClip(k + 24, 150, 5, 15);
                    g.setClip(k + 100+24, 150, 5, 15);
			if (i < shots) {
                        g.drawImage(images[45], k + 100+24, 150, Graphics.TOP | Graphics.LEFT);
			} 
			else {
                        g.drawImage(images[45], k - 5 + 100+24, 150, Graphics.TOP | Graphics.LEFT);
			}
		}
        g.setClip(24, 40, canvasWidth, canvasHeight);
	}
	
    private static void drawStars(Graphics g, int x, int y, int lives) {
        // The label image sits before five life cells 16 px apart.
        g.drawImage(images[46], x+24, y + 3 - 15+40, Graphics.TOP | Graphics.LEFT);
		int i, k;
	
        for (i = 0; i < 5; i++) {
			k = x + 30 + i * 16;
                    g.setClip(k+24, y - 15+40, 12, 12);
        // Five cells 16 px apart. The first lives show the first 12-px cell of images[47].
        if (i < lives) 
			{
			
                        g.drawImage(images[47], k+24, y - 15+40, Graphics.TOP | Graphics.LEFT);
			} 
			else 
			{
                        g.drawImage(images[47], (k - 12)+24, y - 15+40, Graphics.TOP | Graphics.LEFT);
			}
        }
        g.setClip(24, 40, canvasWidth, canvasHeight);
	}
	
    // 画带气泡框的战况文字
    private static void drawBanner(Graphics g, String text) {
                int textWidth = Font.getDefaultFont().stringWidth(text);
	
                // Width is one 8 px tile per 8 px of text plus two, at least five. Example: 40 px
                // of text gives 7 tiles.
                int total = textWidth / 8 + 2;
		if (total < 5) {
				total = 5;
			}
		int top = 32; 
		int left = 16;
		int topTile = 48;
		int bottomTile = 56;
	
		for (int k = 0; k < total; k++) 
		{
                        g.drawImage(images[topTile], left+24, top + 40, Graphics.TOP | Graphics.LEFT);
		// The top row advances through its tiles but repeats tile 50 until three tiles remain; for
		// 7 tiles it draws 48, 49, 50, 50, 50, 51, 52.
		if (topTile != 50 || total - k == 3) 
		{
			topTile++;
		}
	
		if (k == 0) 
		{
                        g.drawImage(images[53], left+24, top + 8+40, Graphics.TOP | Graphics.LEFT);
		} 
		else if (k == total - 1) 
		{
                        g.drawImage(images[54], left+24, top + 8+40, Graphics.TOP | Graphics.LEFT);
		} 
		else 
		{
                        g.drawImage(images[55], left+24, top + 8+40, Graphics.TOP | Graphics.LEFT);
		}
		
		// The bottom row uses tile 61 in the middle and advances its own tiles elsewhere; for 7
		// tiles it draws 56, 57, 58, 61, 61, 59, 60.
		if (k >= 3 && k < total - 2) 
		{
                        g.drawImage(images[61], left+24, top + 16+40, Graphics.TOP | Graphics.LEFT);
		} 
		else 
		{
                        g.drawImage(images[bottomTile], left+24, top + 16+40, Graphics.TOP | Graphics.LEFT);
			bottomTile++;
		}
		left += 8;
		}
	
		// Centres the text in the tile row: 16 + (56 - 40) / 2 = 24 for the example above.
		int textLeft = 16 + (total * 8 - textWidth) / 2;
		int textTop = 35; 
	
		g.setColor(0);
                g.drawString(text, textLeft+24, textTop+40, Graphics.TOP | Graphics.LEFT);
        }
	

    private static void drawDigits(Graphics g, int empty1, int num) {		
        // Writes digits right to left from x 113, one 6 px cell of images[62] each; the do-while
        // draws a single 0 when num is 0. Example: 25 puts 5 at 113 and 2 at 107.
        int lx = 113;
	
		do {
                    g.setClip(lx+24, 10, 6, 8);
                    g.drawImage(images[62], lx - (num % 10) * 6+24, 10, Graphics.TOP | Graphics.LEFT);
			lx -= 6;
			num /= 10;
	
		} while (num > 0);
	
                g.setClip(0, 0,canvasWidth + 24,canvasHeight + 40);
	}
	
	// 画底部的软键文字
	private void drawHud(Graphics g) {
            // Clears a white strip across the bottom of the canvas and writes the left label
            // left-aligned and the right one right-aligned at x 176.
            g.setClip(0, 0, canvasWidth, canvasHeight +20);

		g.setFont(smallFont);
		g.setColor(0xFFFFFF);
                g.fillRect(0, 181, 176, 25);

                g.setColor(0);
            g.drawString(softKeyText[0], 0, 182, Graphics.TOP | Graphics.LEFT);
            g.drawString(softKeyText[1], 176, 182, Graphics.TOP | Graphics.RIGHT);		
	}

	public void setSoftKeys(int left, int right) {
		// Copies the two labels; drawHud shows them on the next paint.
		softKeyText[0] = softKeyLabels[left];
		softKeyText[1] = softKeyLabels[right];
	}

}
