package ltd.pte.wavea.thetoweroflostlove;

/**
 * Actions the project runs when it starts, resumes and refreshes.
 */
public interface ProjectCallbacks {

	void onStartAction();

	void onResumeAction();

	void onRefresh();
}
