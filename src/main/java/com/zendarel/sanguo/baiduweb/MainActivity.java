/*
 * Hosts the game. onCreate sets up a fullscreen window, starts the push service and alarm, builds
 * a FrameLayout holding the GameView, turns down effects on slow or low-memory devices, and
 * initializes the platform SDK and the tongji reporter. Most shared state lives in public statics
 * such as instance, mainLayout, gameView and currentView, so onCreate must run before
 * setCurrentView, handleBackKey or exitApp. setCurrentView swaps screens while keeping the waiting
 * prompt on top. SDK login, payment and each tongji report are posted to the UI thread as small
 * Runnables by the methods at the end.
 */
package com.zendarel.sanguo.baiduweb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.xrzgame.sdk.tongji.XrzgameTongji;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import migupak.app.AppHelper;
import migupak.core.GameClient;
import migupak.core.GameConfig;
import migupak.core.GameSettings;
import migupak.core.GameView;
import migupak.core.SoundManager;
import migupak.core.TextRes;
import migupak.core.Util;
import migupak.device.MemoryUtil;

import view.ModalScreen;
import view.PromptView;
import view.ScreenView;
import view.WaitingPrompt;

public class MainActivity extends Activity {

    public static String logTag = "MMO_MIGU";
    public static boolean resumed = true;
    public static FrameLayout mainLayout = null;
    public static FrameLayout.LayoutParams layoutParams = null;
    public static Resources resources = null;
    /**
     * The screen last passed to setCurrentView; it is removed from mainLayout when the next one is
     * set.
     */
    public static ScreenView currentView = null;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static MainActivity instance = null;
    public static GameView gameView = null;
    /**
     * Set in onCreate when the first CPU reports a maximum frequency above 0 but below 750000.
     */
    public static boolean lowEndDevice = false;
    /**
     * Cleared in onStop when no foreground process carries this package's name.
     */
    public static boolean appInForeground = true;
    public static boolean debugMode = false;
    /**
     * Set after the connection is dropped, by LoginCallback on state code 1004 and by
     * SuspendWindowCallback on state code 2005.
     */
    public static boolean needsRelogin = true;
    public static long startTime = -1L;
    XrzgameTongji tongji = null;
    public AppHelper appHelper = null;
    private boolean initialized = false;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private BroadcastReceiver timeTickReceiver = new PushBroadcast();

    /**
     * Drops the connection, waits 500 ms, sets GameView.gameState to 99 and finishes the activity,
     * then kills the process, so nothing after this call runs.
     */
    public static void exitApp() {
        GameClient.disconnect();
        GameView.sleep(500L);
        GameView.gameState = 99;
        instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The old screen is removed only when the layout holds more than gameView, so the first call
     * removes nothing. A null newView clears currentView without adding anything. mainScreenShown
     * becomes true only for screenId 1.
     */
    public static void setCurrentView(ScreenView newView) {
        int childCount = mainLayout.getChildCount();
        if (childCount > 1) {
            mainLayout.removeView(currentView);
        }

        WaitingPrompt waitingPrompt = GameView.waitingPrompt;
        currentView = newView;

        if (newView != null) {
            // childCount is the count before the removal, so childCount - 2 places the new screen
            // just below the topmost child. Example: [gameView, old, prompt] has count 3; removing
            // old leaves [gameView, prompt], and inserting at 1 gives [gameView, new, prompt],
            // keeping the waiting prompt on top.
            if (waitingPrompt != null && childCount > 2) {
                mainLayout.addView(currentView, childCount - 2, layoutParams);
            } else {
                mainLayout.addView(currentView, layoutParams);
            }
            if (currentView.screenId != 1) {
                GameView.mainScreenShown = false;
            } else {
                GameView.mainScreenShown = true;
            }
        }
    }

    /**
     * Runs cat on the first CPU's cpufreq file and hands the text to Util.parseInt with 0 as its
     * second argument. An IOException keeps whatever text was read; the stream is closed in
     * finally either way.
     */
    private static int readCpuMaxFreq() {
        String output = "";
        InputStream in = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            Process process = new ProcessBuilder(args).start();
            in = process.getInputStream();

            byte[] buffer = new byte[24];
            while (in.read(buffer) != -1) {
                output = output + new String(buffer);
            }

        } catch (IOException e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
        }

        return Util.parseInt(output, 0);
    }

    /**
     * First removes every ScreenView with screenId 20010 or 20044; if a removed one is a
     * ModalScreen, the press is used up. Otherwise it plays sound 8 and closes the open menu or
     * popup. Only when neither is open does it show the logout prompt.
     */
    private static void handleBackKey() {
        boolean pressUsed = false;
        // Walks from the top child down, so a removal does not shift the indexes still to be
        // visited.
        for (int i = mainLayout.getChildCount() - 1; i >= 0; --i) {
            View v = mainLayout.getChildAt(i);
            if (!(v instanceof ScreenView)) {
                continue;
            }
            ScreenView screen = (ScreenView) v;
            if (screen.screenId == 20010 || screen.screenId == 20044) {
                mainLayout.removeView(v);
                if (v instanceof ModalScreen) {
                    pressUsed = true;
                }
            }
        }
        if (pressUsed) {
            return;
        }

        SoundManager.playSound(8, 0);
        if (gameView.menu != null || GameView.popup != null) {
            GameView.closePopup();
            return;
        }

        PromptView prompt = new PromptView(instance.getApplicationContext(), TextRes.get(R.string.TEXT_ASK_LOGOUT));
        GameView.showPrompt(prompt);
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first so network code started later in the process prefers IPv4.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");

        super.onCreate(savedInstanceState);
        MainActivity.instance = this;

        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(this.screenReceiver, filter);

        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = getWindowManager().getDefaultDisplay();
        // Read once here; onConfigurationChanged only calls super, so these are not refreshed.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The window pans to keep the focused field visible instead of resizing the game surface.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        resources = getResources();
        this.appHelper = new AppHelper(getApplicationContext());

        // Starts PushService and sets its suspended flag so its thread idles while this activity
        // lives; onDestroy clears the flag.
        Intent intent = new Intent(
                "com.zendarel.sanguo.baiduweb.PushService");
        intent.setPackage(getPackageName());
        startService(intent);
        PushService.suspended = true;

        // TIME_TICK is delivered only to receivers registered in code, so it cannot be declared in
        // the manifest. Unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);

        registerReceiver(this.timeTickReceiver, intentFilter);
        PushBroadcast.scheduleAlarm(this);

        this.setContentView(R.layout.main);
        // gameView must exist before it is added to mainLayout and before onKeyDown and
        // onTouchEvent forward events to it.
        gameView = new GameView(this.getApplicationContext(), 2);

        mainLayout = (FrameLayout) this.findViewById(R.id.mainLayout);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(gameView, layoutParams);

        int maxFreq = readCpuMaxFreq();
        Log.d(logTag, "xxxxxxxxxxxxxxxxxxxxxxx cpu=" + maxFreq);
        // A result of 0 means the frequency could not be read and leaves the device unmarked.
        // Example: 600000 sets lowEndDevice, 1200000 does not.
        if (maxFreq > 0 && maxFreq < 750000) {
            lowEndDevice = true;
        }

        // The long is divided by 1024 before the cast to int.
        int totalMemory = (int) (MemoryUtil.getMemorySize() / 1024L);
        if (totalMemory < GameConfig.minMemory) {
            GameConfig.effectsEnabled = false;
        }

        // 开始初始化sdk
        DkPlatformSettings settings = new DkPlatformSettings();
        settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        settings.setAppid("YOUR_APP_ID");
        settings.setAppkey("YOUR_APP_KEY");
        settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        DkPlatform.init(this, settings);
        // Registered right after DkPlatform.init, on the UI thread.
        this.runOnUiThread(new SuspendWindowRunnable(this));
        // Assigned last; the tongji runnables and LoginCallback dereference it, so they must not
        // run before onCreate finishes.
        tongji = new XrzgameTongji(this);
        tongji.sendStart(this);
    }

    /**
     * Undoes onCreate: both receivers are unregistered, PushService's thread may poll again, and
     * the SDK is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(this.screenReceiver);
        unregisterReceiver(this.timeTickReceiver);
        PushService.suspended = false;
        DkPlatform.destroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (gameView == null) {
            MainActivity.handleBackKey();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The popup and menu cases are handled inside handleBackKey.
                MainActivity.handleBackKey();
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Volume changes only while music or sound is on, and the new level is saved.
                if (!GameSettings.musicOn && !GameSettings.soundOn) {
                    break;
                }
                SoundManager.volumeUp();
                GameSettings.save();
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (!GameSettings.musicOn && !GameSettings.soundOn) {
                    break;
                }
                SoundManager.volumeDown();
                GameSettings.save();
                break;
            }
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
        }
        gameView.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (gameView != null) {
                resumed = false;
                if (SoundManager.musicPlayer != null) {
                    SoundManager.musicPlayer.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (SoundManager.musicId > 0 && SoundManager.musicPlayer != null) {
            SoundManager.musicPlayer.stop();
            SoundManager.playMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        boolean foreground = false;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = iterator.next();
                if (process.processName.equals(packageName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                    break;
                }
            }
        }
        if (!foreground) {
            appInForeground = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        GameView.lastTouchTime = System.currentTimeMillis();
        if (gameView != null) {
            gameView.onTouchEvent(me);
        }
        return super.onTouchEvent(me);
    }

    public final void startPay(String orderSerial) {
        this.runOnUiThread(new PayRunnable(this, orderSerial));
    }

    public final void loginSdk() {
        this.runOnUiThread(new LoginRunnable(this));
    }

    public final void sendExtraTongji() {
        this.runOnUiThread(new ExtraTongjiRunnable(this));
    }


    /**
     * Each sendTongji method posts a runnable that sets the reporter's user, alias and server
     * fields before sending the event of the same name.
     */
    public final void sendTongjiO1() {
        this.runOnUiThread(new TongjiO1Runnable(this));
    }

    public final void sendTongjiD1() {
        this.runOnUiThread(new TongjiD1Runnable(this));
    }

    public final void sendTongjiD2() {
        this.runOnUiThread(new TongjiD2Runnable(this));
    }

    public final void sendTongjiS1() {
        this.runOnUiThread(new TongjiS1Runnable(this));
    }

    public final void sendTongjiS2() {
        this.runOnUiThread(new TongjiS2Runnable(this));
    }

    public final void sendTongjiI1() {
        this.runOnUiThread(new TongjiI1Runnable(this));
    }

    public final void sendTongjiI2() {
        this.runOnUiThread(new TongjiI2Runnable(this));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
