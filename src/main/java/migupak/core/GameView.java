/*
 * A plain black View that holds the game's shared state as statics and manages the one popup and
 * menu layered above it in MainActivity.mainLayout. showPrompt and closePopup remove the old popup
 * before they add or clear, so these calls leave at most one popup in mainLayout.
 */
package migupak.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zendarel.sanguo.baiduweb.MainActivity;

import view.PopupView;
import view.PromptView;
import view.WaitingPrompt;

/**
 * The game's own view, always the first child of MainActivity.mainLayout. The game's state that
 * the host reads and sets is kept in its static fields.
 */
public class GameView extends View {

    /**
     * Reads 99 after the player confirms leaving in a PromptView.
     */
    public static int gameState = 0;
    public static boolean mainScreenShown = false;
    public static WaitingPrompt waitingPrompt = null;
    public static PopupView popup = null;
    /**
     * A touch passed to MainActivity.onTouchEvent sets this above 0.
     */
    public static long lastTouchTime = 0L;
    public static boolean sdkLoggedIn = false;
    public View menu = null;

    public GameView(Context context, int type) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Waits sleepMS milliseconds; an interrupt just ends the wait early. */
    public static void sleep(long sleepMS) {
        try {
            Thread.sleep(sleepMS);
        } catch (InterruptedException e) {
        }
    }

    /** Shows the prompt as the popup, above everything in mainLayout, in place of an open popup. */
    public static void showPrompt(PromptView prompt) {
        if (popup != null) {
            MainActivity.mainLayout.removeView(popup);
        }
        popup = prompt;
        // Added last, so it draws above the game view and any screen.
        MainActivity.mainLayout.addView(prompt, MainActivity.layoutParams);
    }

    /** Takes the open menu and popup off the screen. */
    public static void closePopup() {
        GameView view = MainActivity.gameView;
        // Both nulls are checked so that closing with nothing open does nothing.
        if (view != null && view.menu != null) {
            MainActivity.mainLayout.removeView(view.menu);
            view.menu = null;
        }
        if (popup != null) {
            MainActivity.mainLayout.removeView(popup);
            popup = null;
        }
    }
}
