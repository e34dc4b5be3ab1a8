/*
 * Adds nothing to ScreenView; its type alone changes how back is handled.
 */
package view;

import android.content.Context;

/** A screen that holds the player until it is closed; closing it uses up a back press. */
public class ModalScreen extends ScreenView {

    public ModalScreen(Context context, int screenId) {
        super(context, screenId);
    }
}
