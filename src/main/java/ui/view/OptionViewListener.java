package ui.view;

/**
 * Receives the option view's actions: back to main, exit and how to play.
 */
public interface OptionViewListener {

    /**
     * Called for "Back to main".
     */
    void onCancel();

    /**
     * Called for "Exit".
     */
    void onConfirm();

    /**
     * Called for "How to play".
     */
    void onHowToPlay();
}
