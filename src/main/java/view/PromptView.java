/*
 * Builds a dimmed full-screen layer holding a centred box with the message above one button, and a
 * click on that button calls MainActivity.exitApp.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.sanguo.baiduweb.MainActivity;
import com.zendarel.sanguo.baiduweb.R;

import migupak.core.TextRes;

/**
 * Asks the player whether to leave: its text and a confirm button in a box over the dimmed game.
 * Confirming leaves the game; the back key closes the prompt.
 */
public class PromptView extends PopupView implements View.OnClickListener {

    public PromptView(Context context, String text) {
        super(context);
        // An alpha of 0x99 is 153 of 255, so the game shows through about 60% black.
        setBackgroundColor(0x99000000);
        // Touches on the dimmed area stay with the prompt.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFF2E3A55);
        // Padding is in pixels: 48 left and right, 32 top and bottom.
        box.setPadding(48, 32, 48, 32);

        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        // The size is in scaled pixels, the unit setTextSize takes by default.
        message.setTextSize(20);
        box.addView(message);

        Button confirm = new Button(context);
        confirm.setText(TextRes.get(R.string.TEXT_OK));
        confirm.setOnClickListener(this);
        // The message is child 0 and the button child 1 of the box; callers find the button by
        // that index.
        box.addView(confirm);

        addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has this listener, so any click here means leave.
        MainActivity.exitApp();
    }
}
