/*
 * Drives MainActivity under Robolectric and checks the layout and services after start, how
 * screens, the waiting prompt and the leave prompt stack in mainLayout, the keys, touch, music
 * across the lifecycle and the screen broadcasts. Most checks read static fields, so each test
 * resets them first.
 */
package com.zendarel.sanguo.baiduweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.duoku.platform.DkPlatform;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import migupak.core.GameConfig;
import migupak.core.GameSettings;
import migupak.core.GameView;
import migupak.core.SoundManager;
import migupak.core.Util;
import view.ModalScreen;
import view.PromptView;
import view.ScreenView;
import view.WaitingPrompt;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Statics keep their values from one test to the next in the same run, so a popup or
        // screen left over by an earlier test would change the child counts asserted below.
        GameView.popup = null;
        GameView.waitingPrompt = null;
        MainActivity.currentView = null;
        GameSettings.musicOn = true;
        GameSettings.soundOn = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private boolean key(int keyCode) {
        // Calls onKeyDown directly; its return tells whether the activity consumed the key.
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startLaysOutTheGameAndStartsItsServices() {
        // The game view is child 0, and screens and popups stack above it.
        assertSame(MainActivity.gameView, MainActivity.mainLayout.getChildAt(0));
        assertSame(MainActivity.mainLayout, activity.findViewById(R.id.mainLayout));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.zendarel.sanguo.baiduweb.PushService", service.getAction());
        assertEquals(activity.getPackageName(), service.getPackage());
        // Stays suspended while the game runs; destroying the activity clears it, as the lifecycle
        // test shows.
        assertTrue(PushService.suspended);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // 600000 ms is a 10 minute repeating alarm.
        assertEquals(600000L, alarms.getNextScheduledAlarm().interval);
        assertTrue(GameConfig.effectsEnabled);
        assertTrue(DkPlatform.suspendWindowCallBack instanceof SuspendWindowCallback);
        // The statistics start event is the first line logged under that tag.
        assertTrue(ShadowLog.getLogsForTag("XrzgameTongji").get(0).msg.startsWith("start"));
    }

    @Test
    public void screensStackBelowTheWaitingPrompt() {
        ScreenView main = new ScreenView(activity, 1);
        MainActivity.setCurrentView(main);
        // Index 1 puts the screen right above the game view, and screen id 1 sets mainScreenShown.
        assertSame(main, MainActivity.mainLayout.getChildAt(1));
        assertTrue(GameView.mainScreenShown);

        WaitingPrompt waiting = new WaitingPrompt(activity);
        GameView.waitingPrompt = waiting;
        MainActivity.mainLayout.addView(waiting);
        ScreenView other = new ScreenView(activity, 2);
        // Replacing the screen removes the old one and inserts the new one below the waiting
        // prompt: game view, screen and prompt make three children.
        MainActivity.setCurrentView(other);
        ViewGroup layout = MainActivity.mainLayout;
        assertEquals(3, layout.getChildCount());
        assertSame(other, layout.getChildAt(1));
        assertSame(waiting, layout.getChildAt(2));
        assertFalse(GameView.mainScreenShown);

        // null removes the current screen without a replacement, leaving the game view and the
        // waiting prompt.
        MainActivity.setCurrentView(null);
        assertEquals(2, layout.getChildCount());
        assertNull(MainActivity.currentView);
    }

    @Test
    public void backAsksToLeaveAndConfirmingExits() {
        if (SoundManager.soundPool != null) {
            // The pool is static and may still hold sounds played by earlier tests.
            shadowOf(SoundManager.soundPool).clearPlayed();
        }
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        // Sound 8 was only asked to load, so the test completes the load to let the listener play
        // it.
        shadowOf(SoundManager.soundPool).notifyResourceLoaded(R.raw.sound8, true);
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.sound8));
        PromptView prompt = (PromptView) GameView.popup;
        assertSame(prompt, MainActivity.mainLayout.getChildAt(MainActivity.mainLayout.getChildCount() - 1));

        ViewGroup box = (ViewGroup) prompt.getChildAt(0);
        // Child 1 of the box is the confirm button.
        box.getChildAt(1).performClick();
        assertEquals(99, GameView.gameState);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backClosesScreensAndPromptsFirst() {
        MainActivity.setCurrentView(new ModalScreen(activity, 20010));
        // Back closes a modal screen without any prompt, leaving only the game view.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(1, MainActivity.mainLayout.getChildCount());
        assertNull(GameView.popup);

        MainActivity.setCurrentView(new ScreenView(activity, 20044));
        // For a plain screen, back opens the leave prompt and two children remain.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(2, MainActivity.mainLayout.getChildCount());
        assertTrue(GameView.popup instanceof PromptView);

        // A further back press closes the prompt instead of confirming it.
        key(KeyEvent.KEYCODE_BACK);
        assertNull(GameView.popup);
        assertEquals(1, MainActivity.mainLayout.getChildCount());
    }

    @Test
    public void volumeKeysStepAndSaveTheVolume() {
        GameSettings.volume = 5;
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, GameSettings.volume);
        assertEquals(6, activity.getSharedPreferences("settings", 0).getInt("volume", -1));
        // Cleared so that the next assertion can only pass if the new activity reads the saved
        // value.
        GameSettings.volume = 0;
        // A later start reads the saved settings back.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, GameSettings.volume);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, GameSettings.volume);

        GameSettings.musicOn = false;
        GameSettings.soundOn = false;
        // With music and sound both off, volume up leaves the volume at 5.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(5, GameSettings.volume);

        MainActivity.gameView.setClickable(true);
        // Camera is consumed but does not press the game view, while Enter does.
        assertTrue(key(KeyEvent.KEYCODE_CAMERA));
        assertFalse(MainActivity.gameView.isPressed());
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(MainActivity.gameView.isPressed());
    }

    @Test
    public void cpuFrequencyIsReadAsCatPrintsIt() {
        // The value is followed by a newline and zero bytes, which trim drops; an empty string is
        // not a number and gives the fallback.
        assertEquals(1800000, Util.parseInt("1800000\n\0\0\0", 0));
        assertEquals(0, Util.parseInt("", 0));
    }

    @Test
    public void touchReachesTheGameView() {
        MainActivity.gameView.setClickable(true);
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) given to the activity reaches the game view, which records the
        // time and turns pressed.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(GameView.lastTouchTime > 0);
        assertTrue(MainActivity.gameView.isPressed());
    }

    @Test
    public void lifecycleStopsAndRestartsMusicAndReleasesAtTheEnd() {
        // Every source reports a 100 ms length and no preparation delay, so MediaPlayer.create can
        // prepare track 1 at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SoundManager.musicId = 1;
        SoundManager.playMusic();
        assertTrue(SoundManager.musicPlayer.isPlaying());

        controller.pause();
        assertFalse(SoundManager.musicPlayer.isPlaying());
        controller.resume();
        assertTrue(SoundManager.musicPlayer.isPlaying());

        // The app's process is no longer in front.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        // With no running process listed, the stop sees the app as gone from the foreground.
        controller.pause().stop();
        assertFalse(MainActivity.appInForeground);
        // destroy lifts the push service's suspension, removes the suspend window callback and
        // unregisters the screen receiver.
        controller.destroy();
        assertFalse(PushService.suspended);
        assertNull(DkPlatform.suspendWindowCallBack);
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void screenOffAndOnFollowTheScreen() {
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts reach receivers through the main looper, so it is run until idle before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.resumed);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.resumed);
    }
}
