/*
 * Shows a full-screen overlay window that covers a locked app until the user draws the right
 * pattern. The constructor inflates the layout, builds the window parameters and wires the
 * listeners once; show() then attaches the window, and hide() removes it through a Handler message
 * 230 ms later. The `showing` flag is set only after a successful add and cleared only when the
 * Handler runs or release() is called, so show() and hide() ignore repeated calls. A wrong pattern
 * is marked and cleared after 130 ms, a right one starts hide(). The back key leaves for the home
 * screen, and the forgot link opens a reset screen.
 */
package com.calderel.applockpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LockOverlay {

    /**
     * Set in initView and nulled by release(); the hide Handler checks it for null before removing
     * the view.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;

    private Context context;
    private LinearLayout overlayView;

    /**
     * The 500 only holds until initView replaces it with the default display's width in pixels.
     */
    private int screenWidth = 500;

    private LockPatternView patternView;

    private boolean animating = false;

    int hideDelayMs = 200;

    int offsetX = 50;
    int offsetY = 350;
    int offsetZ = 53;
    boolean ready = true;

    boolean busy = false;

    private int margin = 10;

    private ImageView iconView;

    private TextView forgotText;
    private ImageView hiddenIcon;
    private int lastIndex = 0;
    private int lastPosition = 0;

    private RelativeLayout rootLayout;

    /**
     * True from a successful addView until the hide message runs or release() is called; show()
     * returns early while it is true.
     */
    private boolean showing = false;


    /**
     * Static, so its value is shared by every instance; initView sets it to false each time an
     * overlay is built.
     */
    static boolean unlocked;



    /**
     * Must run before show(), which uses iconView, windowManager and layoutParams. Field
     * initializers such as patternListener, handler and resetPatternTask run before the
     * constructor body, so they already exist when this is called from the constructor.
     */
    private void initView() {
        inflater = LayoutInflater.from(this.context);
        overlayView = (LinearLayout) inflater.inflate(R.layout.lock_screen_4,
                null);
        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TOP and LEFT use different bits, so adding them gives the same value as a bitwise OR and
        // anchors x/y to the top-left corner.
        layoutParams.gravity = Gravity.TOP + Gravity.LEFT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Despite the name, this is a fixed value: it moves the window 10 px above the top edge.
        int statusBarHeight = -10;
        layoutParams.y = statusBarHeight;
        layoutParams.format = PixelFormat.TRANSPARENT;

        // Only FLAG_FULLSCREEN is set, with no FLAG_NOT_FOCUSABLE, so the window can take focus
        // and receive the key events the back-key listener relies on.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // From Android 8.0 apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
        // older releases take TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        patternView = (LockPatternView) overlayView
                .findViewById(R.id.myview_id);
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(false);

        iconView = (ImageView) overlayView.findViewById(R.id.app_icon);

        forgotText = (TextView) overlayView.findViewById(R.id.forgot_text);
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                // NEW_TASK is needed because the context that starts the activity need not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Removal is delayed 230 ms by hide(), so the new activity is started while the
                // overlay is still attached.
                hide();

            }
        });

        // Without focus in touch mode the view would not get key events, and the back handling
        // below would never run.
        overlayView.setFocusableInTouchMode(true);
        overlayView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The action is not checked, so both the down and the up event of one press arrive
                // here; the second hide() call just re-posts the pending hide message.
                int key = event.getKeyCode();
                if (key == KeyEvent.KEYCODE_BACK) {
                    // back leaves the locked app for the home screen
                    hide();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(startMain);
                }
                // Returning false leaves the event unconsumed for any later handlers.
                return false;
            }
        });


        rootLayout = (RelativeLayout) overlayView
                .findViewById(R.id.rootlayout);

        hiddenIcon = (ImageView) overlayView.findViewById(R.id.hidden_icon);
        hiddenIcon.setVisibility(View.INVISIBLE);

        unlocked = false;
        busy = false;

        // get screen width
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width in pixels of the default display.
        screenWidth = metrics.widthPixels;

    }

    /**
     * Maps the stored style index 1 to 10 to a background drawable, e.g. index 3 selects
     * lock_screen_style_bg3. Any other value leaves id at -1, so the current background stays. The
     * getter's default of 1 means an unset preference gives bg1.
     */
    private void applyBackground() {
        int currentIndex = PrefsStore.getLockScreenIndex(context);

        int id = -1;

        switch (currentIndex) {
            case 1:
                id = R.drawable.lock_screen_style_bg1;
                break;
            case 2:
                id = R.drawable.lock_screen_style_bg2;
                break;
            case 3:
                id = R.drawable.lock_screen_style_bg3;
                break;
            case 4:
                id = R.drawable.lock_screen_style_bg4;
                break;
            case 5:
                id = R.drawable.lock_screen_style_bg5;
                break;
            case 6:
                id = R.drawable.lock_screen_style_bg6;
                break;
            case 7:
                id = R.drawable.lock_screen_style_bg7;
                break;
            case 8:
                id = R.drawable.lock_screen_style_bg8;
                break;
            case 9:
                id = R.drawable.lock_screen_style_bg9;
                break;
            case 10:
                id = R.drawable.lock_screen_style_bg10;
                break;
        }

        if (id != -1) {
            overlayView.setBackgroundResource(id);
        }
    }

    /**
     * False after release(), which nulls overlayView, and false while the view is not attached and
     * visible.
     */
    public boolean isShown() {
        return this.overlayView != null && overlayView.isShown();
    }

    /**
     * Clears references and the flag only; it calls no removeView itself. After this, the
     * Handler's null checks skip removal.
     */
    public void release() {
        this.inflater = null;
        this.windowManager = null;
        this.layoutParams = null;
        this.overlayView = null;
        showing = false;
        onHide();
    }

    private void onHide() {

    }

    /**
     * The background is re-read on every show, so a style change takes effect the next time the
     * overlay appears. Any exception, such as addView refusing the window, is printed; `showing`
     * then stays false, so a later call tries again.
     */
    public void show(boolean useSystemIcon) {
        if (showing) {
            return;
        }
        try {
            if (useSystemIcon) {
                iconView.setImageResource(R.drawable.emo_im_happy);
            } else {
                // A static icon shared with AppLockService; if none is set, the built-in drawable
                // is used as in the system-icon case.
                Drawable icon = AppLockService.lockedAppIcon;
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    iconView.setImageResource(R.drawable.emo_im_happy);
                }
            }

            if (patternView != null) {
                // Wipes any pattern left over from the previous display.
                patternView.clear();
            }

            applyBackground();
            windowManager.addView(overlayView, layoutParams);
            // Set only after addView returns, so a failed add does not block later attempts.
            showing = true;
            ready = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The `what` code the handler and hide() use to recognise and cancel the pending removal.
     */
    private final int MSG_HIDE = 200;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so
     * LockOverlay must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                // removeView throws on a view that is not attached; the isShown() check skips that
                // case.
                if (overlayView != null && overlayView.isShown()) {
                    if (windowManager != null) {
                        windowManager.removeView(overlayView);
                    }
                }
                // Cleared even when no view was removed, so show() can run again.
                showing = false;
            }
        }
    };

    /**
     * While the 230 ms delay runs, `showing` stays true and show() calls are ignored.
     * removeMessages makes repeated calls merge into one removal 230 ms after the last call.
     */
    public void hide() {
        if (!showing) {
            return;
        }
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, 230L);

        onHide();
    }

    public LockOverlay(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Posted 130 ms after a wrong pattern to wipe the red path; onPatternStart cancels it so a new
     * attempt is not erased.
     */
    private Runnable resetPatternTask = new Runnable() {
        public void run() {
            if (patternView != null) {
                patternView.clear();
            }
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new attempt started within 130 ms of a wrong one would otherwise be cleared
            // partway through.
            patternView.removeCallbacks(resetPatternTask);
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(resetPatternTask);
            resetPattern();
        }

        @Override
        public void onPatternCellAdded(List pattern) {
        }

        @Override
        public void onPatternDetected(List pattern) {
            if (pattern == null)
                return;

            // Checking is left to the application singleton's manager; this class only reacts to
            // its boolean.
            boolean correct = App.getInstance().getManager().verifyPattern(pattern);

            if (correct) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                // The Correct display stays on screen for the 230 ms until the Handler removes the
                // window.
                hide();
                LogUtil.log("user do unlock");

            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Example: a wrong pattern drawn now is shown in Wrong mode and cleared 130 ms
                // later, unless a new stroke starts first.
                patternView.postDelayed(resetPatternTask, 130);
            }

        }

        private void resetPattern() {

        }
    };

}
