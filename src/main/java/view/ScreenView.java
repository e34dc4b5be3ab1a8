/*
 * A FrameLayout tagged with a screen id; showing id 1 sets GameView.mainScreenShown, and showing
 * any other id clears it.
 */
package view;

import android.content.Context;
import android.widget.FrameLayout;

/** A game screen that MainActivity.setCurrentView places over the GameView. */
public class ScreenView extends FrameLayout {

    public int screenId;

    public ScreenView(Context context, int screenId) {
        super(context);
        this.screenId = screenId;
    }
}
