/*
 * Surface view that draws every frame for the game thread and starts and stops that thread through
 * the surface callbacks. GameThread calls onDraw under the surface holder lock. It paints, in this
 * order: black fill, pending image, main sprites or the saved back buffer, overlay or label texts,
 * background-layer sprites, top sprites, dimmed text boxes, a red grid cell chosen by R3, grey
 * rectangles, then the typewriter dialog. All state lives on the shared SampleProject: registers,
 * sprite sets and text lists. Those collections are copied before iterating. EditText visibility
 * changes are posted to the game's handler rather than applied from the drawing thread.
 */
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
	 * Frame counter for the typewriter effect; one more character is revealed on each even count,
	 * and it is reset to 0 whenever there is no dialog text.
	 */
	private int textFrame = 0;

	/**
	 * Constructor
	 */
	public GameView(final SampleProject activity, final Context context) {
		// The game thread made below is only started in surfaceCreated, once a surface exists.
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
		int textX;
		int textY;
		String text;
		int red;
		int green;
		int blue;
		// Iterates snapshots, so changes to the game's lists during the loop do not affect it.
		// Labels are drawn first, then stale labels on top, each fully opaque at the shared text
		// size. The canvas is returned so callers can chain further drawing.
		final ArrayList<TextLabel> labelListCopy = new ArrayList<>(
				this.game.labelList);
		final ArrayList<TextLabel> staleLabelListCopy = new ArrayList<>(
				this.game.staleLabelList);
		for (final TextLabel label : labelListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			textX = label.getX();
			textY = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, textX, textY, customColor);
		}
		for (final TextLabel label : staleLabelListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			textX = label.getX();
			textY = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, textX, textY, customColor);
		}
		return canvas;
	}// drawLabels

	// Used to simulate typewriter text effect
	private void drawTypewriterText(final Canvas canvas) {
		// Any exception here is only logged, and the dialog is simply not drawn this frame.
		try {
			String dialog;
			dialog = this.game.currentDialog.getText();

			// Resetting textFrame makes the next dialog reveal its first character on its first
			// frame.
			if (dialog == null) {
				this.textFrame = 0;
				return;
			}
			// Starting from typedLength 0, a 10-character dialog is complete on the 19th frame, at
			// counts 0, 2, …, 18.
			if (this.textFrame % 2 == 0) {
				this.game.typedLength++;
			}
			this.textFrame++;
			final int dialogLength = dialog.length();
			// Clamps typedLength so it stops at the full length; showArrow stays true only while
			// characters remain hidden.
			this.game.typedLength = this.game.typedLength < dialogLength ? this.game.typedLength : dialogLength;
			final boolean showArrow = this.game.typedLength < dialogLength;

			dialog = this.game.typedLength < dialogLength ? dialog.substring(0, this.game.typedLength) : dialog;
			final String drawText = dialog;
			final int linespacing = this.game.textSize;
			// Five width units scaled by scaleX; if screenWidth / widthUnits is 20 and scaleX is
			// 1, the margin is 100 px.
			final int leftMargin = (int) (this.game.screenWidth / this.game.widthUnits * 5 * this.game.scaleX);
			int textY = Math.round(this.game.dialogOffsetY + Math.round(120 * this.game.scaleY)
					+ Math.round(this.game.dialogTop * this.game.scaleY));
			final Paint customColor = new Paint();
			customColor.setARGB(255, 255, 255, 255);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);

			// Wrap width leaves the left margin free on both sides.
			int mw = canvas.getWidth() - (2 * leftMargin);
			int pos = 0;
			int newPos = Integer.MAX_VALUE;
			// Explicit newlines are split first. Once none remain, breakText gives how many
			// characters fit in mw. The loop ends when it returns 0 for the empty remainder. For
			// example, "ab\ncd" draws "ab" (pos 3), then "cd" (pos 5), then stops.
			while (newPos != 0) {
				dialog = drawText.substring(pos);
				final int sIndex = dialog.indexOf("\n");
				String sToPlot;
				if (sIndex != -1) {
					// newline
					sToPlot = dialog.substring(0, sIndex);

					canvas.drawText(sToPlot, leftMargin, textY, customColor);
					textY += linespacing;
					// The extra 1 skips the newline character itself.
					pos += (sToPlot.length() + 1);
				} else {
					newPos = customColor.breakText(dialog, true, mw, null);
					if (newPos != 0) {
						sToPlot = drawText.substring(pos, pos + newPos);
						canvas.drawText(sToPlot, leftMargin, textY, customColor);
						textY += linespacing;
						pos += newPos;
					}
				}
			}
			// textFrame was already incremented, so the typing sound plays on the frames between
			// character reveals, only while text is still being typed.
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

		int textX;
		int textY;
		String text;
		int red;
		int green;
		int blue;
		// Same snapshot approach as drawLabels; overlay, stale and extra overlay lists are drawn
		// in that order, each later list on top.
		final ArrayList<TextLabel> overlayListCopy = new ArrayList<>(
				this.game.overlayList);
		final ArrayList<TextLabel> staleOverlayListCopy = new ArrayList<>(
				this.game.staleOverlayList);
		final ArrayList<TextLabel> extraOverlayListCopy = new ArrayList<>(
				this.game.extraOverlayList);
		for (final TextLabel label : overlayListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			textX = label.getX();
			textY = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, textX, textY, customColor);
		}
		for (final TextLabel label : staleOverlayListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			textX = label.getX();
			textY = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, textX, textY, customColor);
		}
		for (final TextLabel label : extraOverlayListCopy) {
			red = label.getRed();
			green = label.getGreen();
			blue = label.getBlue();
			text = label.getText();
			textX = label.getX();
			textY = label.getY();
			final Paint customColor = new Paint();
			customColor.setARGB(255, red, green, blue);
			customColor.setTextSize(this.game.textSize);
			customColor.setTypeface(Typeface.DEFAULT);
			customColor.setAntiAlias(true);
			canvas.drawText(text, textX, textY, customColor);
		}
		return canvas;
	}// drawOverlays

	@Override
	public void onDraw(Canvas canvas) {
		Canvas canvasCopy;
		// Each frame starts from black; the pending image is drawn first so everything after lies
		// over it.
		canvas.drawColor(Color.BLACK);

		if (this.game.hasPendingImage) {
			this.game.drawPendingImage(canvas);
		}

		if (!SampleProject.windowFocused) {
			this.onWindowFocusChanged(true);
		}

		try {

			// The TreeSet copies iterate in Sprite.compareTo order: ascending layer, and within a
			// layer higher order first.
			final TreeSet<Sprite> spritesCopy = new TreeSet<
					Sprite>(this.game.sprites);

			final TreeSet<Sprite> backgroundSpritesCopy = new TreeSet<
					Sprite>(this.game.backgroundSprites);

			final TreeSet<Sprite> topSpritesCopy = new TreeSet<
					Sprite>(this.game.topSprites);

			// A full sprite redraw happens in three cases: while waiting for a key with a text
			// block shown, when the row has no key or map wait and no key is awaited, or when R22
			// is 1 and no key is awaited. Otherwise the saved back buffer is reused. A missing R22
			// counts as 0.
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

			// Counts sprites of order 6 to 9; any such sprite switches the frame to label text and
			// the position-1 text inputs.
			int animationSprites = 0;
			// skip redrawing the sprites once
			if (this.game.skipRedraw) {
				// skipRedraw is consumed once; that frame gets neither sprites nor back buffer
				// beneath the texts.
				this.game.skipRedraw = false;
				canvasCopy = canvas;
			} else {
				if (mustPrintImages) {
					Bitmap mostRecentScreenGrab = null;
					// Each sprite is drawn live, and also onto a fresh full-width bitmap that
					// first copies the previous grab. With three sprites, three bitmaps are made
					// and the last holds all three stacked; that last one becomes the back buffer.
					for (final Sprite sprite : spritesCopy) {
						if (sprite.getOrder() == 6 || sprite.getOrder() == 7
								|| sprite.getOrder() == 8 || sprite.getOrder() == 9) {
							animationSprites++;
						}
						final Bitmap image = sprite.getBitmap();
						final float px = sprite.getX();
						final float py = sprite.getY();

						// The pending task is checked, and posted under its own lock, on every
						// sprite iteration.
						if (this.game.pendingTask != null) {
							synchronized (this.game.pendingTask) {
								this.game.handler.post(this.game.pendingTask);
								this.game.onTaskPosted();
							}
						}
						SampleProject.debugLog();
						canvas.drawBitmap(image, px, py, null);

						final Bitmap screenGrab = Bitmap.createBitmap(
								Math.round(this.game.screenWidth * this.game.scaleX),
								this.game.gameLayout.getHeight(),
								Bitmap.Config.ARGB_8888);
						final Canvas anotherCanvas = new Canvas(screenGrab);
						if (mostRecentScreenGrab != null) {
							anotherCanvas.drawBitmap(mostRecentScreenGrab,
									new Matrix(), null);
						}

						// For layer 99 the back-buffer copy gets the overlay texts first and the
						// sprite over them.
						switch (sprite.getLayer()) {
						case 99:
							this.drawOverlays(anotherCanvas).drawBitmap(
									image, px, py, null);
							break;
						default:
							anotherCanvas.drawBitmap(image, px, py, null);
							break;
						}
						mostRecentScreenGrab = screenGrab;
					}// draw sprite end
					SampleProject.debugLog();
					// hasAnimationSprites keeps its value for later frames that reuse the back
					// buffer, and it picks overlays or labels below.
					if (animationSprites <= 0) {
						this.game.hasAnimationSprites = false;
						final Set<Map.Entry<String, Integer>> entries = this.game.textInputs
								.getViewIds().entrySet();
						for (final Map.Entry<String, Integer> entry : entries) {
							// View-id keys must be numeric strings; otherwise the parse throws and
							// the catch below skips the rest of this block.
							final int key = Integer.parseInt(entry.getKey());
							final int viewId = this.game.textInputs.getViewId(key);
							final int position = this.game.textInputs.getPosition(key);
							this.game.handler
									.post(new EditTextVisibilityZeroTask(
											this, viewId, position));
						}
					} else {
						this.game.hasAnimationSprites = true;
						// When R23 is positive, R4 selects an item register: R4 "3" with I3 "7"
						// calls updateLoopRegister(3, 7). A missing R4 or item value becomes -1.
						final int r23 = Integer.parseInt(this.game.registers
								.get("R23")==null?
								"0"
								: this.game.registers.get("R23"));
						final String r4 = this.game.registers.get("R4")==null?
								"-1" : this.game.registers.get("R4");
						final String itemValue = this.game.registers.get("I" + r4)==null?
								"-1" : this.game.registers.get("I" + r4);
						if (r23 > 0) {
							this.game.updateLoopRegister(Integer.parseInt(r4), Integer.parseInt(itemValue));
						}

						final Set<Map.Entry<String, Integer>> entries = this.game.textInputs
								.getViewIds().entrySet();
						for (final Map.Entry<String, Integer> entry : entries) {
							final int key = Integer.parseInt(entry.getKey());
							final int viewId = this.game.textInputs.getViewId(key);
							final int position = this.game.textInputs.getPosition(key);
							this.game.handler
									.post(new EditTextVisibilityOneTask(this,
											viewId, position));
						}

					}
					// If no sprites were drawn, backBuffer becomes null, and a later reuse of it
					// draws nothing beneath the texts and layers.
					this.game.backBuffer = mostRecentScreenGrab;
					canvasCopy = canvas;
					// Clearing textBlockShown means the next frame still waiting for a key reuses
					// this back buffer instead of redrawing.
					this.game.textBlockShown = false;
				} else {
					// Reused frames paste the saved composite at the origin instead of drawing
					// each sprite.
					if (this.game.backBuffer != null) {
						canvas.drawBitmap(this.game.backBuffer, 0, 0, null);
					}
					canvasCopy = canvas;
				}
			}
			if (!this.game.hasAnimationSprites) {
				canvas = this.drawOverlays(canvasCopy);
			} else {
				canvas = this.drawLabels(canvasCopy);
			}
			// for layer under screen
			for (final Sprite sprite : backgroundSpritesCopy) {
				final Bitmap image = sprite.getBitmap();
				final float px = sprite.getX();
				final float py = sprite.getY();
				final int order = sprite.getOrder();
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
				for (final Sprite sprite : topSpritesCopy) {
					final Bitmap image = sprite.getBitmap();
					final float px = sprite.getX();
					final float py = sprite.getY();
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
		// The register checked is "I" plus the box id, missing counting as 0. A qualifying box
		// gets a half-transparent black rectangle of textBoxWidth by textBoxHeight at its
		// position. Ids with no stored box are skipped.
		for (final int textBoxId : positionedIDs) {
			final String itemRegister = "I" + textBoxId;
			if (Integer.parseInt(this.game.registers.get(itemRegister)==null?
					"0"
					: this.game.registers.get(itemRegister)) >= 10) {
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

		final String r3String = this.game.registers.get("R3")!=null?
				this.game.registers.get("R3") : "0";
		// A missing R3 reads as 0, so no cell is outlined.
		final int r3 = Integer.parseInt(r3String);
		// A positive R3 outlines one grid cell in red. Values 1 to 8 select a cell in row 1.
		// Larger values go on 8 cells a row, so 9 gives column 1 in row 2 and 17 column 1 in row 3.
		if (r3 > 0) {
			int cellWidth, cellHeight, column;
			final Paint paint = new Paint();
			paint.setStrokeWidth(this.game.gridStrokeWidth);
			paint.setColor(Color.RED);
			if (r3 <= 8) {
				column = r3;
				cellWidth = this.game.gridCellWidth;
				cellHeight = this.game.gridCellHeight;
				// Top, bottom, left and right edges in turn; with cellWidth 100 and R3 3 the cell
				// spans x 200 to 300 and y 0 to cellHeight.
				canvas.drawLine(column == 1 ? 0 : Math.round(cellWidth
						* (column - 1)), 0, Math.round(cellWidth
						* column), 0, paint);
				canvas.drawLine(column == 1 ? 0 : Math.round(cellWidth
						* (column - 1)), cellHeight, Math.round(cellWidth
						* column), cellHeight, paint);
				canvas.drawLine(
						column == 1 ? 0 : Math.round(cellWidth
								* (column - 1)), 0,
						column == 1 ? 0 : Math.round(cellWidth
								* (column - 1)), cellHeight, paint);
				canvas.drawLine(
						Math.round(cellWidth * column),
						0,
						Math.round(cellWidth * column),
						cellHeight, paint);
			} else {
				// Row is zero-based: R3 10 gives column 2, row 1, so with cellWidth 100 the
				// outline spans x 100 to 200 and y cellHeight to 2 × cellHeight.
				column = (r3 - 1) % 8 + 1;
				final int row = (r3 - 1) / 8;
				cellWidth = this.game.gridCellWidth;
				cellHeight = this.game.gridCellHeight;
				// 0---> row 1
				// cellHeight*1---> row 2
				// cellHeight*2---> row 3
				canvas.drawLine(column == 1 ? 0 : Math.round(cellWidth
						* (column - 1)), cellHeight * row, Math.round(cellWidth
						* column), cellHeight * row, paint);
				canvas.drawLine(column == 1 ? 0 : Math.round(cellWidth
						* (column - 1)), cellHeight * (row + 1), Math.round(cellWidth
						* column), cellHeight * (row + 1), paint);
				canvas.drawLine(
						column == 1 ? 0 : Math.round(cellWidth
								* (column - 1)), cellHeight * row,
						column == 1 ? 0 : Math.round(cellWidth
								* (column - 1)), cellHeight * (row + 1),
						paint);
				// Column 1 puts its right edge at one gridCellWidth.
				canvas.drawLine(
						column == 1 ? this.game.gridCellWidth :
							Math.round(cellWidth
								* column),
						cellHeight * row,
						column == 1 ? this.game.gridCellWidth :
							Math.round(cellWidth
								* column),
						cellHeight * (row + 1), paint);
			}
		}

		final ArrayList<String> greyRectListCopy = new ArrayList<String>(
				this.game.greyRectList);
		for (final String rectEntry : greyRectListCopy) {
			// 0-X para
			// 1-Y para
			// 2-width
			// 3-height
			// 4-opacity
			// 5-red
			// 6-green
			// 7-blue

			final String[] values = SampleProject.splitValues(rectEntry);
			// A short or non-numeric entry throws here, outside the earlier try, and leaves onDraw
			// before the dialog is drawn.
			final int x = Integer.parseInt(values[0]);
			final int y = Integer.parseInt(values[1]);
			final int width = Integer.parseInt(values[2]);
			final int height = Integer.parseInt(values[3]);
			final int opacity = Integer.parseInt(values[4]);
			final int red = Integer.parseInt(values[5]);
			final int green = Integer.parseInt(values[6]);
			final int blue = Integer.parseInt(values[7]);
			final Paint paint = new Paint();
			final Rect rectangle = new Rect(x, y, x + width,
					y + height);
			// The opacity field is used as the alpha channel.
			paint.setARGB(opacity, red, green, blue);
			canvas.drawRect(rectangle, paint);
		}// gray rect

		// Dialog text is drawn last, so it sits above every other layer.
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

		// A Thread can be started only once, so a thread that finished with an earlier surface is
		// replaced before starting.
		if (this.game.gameThread.getState() == Thread.State.TERMINATED) {
			this.game.gameThread = new GameThread(this.game, this.getHolder(), this);
		}

		this.game.gameThread.setRunning(true);
		this.game.gameThread.start();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		boolean retry;
		// Clears the run flag, then joins until the loop has exited, retrying on interrupt, so no
		// frame is drawn after the surface is gone.
		this.game.gameThread.setRunning(false);
		retry = true;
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
			// The bitmap is recycled before the game drops its background reference.
			this.game.backgroundBitmap.recycle();
			this.game.clearBackground();
		}
		return;
	}

}// End gameview
