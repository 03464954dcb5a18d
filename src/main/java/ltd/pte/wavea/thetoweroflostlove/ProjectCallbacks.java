package ltd.pte.wavea.thetoweroflostlove;

/**
 * Actions the project runs when it starts, resumes and shows How to play.
 */
public interface ProjectCallbacks {

	void onStartAction();

	void onResumeAction();

	void onHowToPlay();
}
