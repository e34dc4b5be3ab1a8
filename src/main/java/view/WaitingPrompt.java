/*
 * Adds nothing to ProgressBar; it is held in GameView.waitingPrompt while shown.
 */
package view;

import android.content.Context;
import android.widget.ProgressBar;

/** Shown while the game waits; MainActivity.setCurrentView keeps it on top. */
public class WaitingPrompt extends ProgressBar {

    public WaitingPrompt(Context context) {
        super(context);
    }
}
