package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * draws graphics layer in the GamePanel
 */
final class GameView extends SurfaceView implements SurfaceHolder.Callback {

	final SampleProject game;
	private int lineCursor = 0;
	/**
	 * Counts onDraw calls for the typewriter effect; one more character is revealed on every
	 * second frame. Reset to 0 whenever the current dialog text is null.
	 */
	private int textFrame = 0;

	/**
	 * Constructor
	 */
	public GameView(final SampleProject activity, final Context context) {
		super(context);
		this.game = activity;

		SampleProject.debugLog();

		// Register this view for the SurfaceHolder callbacks
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.getHolder().addCallback(this);

		// create game loop thread
		this.game.gameThread = new GameThread(this.game, this.getHolder(), this);
	}// Constructor

	// checks label arraylists and draw them on top of background and sprites
	private Canvas drawLabels(final Canvas canvas) {
		int text_x_pos;
		int text_y_pos;
		String text;
		int red;
		int green;
		int blue;
		// Both lists are copied before drawing so another thread can change the originals
		// mid-frame without breaking iteration here.
		final ArrayList<TextLabel> labelListCopy = new ArrayList<>(
				this.game.labelList);
		final ArrayList<TextLabel> bm_garbage_collection = new ArrayList<>(
				this.game.staleLabelList);
		for (final TextLabel label : labelListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			text_x_pos = label.getX();
			text_y_pos = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, text_x_pos, text_y_pos, customColor);
		}
		// Stale labels are drawn after the live ones, so they paint over the live labels where the
		// two overlap.
		for (final TextLabel label : bm_garbage_collection) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			text_x_pos = label.getX();
			text_y_pos = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, text_x_pos, text_y_pos, customColor);
		}
		return canvas;
	}// drawLabels

	// Used to simulate typewriter text effect
	private void drawTypewriterText(final Canvas canvas) {
		try {
			String dialog;
			dialog = this.game.currentDialog.getText();

			if (dialog == null) {
				this.textFrame = 0;
				return;
			}
			// Revealing a character only on even frames halves the typing speed relative to the
			// frame rate.
			if (this.textFrame % 2 == 0) {
				this.game.typedLength++;
			}
			this.textFrame++;
			final int dialogLength = dialog.length();
			// Clamps the typed length so substring never runs past the end, e.g. typedLength 12
			// with a 10-character dialog becomes 10.
			this.game.typedLength = this.game.typedLength < dialogLength ? this.game.typedLength : dialogLength;
			// The arrow flag, and with it the typing sound, stays on only while some characters
			// are still hidden.
			final boolean showArrow = this.game.typedLength < dialogLength ? true : false;

			dialog = this.game.typedLength < dialogLength ? dialog.substring(0, this.game.typedLength) : dialog;
			final String drawText = dialog;
			final int linespacing = this.game.textSize;
			// The left margin is 5 width units. For example, a screenWidth of 480, 96 widthUnits
			// and a scaleX of 1 gives 480/96*5 = 25 px.
			final int left_margin = (int) (this.game.screenWidth / this.game.widthUnits * 5 * this.game.scaleX);
			int text_y_pos = Math.round(this.game.dialogOffsetY + Math.round(120 * this.game.scaleY)
					+ Math.round(this.game.dialogTop * this.game.scaleY));
			final Paint customColor = new Paint();
			customColor.setARGB(255, 255, 255, 255);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);

			// Lines wrap inside the canvas width minus both margins.
			int mw = canvas.getWidth() - (2 * left_margin);
			int pos = 0;
			int newPos = Integer.MAX_VALUE;
			// Each pass either draws up to the next explicit newline or wraps by measured width.
			// The loop ends when breakText fits zero characters, which happens once pos reaches
			// the end of the text.
			while (newPos != 0) {
				dialog = drawText.substring(pos);
				final int sIndex = dialog.indexOf("\n");
				String sToPlot;
				if (sIndex != -1) {
					// newline
					sToPlot = dialog.substring(0, sIndex);

					canvas.drawText(sToPlot, left_margin, text_y_pos, customColor);
					text_y_pos += linespacing;
					// The extra 1 skips the newline character itself.
					pos += (sToPlot.length() + 1);
				} else {
					newPos = customColor.breakText(dialog, true, mw, null);
					if (newPos != 0) {
						sToPlot = drawText.substring(pos, pos + newPos);
						canvas.drawText(sToPlot, left_margin, text_y_pos, customColor);
						text_y_pos += linespacing;
						pos += newPos;
					}
				}
			}
			if (dialogLength != this.game.typedLength && this.textFrame % 2 == 0 && showArrow
					&& this.game.typingSoundEnabled && !SoundSettings.isMuted() && SampleProject.soundManager != null) {
				SampleProject.soundManager.play();
			}
		} catch (Exception e) {
			SampleProject.debugLog();
		}
	}

	// checks overlay arraylists and draws the labels onto canvas
	private Canvas drawOverlays(final Canvas canvas) {

		int text_x_pos;
		int text_y_pos;
		String text;
		int red;
		int green;
		int blue;
		final ArrayList<TextLabel> overlayListCopy = new ArrayList<>(
				this.game.overlayList);
		final ArrayList<TextLabel> bl_a_garbage_collection = new ArrayList<>(
				this.game.staleOverlayList);
		final ArrayList<TextLabel> bm_a_garbage_collection = new ArrayList<>(
				this.game.extraOverlayList);
		for (final TextLabel label : overlayListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			text_x_pos = label.getX();
			text_y_pos = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, text_x_pos, text_y_pos, customColor);
		}
		for (final TextLabel label : bl_a_garbage_collection) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			text_x_pos = label.getX();
			text_y_pos = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, text_x_pos, text_y_pos, customColor);
		}
		for (final TextLabel label : bm_a_garbage_collection) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			text_x_pos = label.getX();
			text_y_pos = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, text_x_pos, text_y_pos, customColor);
		}
		return canvas;
	}// drawOverlays

	@Override
	public void onDraw(Canvas canvas) {
		Canvas canvasCopy;
		canvas.drawColor(Color.BLACK);

		// The pending image is drawn right after the black clear, so the sprites and labels drawn
		// later paint over it.
		if (this.game.hasPendingImage) {
			this.game.drawPendingImage(canvas);
		}

		if (!SampleProject.windowFocused) {
			this.onWindowFocusChanged(true);
		}

		try {

			// These TreeSet copies iterate in Sprite.compareTo order, which is ascending layer and
			// then descending order. The copies also shield iteration from concurrent edits.
			final TreeSet<Sprite> bobListCopy = new TreeSet<
					Sprite>(this.game.sprites);

			final TreeSet<Sprite> bobListCopy_bg = new TreeSet<
					Sprite>(this.game.backgroundSprites);

			final TreeSet<Sprite> bobListCopy_pt = new TreeSet<
					Sprite>(this.game.topSprites);

			boolean mustPrintImages;

			// key wait state of the current script row
			final int keyWait = this.game.getKeyWait(this.game.scriptRow);

			// map wait state of the current script row
			final int mapWait = this.game.getMapWait(this.game.scriptRow);

			// if waiting for a key and a text block is being displayed
			if (this.game.waitingForKey && this.game.textBlockShown) {
				mustPrintImages = true;
			} else {
				mustPrintImages = false;
			}

			// calculate if we should redraw the entire screen or then can reuse
			// backbuffer
			if (keyWait == 0 && mapWait == 0 && !this.game.waitingForKey) {
				mustPrintImages = true;
			}

			// if register R22 is 1, always draw screen
			if (Integer.parseInt(this.game.registers.get("R22")==null?
					"0" : this.game.registers.get("R22")) == 
					1 &&
					!this.game.waitingForKey) {
				mustPrintImages = true;
			}

			int animation_sprites_per_line = 0;
			// skip redrawing the sprites once
			if (this.game.skipRedraw) {
				this.game.skipRedraw = false;
				canvasCopy = canvas;
			} else {
				if (mustPrintImages) {
					Bitmap mostRecentScreenGrab = null;
					for (final Sprite bob : bobListCopy) {
						// Orders 6 to 9 count as animation sprites. Whether any are present
						// decides between overlays and labels, and between the Zero and One
						// edit-text tasks.
						if (bob.getOrder() == 6 || bob.getOrder() == 7
								|| bob.getOrder() == 8 || bob.getOrder() == 9) {
							animation_sprites_per_line++;
						}
						final String file_name = bob.getFileName();
						final Bitmap image = bob.getBitmap();
						final float px = bob.getX();
						final float py = bob.getY();

						if (this.game.pendingTask != null) {
							synchronized (this.game.pendingTask) {
								this.game.handler.post(this.game.pendingTask);
								this.game.onTaskPosted();
							}
						}
						SampleProject.debugLog();
						canvas.drawBitmap(image, px, py, null);

						// A new full-screen bitmap is made for every sprite and given the previous
						// grab. After the loop, the last grab holds all sprites stacked, and it
						// becomes backBuffer.
						final Bitmap one_screen_grab = Bitmap.createBitmap(
								Math.round(this.game.screenWidth * this.game.scaleX),
								this.game.gameLayout.getHeight(),
								Bitmap.Config.ARGB_8888);
						final Bitmap image_transparent = bob.getBitmap();
						final float px_transparent = bob.getX();
						final float py_transparent = bob.getY();
						final Canvas anotherCanvas = new Canvas(one_screen_grab);
						if (mostRecentScreenGrab != null) {
							anotherCanvas.drawBitmap(mostRecentScreenGrab,
									new Matrix(), null);
						}

						switch (bob.getLayer()) {
						// Layer 99 sprites get the overlay text drawn into the grab beneath them.
						case 99:
							this.drawOverlays(anotherCanvas).drawBitmap(
									image_transparent, px_transparent,
									py_transparent, null);
							break;
						default:
							anotherCanvas.drawBitmap(image_transparent,
									px_transparent, py_transparent, null);
							break;
						}
						mostRecentScreenGrab = one_screen_grab;
					}// draw sprite end
					SampleProject.debugLog();
					// With no animation sprites, edit boxes are shown when their stored visibility
					// is 0. Otherwise they are shown when it is 1, as done by the two task
					// classes.
					if (animation_sprites_per_line <= 0) {
						this.game.hasAnimationSprites = false;
						final Set<Map.Entry<String, String>> entries = this.game.textInputs
								.getViewIds().entrySet();
						for (final Map.Entry<String, String> entry : entries) {
							final int the_key = Integer.parseInt(entry.getKey()
									.toString());
							final int entry_id = this.game.textInputs.getViewId(the_key);
							final int id = this.game.textInputs.getPosition(the_key);
							this.game.handler
									.post(new EditTextVisibilityZeroTask(
											this, entry_id, id));
						}
					} else {
						this.game.hasAnimationSprites = true;
						final int r_23_value = Integer.parseInt(this.game.registers
								.get("R23")==null?
								"0"
								: this.game.registers.get("R23"));
						final String r_4_value = this.game.registers.get("R4")==null?
								"-1" : this.game.registers.get("R4");
						final String r_4_value_loop = this.game.registers.get("I" + r_4_value)==null?
								"-1" : this.game.registers.get("I" + r_4_value);
						if (r_23_value > 0) {
							final int r_4_value_int = Integer.parseInt(r_4_value);
							final int r_4_value_loop_int = Integer
									.parseInt(r_4_value_loop);
							this.game.updateLoopRegister(r_4_value_int, r_4_value_loop_int);
						}

						final Set<Map.Entry<String, String>> entries = this.game.textInputs
								.getViewIds().entrySet();
						for (final Map.Entry<String, String> entry : entries) {
							final int the_key = Integer.parseInt(entry.getKey()
									.toString());
							final int entry_id = this.game.textInputs.getViewId(the_key);
							final int id = this.game.textInputs.getPosition(the_key);
							this.game.handler
									.post(new EditTextVisibilityOneTask(this,
											entry_id, id));
						}

					}
					// If no sprites were drawn, backBuffer becomes null, and a later reuse of it
					// draws nothing beneath the texts and layers.
					this.game.backBuffer = mostRecentScreenGrab;
					canvasCopy = canvas;
					this.game.textBlockShown = false;
				} else {
					if (this.game.backBuffer != null) {
						canvas.drawBitmap(this.game.backBuffer, 0, 0, null);
					}
					canvasCopy = canvas;
				}
			}
			// Overlays and labels are drawn after sprites so the text sits on top of them.
			if (!this.game.hasAnimationSprites) {
				canvas = this.drawOverlays(canvasCopy);
			} else {
				canvas = this.drawLabels(canvasCopy);
			}
			// for layer under screen
			for (final Sprite bob : bobListCopy_bg) {
				final String file_name = bob.getFileName();
				final Bitmap image = bob.getBitmap();
				final float px = bob.getX();
				final float py = bob.getY();
				final int order = bob.getOrder();
				// Background sprites with orders 101 to 103 can each be hidden by their own flag.
				if (order == 101 && this.game.hideLayer101) {
					// do nothing
				} else if (order == 102 && this.game.hideLayer102) {
					// do nothing
				} else if (order == 103 && this.game.hideLayer103) {
					// do nothing
				} else {
					canvas.drawBitmap(image, px, py, null);
				}
			}// End for background layer

			// for layer over screen
			if (this.game.showTopLayer) {
				for (final Sprite bob : bobListCopy_pt) {
					final Bitmap image = bob.getBitmap();
					final float px = bob.getX();
					final float py = bob.getY();
					canvas.drawBitmap(image, px, py, null);
				}
			}
		} catch (final Exception e) {
			SampleProject.debugLog();
		}

		// Darkens the positioned text boxes whose register value is 10 or more
		final HashMap<Integer, PositionedTextBox> positionedTB = new HashMap<Integer, PositionedTextBox>(
				this.game.positionedTextBoxes);
		final ArrayList<Integer> positionedIDs = new ArrayList<Integer>(
				this.game.positionedTextBoxIds);
		for (final int textBoxId : positionedIDs) {
			final String _i_value = "I" + textBoxId;
			if (Integer.parseInt(this.game.registers.get(_i_value)==null?
					"0"
					: this.game.registers.get(_i_value)) >= 10) {
				final String textBoxName = String.valueOf(this.game.textBoxPrefix) + textBoxId + "_1";
				PositionedTextBox textBox = null;
				if (positionedTB.containsKey(textBoxId)) {
					textBox = positionedTB.get(textBoxId);
				}
				if (textBox != null) {
					final int x1 = textBox.getX();
					final int x2 = this.game.textBoxWidth + x1;
					final int y1 = textBox.getY();
					final int y2 = this.game.textBoxHeight + y1;
					final Paint customColor = new Paint();
					customColor.setColor(Color.BLACK);
					customColor.setAlpha(128);
					final Rect rect = new Rect(x1, y1, x2, y2);
					canvas.drawRect(rect, customColor);
				}
			}
		}

		final String _r_3_string = this.game.registers.get("R3")!=null?
				this.game.registers.get("R3") : "0";
		final int _r_3_int = Integer.parseInt(_r_3_string);
		// A positive R3 outlines one grid cell in red. Values 1 to 8 select a cell in row 1.
		// Larger values go on 8 cells a row, so 9 gives column 1 in row 2 and 17 column 1 in row 3.
		if (_r_3_int > 0) {
			int w_unit, h_unit, starting_unit;
			final Paint paint = new Paint();
			paint.setStrokeWidth(this.game.gridStrokeWidth);
			paint.setColor(Color.RED);
			if (_r_3_int <= 8) {
				starting_unit = _r_3_int;
				w_unit = this.game.gridCellWidth;
				h_unit = this.game.gridCellHeight;
				canvas.drawLine(starting_unit == 1 ? 0 : Math.round(w_unit
						* (starting_unit - 1)), 0, Math.round(w_unit
						* starting_unit), 0, paint);
				canvas.drawLine(starting_unit == 1 ? 0 : Math.round(w_unit
						* (starting_unit - 1)), h_unit, Math.round(w_unit
						* starting_unit), h_unit, paint);
				canvas.drawLine(
						starting_unit == 1 ? 0 : Math.round(w_unit
								* (starting_unit - 1)), 0,
						starting_unit == 1 ? 0 : Math.round(w_unit
								* (starting_unit - 1)), h_unit, paint);
				canvas.drawLine(
						Math.round(w_unit * starting_unit),
						0,
						Math.round(w_unit * starting_unit),
						h_unit, paint);
			} else {
				starting_unit = (_r_3_int - 1) % 8 + 1;
				final int row = (_r_3_int - 1) / 8;
				w_unit = this.game.gridCellWidth;
				h_unit = this.game.gridCellHeight;
				// 0---> row 1
				// h_unit1------> row 2
				// h_unit2------> row 3
				canvas.drawLine(starting_unit == 1 ? 0 : Math.round(w_unit
						* (starting_unit - 1)), h_unit * row, Math.round(w_unit
						* starting_unit), h_unit * row, paint);
				canvas.drawLine(starting_unit == 1 ? 0 : Math.round(w_unit
						* (starting_unit - 1)), h_unit * (row + 1), Math.round(w_unit
						* starting_unit), h_unit * (row + 1), paint);
				canvas.drawLine(
						starting_unit == 1 ? 0 : Math.round(w_unit
								* (starting_unit - 1)), h_unit * row,
						starting_unit == 1 ? 0 : Math.round(w_unit
								* (starting_unit - 1)), h_unit * (row + 1),
						paint);
				// Column 1 puts its right edge at one gridCellWidth.
				canvas.drawLine(
						starting_unit == 1 ? this.game.gridCellWidth :
							Math.round(w_unit
								* starting_unit),
						h_unit * row,
						starting_unit == 1 ? this.game.gridCellWidth :
							Math.round(w_unit
								* starting_unit),
						h_unit * (row + 1), paint);
			}
		}

		final ArrayList<String> greyRectListCopy = new ArrayList<String>(
				this.game.greyRectList);
		// Each entry splits into eight integers in the order listed below. Too few fields, or
		// non-numeric ones, throw here, outside any catch.
		for (final String _temp_string : greyRectListCopy) {
			// 0-X para
			// 1-Y para
			// 2-width
			// 3-height
			// 4-opacity
			// 5-red
			// 6-green
			// 7-blue

			final String[] _temp_array = SampleProject.splitValues(_temp_string);
			final int x_para = Integer.parseInt(_temp_array[0]);
			final int y_para = Integer.parseInt(_temp_array[1]);
			final int width = Integer.parseInt(_temp_array[2]);
			final int height = Integer.parseInt(_temp_array[3]);
			final int opacity = Integer.parseInt(_temp_array[4]);
			final int red = Integer.parseInt(_temp_array[5]);
			final int green = Integer.parseInt(_temp_array[6]);
			final int blue = Integer.parseInt(_temp_array[7]);
			final Paint paint = new Paint();
			final Rect rectangle = new Rect(x_para, y_para, x_para + width,
					y_para + height);
			paint.setARGB(opacity, red, green, blue);
			canvas.drawRect(rectangle, paint);
		}// gray rect

		// The typewriter text is drawn last, so the dialog sits above all other layers.
		this.drawTypewriterText(canvas);

	}// end onDraw

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {
		SampleProject.debugLog();
	}

	@Override
	public void surfaceCreated(final SurfaceHolder arg0) {
		SampleProject.debugLog();

		// A finished Thread cannot be started again, so after the surface is recreated a new
		// GameThread replaces the terminated one.
		if (this.game.gameThread.getState() == Thread.State.TERMINATED) {
			this.game.gameThread = new GameThread(this.game, this.getHolder(), this);
		}

		this.game.gameThread.setRunning(true);
		this.game.gameThread.start();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		boolean retry;
		this.game.gameThread.setRunning(false);
		retry = true;
		// Interrupts are swallowed and the join is retried, so the surface is never released while
		// the thread may still draw.
		while (retry) {
			try {
				this.game.gameThread.join();
				retry = false;
			} catch (final InterruptedException e) {
				// we will try it again and again...
			}
		}

		// Recycling background bitmap
		if (this.game.backgroundBitmap != null) {
			this.game.backgroundBitmap.recycle();
			this.game.clearBackground();
		}
		return;
	}

}// End gameview
