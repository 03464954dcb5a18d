package ltd.pte.wavea.thetoweroflostlove;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Arrays;

/**
 * Handling the thread that will do the actual drawing to the canvas
 */
final class GameThread extends Thread {

	/** Running the threads continuously */
	private volatile boolean running = false;

	/** required to operate surface */
	private GameView view;

	/** Game Screen object */
	final SampleProject game;

	/**
	 * Constructor
	 */
	public GameThread(final SampleProject activity, final SurfaceHolder surfaceHolder, final GameView panel) {
		super();

		this.game = activity;
		// The holder is stored on the game object, and the draw loop locks and synchronizes on
		// that shared holder.
		this.game.surfaceHolder = surfaceHolder;
		this.view = panel;
	}// Constructor

	/**
	 * Starts or stops the loop
	 */
	public final void setRunning(final boolean run) {
		this.running = run;
	}

	/**
	 * The thread is always looping
	 */
	@Override
	public final void run() {
		Canvas lockedCanvas;
		FrameLimiter limiter;
		limiter = new FrameLimiter();
		boolean shouldDraw = true;

		while (this.running) {

			/**
			 * Finite State Automata
			 */
			lockedCanvas = null;

			this.game.exitLoop = false;
			// Drawing and interpreting happen only on frames the limiter allows, so script
			// execution is also paced by the frame rate.
			if (shouldDraw && this.game.drawingEnabled) {
				try {
					// lockCanvas may return null while the surface is unavailable. The load state
					// and the interpreter still advance in that case.
					lockedCanvas = this.game.surfaceHolder.lockCanvas();
					synchronized (this.game.surfaceHolder) {
						if (lockedCanvas != null) {
							this.game.prepareFrame();
							this.view.onDraw(lockedCanvas);
							SampleProject.finishFrame();
						}// canvas!=null

						// Advance the loading state
						switch (this.game.loadState) {
						case 1:
							SampleProject.debugLog();
							this.game.loadScript();
							this.game.sortedSceneRows = this.game.sceneRows.clone();
							Arrays.sort(this.game.sortedSceneRows);
							this.game.scriptRow = -1;

							this.game.loadState = 2;
							break;
						case 2:
							// Start with the first scene
							SampleProject.debugLog();
							this.game.sceneChanged = true;
							// Case 2 deliberately falls through into case 3, so the first scene
							// runs in the same frame it is selected.
							this.game.scriptRow = this.game.sceneRows[0];

							SampleProject.debugLog();

							// Interpreter Enter Scene
							this.game.loadState = 3;
						case 3:

							 // While still in SCENE
							if (this.game.sceneChanged) {
								SampleProject.debugLog();
								this.game.sceneChanged = false;
								this.game.runScene(this.game.scriptRow);
							}
							break;
						}// End Switch

						if (!this.game.waitingForKey && !this.game.interpreterPaused) {
							this.game.interpreterRunning = true;
							SampleProject.debugLog();

							// Script lines run one after another until a line sets waitingForKey,
							// drawImageFlag or exitLoop. scriptRow must stay within
							// scriptLineTable.
							while (true) {
								if (!this.game.waitingForKey && !this.game.drawImageFlag
										&& !this.game.exitLoop) {
									this.game.scriptRow++;
									SampleProject.debugLog();

									this.game
											.analyzeLine(this.game
													.readScriptLine(
															this.game.scriptLineTable[this.game.scriptRow][0],
															this.game.scriptLineTable[this.game.scriptRow][1]));
								} else {
									break;
								}
							}//While Loop
							// If Draw Image Flag is Set
							if (this.game.drawImageFlag)
							{
								this.game.drawImageFlag = false;
								SampleProject.onImageDrawn();
								this.game.drawCount++;
							}
						}
					}//Synchronized
				} finally {
					/**
					 * Render the game canvas buffer
					 */
					if (lockedCanvas != null) {
						this.game.surfaceHolder.unlockCanvasAndPost(lockedCanvas);
					}
				}
			}// Should Draw

			shouldDraw = limiter.shouldRender();
		}// running
	}// run
}// Game Thread end
