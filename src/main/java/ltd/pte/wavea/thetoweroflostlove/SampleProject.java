/*
 * Builds the screen stack and runs a line-based script engine for the game. The stack, from back
 * to front, is the game surface with its touch layer, the title menu and a dimmed options panel.
 * loadScript splits the raw script into rows, marks the rows that wait for a tap (text) or stop
 * the run (map, page and the end row), and lists the page rows with the start page first. runScene
 * enters a page and, when autosave is on, saves the page and registers. analyzeLine then runs one
 * row at a time: it fills the sprite, label, rect, box and area lists, sets registers and jumps to
 * labels or pages. Taps, jumps and resets synchronize on the same lock object, and settings and
 * the saved game live in the default shared preferences.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import ui.view.OptionView;

/**
 * The Activity: the screens, the settings, and the script engine that GameThread, GameView and
 * ScriptTouchListener run on. The screen is laid out for a 480 px wide logical space scaled to
 * the real width.
 */
public class SampleProject extends Activity {

	private static final String TAG = "SampleProject";

	/**
	 * Static, so it holds the last focus change of any instance; only onWindowFocusChanged writes
	 * it.
	 */
	static boolean windowFocused = false;
	public static final SoundManager soundManager = SoundManager.getInstance();

	// Screens
	Handler handler;
	FrameLayout rootLayout;
	FrameLayout gameLayout;
	FrameLayout mainView;
	OptionView optionView;
	HowToPlayPageView popupView;
	PageLayout titleMenu;
	GameView gameView;
	SoundSettings audio;
	String language = "en";

	// Layout of the 480 px logical space
	int screenWidth = 480;
	int widthUnits = 96;
	float scaleX = 1.0F;
	float scaleY = 1.0F;
	/**
	 * Real width in pixels over 480: a 1080 px wide screen gives 2.25, so the base text size of 20
	 * becomes 45.
	 */
	float scale = 1.0F;
	/**
	 * Subtracted from a tap's y before the area test in handleSingleTap.
	 */
	float touchOffsetY = 0;
	int textSize = 20;
	int dialogOffsetY = 0;
	int dialogTop = 500;
	int gridCellWidth = 60;
	int gridCellHeight = 60;
	int gridStrokeWidth = 3;
	int textBoxWidth = 60;
	int textBoxHeight = 60;

	// Game thread and drawing state
	GameThread gameThread;
	SurfaceHolder surfaceHolder;
	/**
	 * Set by startGame and cleared by resetState and the title line; the back key opens options
	 * only while it is set.
	 */
	volatile boolean drawingEnabled = false;
	/**
	 * startGame sets 1 and resetState sets 0; areas take taps only at 3 (see isAreaSelectable).
	 */
	volatile int loadState = 0;
	boolean exitLoop;
	boolean sceneChanged;
	boolean interpreterRunning;
	volatile boolean interpreterPaused;
	volatile boolean waitingForKey;
	boolean drawImageFlag;
	boolean hasPendingImage;
	boolean skipRedraw;
	boolean textBlockShown;
	boolean hasAnimationSprites;
	boolean typingSoundEnabled;
	boolean hideLayer101;
	boolean hideLayer102;
	boolean hideLayer103;
	boolean showTopLayer;
	/**
	 * Compared with staleSince in prepareFrame to tell when the new page has been drawn.
	 */
	int drawCount;
	/**
	 * Characters of the current text shown so far; a tap while it is below the text's length shows
	 * the whole text at once.
	 */
	int typedLength;
	Bitmap backBuffer;
	Bitmap backgroundBitmap;
	Runnable pendingTask;
	final TextBuffer currentDialog = new TextBuffer(this);
	final ArrayList<Sprite> sprites = new ArrayList<>();
	final ArrayList<Sprite> backgroundSprites = new ArrayList<>();
	final ArrayList<Sprite> topSprites = new ArrayList<>();
	final ArrayList<TextLabel> labelList = new ArrayList<>();
	final ArrayList<TextLabel> overlayList = new ArrayList<>();
	/** The previous page's texts, shown until the new page has drawn an image. */
	final ArrayList<TextLabel> staleLabelList = new ArrayList<>();
	final ArrayList<TextLabel> staleOverlayList = new ArrayList<>();
	/** Overlays given while the top layer is shown; they go with it. */
	final ArrayList<TextLabel> extraOverlayList = new ArrayList<>();
	/**
	 * Each rect is one comma-joined string: four coordinates scaled to pixels, then four values as
	 * written in the script.
	 */
	final ArrayList<String> greyRectList = new ArrayList<>();
	final HashMap<Integer, PositionedTextBox> positionedTextBoxes = new HashMap<>();
	/**
	 * Keeps box ids in the order they were given; an id given twice appears twice here, but the
	 * map keeps only the last position.
	 */
	final ArrayList<Integer> positionedTextBoxIds = new ArrayList<>();
	/**
	 * drawCount at the moment runScene moved the old texts into the stale lists.
	 */
	private int staleSince;

	// Registers and text fields
	final Map<String, String> registers = new ConcurrentHashMap<>();
	final EditTextManager textInputs = new EditTextManager(this);

	// Script
	private byte[] script;
	/**
	 * One {byte offset, byte length} pair per row, with the line ending stripped; the last pair is
	 * the empty end row.
	 */
	int[][] scriptLineTable;
	/**
	 * Page-line rows, with the start page's row first and the others in script order.
	 */
	int[] sceneRows;
	int[] sortedSceneRows;
	/**
	 * 1 on text rows; mapWaits holds 1 on map and page rows and on the end row.
	 */
	private int[] keyWaits;
	private int[] mapWaits;
	/**
	 * -1 until a page is entered or after resetState.
	 */
	volatile int scriptRow = -1;
	int scriptAnalysisRow;
	String startPage = "N050";
	String currentPage;

	// Input
	final Map<String, String[]> areaMap = new ConcurrentHashMap<>();
	String swipeLeftTarget;
	String swipeRightTarget;
	String swipeDownTarget;
	boolean swipeLeftDisabled;
	boolean swipeRightDisabled;
	boolean swipeDownDisabled;
	/** Swipes wait while a text is shown. */
	boolean swipeDisabled;
	/** Set until the first page of a game is entered. */
	boolean inputLocked = true;
	/** Set while the selected item's animation runs (R23 above 0). */
	boolean animating;
	boolean touchEnabled = true;
	/**
	 * Set by prepareJump; while it is set, area taps are refused, and runScene posts
	 * ResetFlagsRunnable to clear it.
	 */
	volatile boolean busy;
	boolean waiting;
	/**
	 * Set by a tap in the top band of the screen (see handleSingleTap); resetSelection clears it.
	 */
	boolean clickPending;
	/**
	 * True while the options panel or How to play is up; taps are ignored while it is set.
	 */
	boolean dialogShown;
	boolean refreshPending;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
		this.audio = new SoundSettings(this);
		// Only Japanese, Korean and Chinese are kept; any other locale falls back to "en", which
		// picks the script dg_en and the How to play text.
		final String locale = Locale.getDefault().getLanguage();
		this.language = locale.equals("ja") || locale.equals("ko") || locale.equals("zh") ? locale : "en";
		this.scale = getResources().getDisplayMetrics().widthPixels / (float) this.screenWidth;
		this.scaleX = this.scale;
		this.scaleY = this.scale;
		// Sizes are given in the 480 px space and rounded after scaling: at 720 px (scale 1.5) the
		// text is 30, cells are 90 and the stroke is round(4.5) = 5.
		this.textSize = Math.round(20 * this.scale);
		this.gridCellWidth = Math.round(60 * this.scale);
		this.gridCellHeight = this.gridCellWidth;
		this.textBoxWidth = this.gridCellWidth;
		this.textBoxHeight = this.gridCellHeight;
		this.gridStrokeWidth = Math.round(3 * this.scale);

		this.rootLayout = new FrameLayout(this);
		this.gameLayout = new FrameLayout(this);
		this.gameView = new GameView(this, this);
		this.gameView.setOnTouchListener(new ScriptTouchListener(this, this, null));
		// clickable, so that the view takes the down of a touch and with it the rest of the gesture
		this.gameView.setClickable(true);
		this.gameLayout.addView(this.gameView);
		// addTextField puts its text fields in this layer, found again by the id 222, so that they
		// lie over the game view.
		final FrameLayout touchLayer = new FrameLayout(this);
		touchLayer.setId(222);
		this.gameLayout.addView(touchLayer);
		this.rootLayout.addView(this.gameLayout);

		// Views added later draw on top, so the title menu covers the game and the options panel
		// covers both.
		this.titleMenu = new PageLayout(this);
		this.titleMenu.setBackgroundColor(Color.BLACK);
		this.titleMenu.setListener(new ProjectActions(this));
		this.rootLayout.addView(this.titleMenu);

		this.mainView = new FrameLayout(this);
		// Translucent black that dims the game; being clickable, the panel keeps touches from
		// reaching the views beneath it.
		this.mainView.setBackgroundColor(0x99000000);
		this.mainView.setClickable(true);
		// Inflated against mainView for its layout params, but not attached, because it is added
		// explicitly on the next line.
		this.optionView = (OptionView) getLayoutInflater().inflate(R.layout.option_view, this.mainView, false);
		this.optionView.setListener(new ProjectViewListener(this));
		this.mainView.addView(this.optionView);
		// Both stay hidden until the back key during a game shows them.
		this.mainView.setVisibility(View.INVISIBLE);
		this.optionView.setVisibility(View.INVISIBLE);
		this.rootLayout.addView(this.mainView);
		setContentView(this.rootLayout);

		// Sounds are loaded before the splash is posted; the post runs only after onCreate has
		// returned.
		SoundManager.init(this);
		SoundManager.loadSounds();
		this.handler.post(new ShowOverlayRunnable(this, this, getWindow()));
	}

	/** The splash has ended: the title menu shows and an ad is asked for. */
	void onOverlayDismissed() {
		showTitleMenu();
		this.handler.post(new ShowAdRunnable(this, this));
	}

	private void showTitleMenu() {
		this.titleMenu.setButtonsVisible(true);
		// Continue is enabled only when an autosave exists.
		this.titleMenu.setSecondButtonEnabled(hasSavedGame(this));
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
	}

	/** Back during the game opens the options panel. */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is consumed for as long as a game is drawing, even when the panel is already open,
		// so a second press does not leave the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.drawingEnabled) {
			if (!this.dialogShown) {
				this.dialogShown = true;
				this.mainView.setVisibility(View.VISIBLE);
				this.optionView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The screen beneath How to play takes input again and is drawn anew. */
	void refresh() {
		// How to play may have been opened over the options panel; taps stay blocked while that
		// panel is still visible.
		this.dialogShown = this.mainView.getVisibility() == View.VISIBLE;
		this.textBlockShown = true;
	}

	/** Leaves the options panel: the music and sound settings are put in force. */
	void applyOptions() {
		this.dialogShown = false;
		// Sound counts as on only while the music stream's volume is above 0, so a volume of zero
		// mutes the sounds.
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.handler.post(new ApplySettingsRunnable(this, Prefs.isMusicEnabled(this),
				am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0));
		this.handler.post(new UpdateRunnable(this));
	}

	// Accessors that the other classes call

	/** Starts the game at page, or on Continue (R38 "5") at the saved page with its registers. */
	static void startGame(final SampleProject p, final String page) {
		p.titleMenu.hide();
		p.startPage = page;
		// Continue: page and registers are replaced from the save; otherwise the game starts at
		// page with the registers as they are.
		if ("5".equals(p.registers.get("R38"))) {
			final SharedPreferences prefs = prefs(p);
			// If no page was saved, page is used.
			p.startPage = prefs.getString("save_page", page);
			try {
				// Registers are cleared only after the saved JSON parses, so an unparsable save
				// leaves them unchanged while the saved page is still used.
				final JSONObject saved = new JSONObject(prefs.getString("save_registers", "{}"));
				p.registers.clear();
				for (final Iterator<String> keys = saved.keys(); keys.hasNext();) {
					final String key = keys.next();
					p.registers.put(key, saved.getString(key));
				}
			} catch (final Exception e) {
				Log.e(TAG, "saved registers unreadable", e);
			}
		}
		// Set last, once the start page and registers are in place.
		p.loadState = 1;
		p.drawingEnabled = true;
	}

	/** A save exists. */
	static boolean hasSavedGame(final Context context) {
		// Only the key's presence is checked; runScene writes it on each page entry while autosave
		// is on.
		return prefs(context).contains("save_page");
	}

	/** Shows How to play over everything. */
	static void showHowToPlay(final SampleProject p) {
		final int width = p.getResources().getDisplayMetrics().widthPixels;
		final int height = p.getResources().getDisplayMetrics().heightPixels;
		// Full-screen and added last to rootLayout, so it covers the options panel too;
		// dialogShown keeps taps away from the game.
		final HowToPlayPageView view = new HowToPlayPageView(p, width, height, 640,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT), p.language);
		view.setListener(new ProjectEventListener(p));
		p.popupView = view;
		p.rootLayout.addView(view);
		p.dialogShown = true;
		p.refreshPending = true;
	}

	/** Closes How to play. */
	static void closeHowToPlay(final SampleProject p) {
		p.refreshPending = false;
		// The view is removed in a posted runnable, not at once.
		p.handler.post(new RemoveViewRunnable(p));
	}

	static void clearPopupView(final SampleProject p) {
		p.popupView = null;
	}

	/** Back to the title menu: the script stops and the menu shows. */
	static void returnToTitleMenu(final SampleProject p) {
		// resetState takes the lock, so an engine step in progress finishes before the state is
		// emptied.
		p.resetState();
		p.dialogShown = false;
		p.showTitleMenu();
	}

	static void debugLog() {
		Log.v(TAG, "debug");
	}

	static void logTrace() {
		Log.v(TAG, "trace");
	}

	static void logEvent() {
		Log.v(TAG, "event");
	}

	static void finishFrame() {
		Log.v(TAG, "frame");
	}

	static void onImageDrawn() {
		Log.v(TAG, "image drawn");
	}

	// Settings

	private static SharedPreferences prefs(final Context context) {
		// One store holds the settings, the push flags and the save (save_page, save_registers).
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isAutoSave(final Context context) {
		// Unset means on; any stored value other than 1 reads as off.
		return prefs(context).getInt("autosave", 1) == 1;
	}

	/** 1 on, 2 off. */
	public static void setAutoSave(final Context context, final int value) {
		// commit writes synchronously and blocks until the value is stored.
		prefs(context).edit().putInt("autosave", value).commit();
	}

	public static boolean isPushEnabled(final Context context) {
		// Unset means on.
		return prefs(context).getBoolean("push", true);
	}

	public static void setPushEnabled(final Context context, final boolean enabled) {
		prefs(context).edit().putBoolean("push", enabled).commit();
	}

	/** Keeps whether this device is registered with the push server. */
	static void onGcmRegistered(final Context context, final boolean registered) {
		prefs(context).edit().putBoolean("gcm_registered", registered).commit();
	}

	static String getUserAgent() {
		return "SampleProject/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	static String[] splitValues(final String s) {
		// String.split drops trailing empty strings: "a,b,," gives ["a", "b"], while "" gives
		// [""].
		return s.split(",");
	}

	// The script engine

	/** Empties the engine before a game starts or after it ends. */
	void resetState() {
		// The same monitor as handleSingleTap and the jumps, so a reset never interleaves with
		// them.
		synchronized (lock()) {
			this.drawingEnabled = false;
			this.loadState = 0;
			this.scriptRow = -1;
			this.registers.clear();
			this.currentDialog.reset();
			clearPage();
			this.staleLabelList.clear();
			this.staleOverlayList.clear();
			clearBackground();
			this.waitingForKey = false;
			this.interpreterPaused = false;
			this.inputLocked = true;
			this.showTopLayer = false;
			this.typingSoundEnabled = false;
			this.hideLayer101 = this.hideLayer102 = this.hideLayer103 = false;
			this.pendingTask = null;
			// The ids are copied into a list before the fields are removed, and each id must parse
			// as a decimal int.
			for (final String id : new ArrayList<>(this.textInputs.getViewIds().keySet())) {
				this.textInputs.removeEditText(Integer.parseInt(id));
			}
			this.textInputs.clear();
		}
	}

	private Object lock() {
		// The surface holder once it is set, otherwise the activity itself.
		return this.surfaceHolder != null ? this.surfaceHolder : this;
	}

	/** Reads dg_LANGUAGE into the line table, the page rows and the per-row waits. */
	void loadScript() {
		// Reads startPage, so startGame must have set it before this runs.
		this.script = RawResourceLoader.loadRawResource(this, "dg_" + this.language);
		final ArrayList<int[]> rows = new ArrayList<>();
		int start = 0;
		// Running to i == length flushes a last line that has no newline.
		for (int i = 0; i <= this.script.length; i++) {
			if (i == this.script.length || this.script[i] == '\n') {
				// Drops the CR of a CRLF ending.
				final int end = i > start && this.script[i - 1] == '\r' ? i - 1 : i;
				// A trailing newline adds no empty row, while empty lines inside the script stay
				// as rows: "a\nb\n" (4 bytes) gives {0,1}, {2,1} and then the end row {4,0}.
				if (i < this.script.length || end > start) {
					rows.add(new int[] { start, end - start });
				}
				start = i + 1;
			}
		}
		// A last empty row ends the script; running into it waits as a page line does.
		rows.add(new int[] { this.script.length, 0 });
		this.scriptLineTable = rows.toArray(new int[0][]);
		this.keyWaits = new int[rows.size()];
		this.mapWaits = new int[rows.size()];
		// The end row is marked before the loop, which stops short of it.
		this.mapWaits[rows.size() - 1] = 1;
		final ArrayList<Integer> pages = new ArrayList<>();
		for (int row = 0; row < rows.size() - 1; row++) {
			final String line = readScriptLine(row);
			// The command is the text before the first space, so "page N050" gives "page".
			final String command = line.split(" ", 2)[0];
			this.keyWaits[row] = command.equals("text") ? 1 : 0;
			this.mapWaits[row] = command.equals("map") || command.equals("page") ? 1 : 0;
			if (command.equals("page")) {
				// Each match is inserted at the front, so sceneRows[0] is the start page; if no
				// page matches, the first page in the script comes first.
				if (argument(line).equals(this.startPage)) {
					pages.add(0, row);
				} else {
					pages.add(row);
				}
			}
		}
		this.sceneRows = new int[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			this.sceneRows[i] = pages.get(i);
		}
	}

	String readScriptLine(final int offset, final int length) {
		// Rows are byte ranges that end at newline bytes, so decoding them as UTF-8 never splits a
		// multibyte character.
		return new String(this.script, offset, length, StandardCharsets.UTF_8);
	}

	private String readScriptLine(final int row) {
		return readScriptLine(this.scriptLineTable[row][0], this.scriptLineTable[row][1]).trim();
	}

	private static String argument(final String line) {
		// Everything after the first space, trimmed: "jump N050" gives "N050", and "clear" gives
		// "".
		final int space = line.indexOf(' ');
		return space < 0 ? "" : line.substring(space + 1).trim();
	}

	int getKeyWait(final int row) {
		// Rows out of range, -1 and any call before loadScript all read 0.
		return this.keyWaits != null && row >= 0 && row < this.keyWaits.length ? this.keyWaits[row] : 0;
	}

	int getMapWait(final int row) {
		return this.mapWaits != null && row >= 0 && row < this.mapWaits.length ? this.mapWaits[row] : 0;
	}

	/** Enters the page whose line is at row. */
	void runScene(final int row) {
		this.scriptRow = row;
		this.currentPage = argument(readScriptLine(row));
		this.interpreterPaused = false;
		this.waitingForKey = false;
		this.swipeDisabled = false;
		this.currentDialog.reset();
		this.areaMap.clear();
		this.swipeLeftTarget = this.swipeRightTarget = this.swipeDownTarget = null;
		this.swipeLeftDisabled = this.swipeRightDisabled = this.swipeDownDisabled = false;
		// The old page's texts move into the stale lists and stay visible until prepareFrame sees
		// a new frame.
		this.staleLabelList.clear();
		this.staleLabelList.addAll(this.labelList);
		this.labelList.clear();
		this.staleOverlayList.clear();
		this.staleOverlayList.addAll(this.overlayList);
		this.overlayList.clear();
		this.staleSince = this.drawCount;
		this.touchEnabled = true;
		this.inputLocked = false;
		// Only a page entered through prepareJump has busy set, and only then is the clearing
		// posted.
		if (this.busy) {
			this.handler.post(new ResetFlagsRunnable(this));
		}
		// With autosave on, every page entry saves the page name and all registers as a JSON
		// object.
		if (isAutoSave(this)) {
			prefs(this).edit().putString("save_page", this.currentPage)
					.putString("save_registers", new JSONObject(this.registers).toString()).commit();
		}
	}

	/** Goes on after the label NAME in the page that holds row. */
	void jumpToLabel(final String name, final int row) {
		synchronized (lock()) {
			// Bounds the search to the page holding row; sortedSceneRows must be ascending. With
			// pages at rows 10 and 40, row 25 searches rows 10 to 39, and a row before the first
			// page starts the search at 0.
			int first = 0;
			int end = this.scriptLineTable.length;
			for (final int pageRow : this.sortedSceneRows) {
				if (pageRow <= row) {
					first = pageRow;
				} else {
					end = pageRow;
					break;
				}
			}
			for (int r = first; r < end; r++) {
				// The first match wins; if there is none, the error is logged and scriptRow is
				// left unchanged.
				if (readScriptLine(r).equals("label " + name)) {
					this.scriptRow = r;
					this.waitingForKey = false;
					this.interpreterPaused = false;
					return;
				}
			}
			Log.e(TAG, "no label " + name + " in the page of row " + row);
		}
	}

	/** Enters PAGE on the next frame. */
	void jumpToPage(final String page) {
		synchronized (lock()) {
			// The first page whose name matches wins; sceneChanged also keeps areas from taking
			// taps until it is cleared.
			for (final int row : this.sortedSceneRows) {
				if (argument(readScriptLine(row)).equals(page)) {
					this.scriptRow = row;
					this.sceneChanged = true;
					this.interpreterPaused = true;
					this.waitingForKey = false;
					this.exitLoop = true;
					return;
				}
			}
			Log.e(TAG, "no page " + page);
		}
	}

	/** Busy until ResetFlagsRunnable clears it, once the new page is entered. */
	void prepareJump() {
		this.busy = true;
		this.waiting = true;
	}

	/** Runs the line at scriptRow. */
	void analyzeLine(final String text) {
		final int row = this.scriptRow;
		// The row after the one being run.
		this.scriptAnalysisRow = row + 1;
		final String line = text.trim();
		// Checked before parsing, so running into the next page line or the end row stops the run
		// instead of executing it.
		if (getMapWait(row) == 1) {
			// map, or running into the next page line or the end of the script
			this.interpreterPaused = true;
			this.exitLoop = true;
			return;
		}
		// Empty rows and rows starting with // do nothing.
		if (line.isEmpty() || line.startsWith("//")) {
			return;
		}
		final String command = line.split(" ", 2)[0];
		final String arg = argument(line);
		// text is the last argument of caption, overlay and input, and keeps its commas
		final String[] a = arg.split(",", command.equals("caption") || command.equals("overlay")
				|| command.equals("input") ? 6 : 0);
		switch (command) {
		case "label":
			break;
		case "goto":
			jumpToLabel(arg, row);
			break;
		case "jump":
			jumpToPage(arg);
			break;
		case "set":
			setVariable(a[0], a[1]);
			break;
		case "if":
			// A register that was never set compares as "0", so "if R5,0,skip" jumps when R5 has
			// no value.
			if (a[1].equals(this.registers.get(a[0]) == null ? "0" : this.registers.get(a[0]))) {
				jumpToLabel(a[2], row);
			}
			break;
		case "text":
			this.currentDialog.splitText(arg);
			// Resets typing to the start; a tap is then needed to show the rest of the text and
			// another to dismiss it, with swipes off in between.
			this.typedLength = 0;
			this.waitingForKey = true;
			this.textBlockShown = true;
			this.swipeDisabled = true;
			break;
		case "bg":
			// "-" removes the background; any other argument is a drawable name, scaled like every
			// sprite.
			if (arg.equals("-")) {
				clearBackground();
			} else {
				this.backgroundBitmap = loadBitmap(arg);
				this.hasPendingImage = true;
			}
			break;
		case "image":
			// Fields: name, x, y, then two ints passed to Sprite as they are; the name is stored
			// too.
			this.sprites.add(new Sprite(this, loadBitmap(a[0]), x(a[1]), y(a[2]),
					Integer.parseInt(a[3]), Integer.parseInt(a[4]), a[0]));
			this.drawImageFlag = true;
			break;
		case "back":
			this.backgroundSprites.add(new Sprite(this, loadBitmap(a[0]), x(a[1]), y(a[2]), 0,
					Integer.parseInt(a[3]), a[0]));
			break;
		case "top":
			this.topSprites.add(new Sprite(this, loadBitmap(a[0]), x(a[1]), y(a[2]), 0, 0, a[0]));
			break;
		case "hide":
			// "1" hides the layer and any other value shows it; layer ids other than 101, 102 and
			// 103 change nothing.
			final boolean hidden = a[1].equals("1");
			this.hideLayer101 = a[0].equals("101") ? hidden : this.hideLayer101;
			this.hideLayer102 = a[0].equals("102") ? hidden : this.hideLayer102;
			this.hideLayer103 = a[0].equals("103") ? hidden : this.hideLayer103;
			break;
		case "toplayer":
			// Turning the top layer off discards the overlays that were given with it.
			this.showTopLayer = arg.equals("1");
			if (!this.showTopLayer) {
				this.extraOverlayList.clear();
			}
			break;
		case "caption":
		case "overlay":
			final TextLabel label = new TextLabel(a[5], x(a[0]), y(a[1]), Integer.parseInt(a[2]),
					Integer.parseInt(a[3]), Integer.parseInt(a[4]));
			(command.equals("caption") ? this.labelList
					: this.showTopLayer ? this.extraOverlayList : this.overlayList).add(label);
			break;
		case "rect":
			this.greyRectList.add(x(a[0]) + "," + y(a[1]) + "," + x(a[2]) + "," + y(a[3]) + ","
					+ a[4] + "," + a[5] + "," + a[6] + "," + a[7]);
			break;
		case "box":
			final int id = Integer.parseInt(a[0]);
			this.positionedTextBoxes.put(id, new PositionedTextBox(x(a[1]), y(a[2])));
			this.positionedTextBoxIds.add(id);
			break;
		case "area":
			// The area's row is kept so that a tap searches for the label in the page where the
			// area was defined.
			this.areaMap.put(a[0], new String[] { String.valueOf(x(a[1])), String.valueOf(x(a[2])),
					String.valueOf(y(a[3])), String.valueOf(y(a[4])), a[5], String.valueOf(row) });
			break;
		case "swipe":
			// "-" turns a direction off; any direction other than left or right is taken as down.
			final boolean off = a[1].equals("-");
			if (a[0].equals("left")) {
				this.swipeLeftTarget = off ? null : a[1];
				this.swipeLeftDisabled = off;
			} else if (a[0].equals("right")) {
				this.swipeRightTarget = off ? null : a[1];
				this.swipeRightDisabled = off;
			} else {
				this.swipeDownTarget = off ? null : a[1];
				this.swipeDownDisabled = off;
			}
			break;
		case "se":
			SePlayer.play(this, Integer.parseInt(arg));
			break;
		case "typing":
			this.typingSoundEnabled = arg.equals("1");
			break;
		case "input":
			// Fields: id, left, top, width (x-scaled), position and the answers, which keep their
			// commas.
			addTextField(Integer.parseInt(a[0]), x(a[1]), y(a[2]), x(a[3]), Integer.parseInt(a[4]), a[5]);
			break;
		case "check":
			// The field is found by its view id; the trimmed text the player typed is checked
			// against that input's answers.
			final EditText field = (EditText) findViewById(this.textInputs.getViewId(Integer.parseInt(a[0])));
			if (field != null && this.textInputs.containsValue(Integer.parseInt(a[0]),
					field.getText().toString().trim())) {
				jumpToLabel(a[1], row);
			}
			break;
		case "endinput":
			this.handler.post(new HideKeyboardTask(this, Integer.parseInt(arg)));
			break;
		case "clear":
			clearPage();
			break;
		case "title":
			// Stops drawing and the loop here; the reset itself runs on the UI thread through the
			// posted call.
			this.drawingEnabled = false;
			this.exitLoop = true;
			this.handler.post(() -> returnToTitleMenu(this));
			break;
		default:
			Log.e(TAG, "unknown line " + line);
		}
	}

	private int x(final String value) {
		// The value is trimmed, so "10, 20" parses, and is scaled: "100" at scale 2.25 gives 225.
		// Text that is not a number throws NumberFormatException.
		return Math.round(Integer.parseInt(value.trim()) * this.scaleX);
	}

	private int y(final String value) {
		return Math.round(Integer.parseInt(value.trim()) * this.scaleY);
	}

	private Bitmap loadBitmap(final String name) {
		// Looks the name up among the drawables of this package and scales the image by the same
		// factor as the coordinates; at scale 1 the decoded bitmap is returned as it is.
		final int id = getResources().getIdentifier(name, "drawable", getPackageName());
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		if (this.scale == 1.0F) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * this.scale),
				Math.round(bitmap.getHeight() * this.scale), true);
	}

	/** Keeps the answers and makes the field on the UI thread, through pendingTask. */
	private void addTextField(final int id, final int left, final int top, final int width,
			final int position, final String answers) {
		this.textInputs.addEditText(id, answers, position);
		final int viewId = this.textInputs.getViewId(id);
		// R19 holds the view id of the most recently added field.
		setVariable("R19", String.valueOf(viewId));
		this.pendingTask = () -> {
			// Skips fields that already exist, so running the task twice never adds a second
			// field.
			if (findViewById(viewId) == null) {
				final EditText field = new EditText(this);
				field.setId(viewId);
				field.setSingleLine(true);
				field.setTextColor(Color.BLACK);
				field.setBackgroundColor(Color.WHITE);
				field.setOnFocusChangeListener(new ClearOnFocusListener(this));
				field.setOnKeyListener(new EnterKeyListener(this));
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = left;
				params.topMargin = top;
				((FrameLayout) findViewById(222)).addView(field, params);
			}
		};
		// the next frame draws the sprites, and with them posts the task
		this.drawImageFlag = true;
	}

	/** Empties the sprites, texts, rects, boxes and areas of the page. */
	private void clearPage() {
		this.sprites.clear();
		this.backgroundSprites.clear();
		this.topSprites.clear();
		this.labelList.clear();
		this.overlayList.clear();
		this.extraOverlayList.clear();
		this.greyRectList.clear();
		this.positionedTextBoxes.clear();
		this.positionedTextBoxIds.clear();
		this.areaMap.clear();
		// The background and the stale lists are kept; only the page's own items are emptied.
		this.skipRedraw = true;
	}

	void setVariable(final String name, final String value) {
		this.registers.put(name, value);
	}

	/** Runs down R23; at 0 the item moves on to value + 1. */
	void updateLoopRegister(final int item, final int value) {
		// A missing R23 reads as 0. R23 "3" leaves 2 and keeps animating; "1" leaves 0, stops and
		// sets I<item> to value + 1. At "0" it stays 0 and the item still advances.
		final int left = Integer.parseInt(this.registers.getOrDefault("R23", "0")) - 1;
		setVariable("R23", String.valueOf(Math.max(left, 0)));
		this.animating = left > 0;
		if (left <= 0) {
			setVariable("I" + item, String.valueOf(value + 1));
		}
	}

	/** Drops the previous page's texts once the new page has drawn an image. */
	void prepareFrame() {
		// Any draw after runScene drops the stale texts.
		if (this.drawCount != this.staleSince) {
			this.staleLabelList.clear();
			this.staleOverlayList.clear();
		}
	}

	void drawPendingImage(final Canvas canvas) {
		// The background is stretched over the whole canvas; with none set, nothing is drawn.
		if (this.backgroundBitmap != null) {
			canvas.drawBitmap(this.backgroundBitmap, null,
					new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		}
	}

	void clearBackground() {
		this.backgroundBitmap = null;
		this.hasPendingImage = false;
	}

	void onTaskPosted() {
		this.pendingTask = null;
	}

	/** Advances the text, or while the page waits for a move, follows a tapped area. */
	boolean handleSingleTap(final MotionEvent event) {
		// True means the tap was used.
		if (this.dialogShown || !this.drawingEnabled) {
			return false;
		}
		synchronized (lock()) {
			// Two-stage tap: the first shows the whole text, the next dismisses it and lets swipes
			// work again.
			if (this.waitingForKey) {
				final String dialog = this.currentDialog.getText();
				if (dialog != null && this.typedLength < dialog.length()) {
					this.typedLength = dialog.length();
				} else {
					this.currentDialog.reset();
					this.waitingForKey = false;
					this.swipeDisabled = false;
				}
				return true;
			}
			if (!isAreaSelectable() || this.busy) {
				return false;
			}
			final float x = event.getX();
			final float y = event.getY() - this.touchOffsetY;
			// The top 120 logical px (270 px at scale 2.25) marks a pending click; the area test
			// still runs.
			if (y <= 120 * this.scale) {
				this.clickPending = true;
			}
			// Only areas 1 to 149 are tested, in order; the first hit wins, and bounds are
			// inclusive on all sides.
			for (int n = 1; n < 150; n++) {
				final String[] area = this.areaMap.get(String.valueOf(n));
				if (area != null && x >= Float.parseFloat(area[0])
						&& x <= Float.parseFloat(area[0]) + Float.parseFloat(area[1])
						&& y >= Float.parseFloat(area[2])
						&& y <= Float.parseFloat(area[2]) + Float.parseFloat(area[3])) {
					jumpToLabel(area[4], Integer.parseInt(area[5]));
					return true;
				}
			}
		}
		return false;
	}

	/** Areas take taps while the page waits for the player's move. */
	boolean isAreaSelectable() {
		// Requires the fully loaded state (3), a paused run, no text waiting for a tap, and no
		// page change pending.
		return this.loadState == 3 && this.interpreterPaused && !this.waitingForKey && !this.sceneChanged;
	}

	void resetAreas() {
		this.areaMap.clear();
	}

	void resetSelection() {
		this.clickPending = false;
	}

	/** The frame after an item is selected draws the sprites anew. */
	void refreshState() {
		this.textBlockShown = true;
	}
}
