/*
 * Adds nothing to FrameLayout; its type marks the views that GameView.popup can hold.
 */
package view;

import android.content.Context;
import android.widget.FrameLayout;

/** A popup over the game: GameView.popup, closed by GameView.closePopup. */
public class PopupView extends FrameLayout {

    public PopupView(Context context) {
        super(context);
    }
}
