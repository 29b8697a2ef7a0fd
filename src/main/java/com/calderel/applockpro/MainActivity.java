/*
 * Lists the installed apps and lets the user lock or unlock each one by tapping it, saving the
 * change through PrefsStore. onCreate starts AppLockService. Only when a security question is
 * stored does it build the views and schedule loadHandler. loadHandler rebuilds allApps from
 * App.installedApps and copies it into shownApps, retrying every 1.5 s until
 * AppLockService.appListReady is true. The search box narrows shownApps to apps whose names
 * contain the typed text; every change to shownApps is passed to the adapter through setApps. The
 * back key and the guide button return to GuideActivity and clear its startEnabled flag.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import ui.CommonDialog;

/**
 * Registered as the search box's TextWatcher and as the app list's item click listener.
 */
public class MainActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {
    private Context context;
    private ImageView searchButton = null;
    private EditText searchInput = null;
    // 应用列表
    private ListView appList = null;
    private TextView emptyView = null;
    // 安装应用列表的适配器
    private AppListAdapter adapter = null;
    /**
     * allApps is the full ordered list built by loadApps, and shownApps is the subset shown by the
     * adapter. Both are null until setupViews runs and again after onDestroy.
     */
    private List allApps = null;
    private List shownApps = null;
    public static boolean permissionDialogShown = false;
    public static boolean active = true;
    private boolean destroyed = false;
    // 主菜单
    private PopupMenu mainMenu = null;

    /**
     * 显示打开使用状态权限设置界面dialog
     */
    private void showUsageAccessDialog(Context context) {
        // The dialog is shown before its window is adjusted. It is then stretched to the display
        // width, pinned to the bottom and given the custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The context is cast to Activity, so callers must pass an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        lp.width = size.x;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_usage_access);
        TextView open = (TextView) window.findViewById(R.id.open);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the usage access settings screen cannot be opened, the error is only logged;
                // the tip and the service command still follow.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                showFloatingTip(context);
                dialog.dismiss();
                // Sends command 8 to AppLockService after the dialog is dismissed.
                intent = AppLockService.createCommandIntent(MainActivity.this.context, 8);
                startService(intent);
            }
        });
        // Every dismissal finishes this activity, whether it comes from open, cancel or a touch
        // outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * 显示跳转使用状态权限的提示
     */
    private void showFloatingTip(final Context context) {
        // Two calls within 800 ms show the tip once, because the second call returns here.
        if (isRecentClick()) {
            return;
        }
        final Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View floatView = inflater.inflate(R.layout.hint_overlay, null);
        // The view is added through the application's WindowManager with an overlay window type,
        // so it can appear on top of the settings screen just opened.
        final WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Handler handler = new Handler();
        final Runnable removeFloatViewRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.removeView(floatView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // TYPE_APPLICATION_OVERLAY is required from Android O on, and TYPE_SYSTEM_ALERT is used
        // before that. Both need the overlay permission; without it addView throws, and the method
        // returns before any removal is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH; //设置可以监听到outside事件
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // A touch removes the tip and cancels the timed removal. Returning true consumes the
        // touch.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    windowManager.removeView(floatView);
                    handler.removeCallbacks(removeFloatViewRunnable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
        floatView.setFocusableInTouchMode(true);
        floatView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back removes the tip and cancels the timed removal. Returning false lets the key
                // event continue to other handlers.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    try {
                        windowManager.removeView(floatView);
                        handler.removeCallbacks(removeFloatViewRunnable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });
        // If the tip is not dismissed sooner, it is removed after 10 seconds. If it is already
        // gone, the removal error is only logged.
        handler.postDelayed(removeFloatViewRunnable, 10000L);
    }

    /**
     * Example: installed apps [C, A (locked), B, this app] give allApps [A, B, C]. Locked apps
     * keep their installed order and are marked locked. Unlocked apps are sorted with
     * Collections.sort, which requires AppInfo to be Comparable. This app's own package is dropped
     * only from the unlocked group.
     */
    private void loadApps() {
        List lockList = new ArrayList();
        List otherList = new ArrayList();
        // 已加锁的应用排在前面，其余应用排序后放在后面
        Set<String> lockPackages = PrefsStore.getLockList(this);
        for (int i = 0; i < App.getInstance().installedApps.size(); i++) {
            AppInfo app = (AppInfo) App.getInstance().installedApps.get(i);
            if ((lockPackages != null) && (lockPackages.contains(app.packageName))) {
                app.locked = true;
                lockList.add(app);
            } else {
                if (!app.packageName.equalsIgnoreCase(this.getPackageName())) {
                    otherList.add(app);
                }
            }
        }
        Collections.sort(otherList);
        // When allApps is null, before setupViews or after onDestroy, the built lists are thrown
        // away.
        if (allApps != null) {
            allApps.clear();
            allApps.addAll(lockList);
            allApps.addAll(otherList);
        }
        lockList.clear();
        otherList.clear();
    }

    // 主菜单的点击事件
    public void onPopupMainMenu(View v) {
        // A new PopupMenu, anchored to v, is built on every call.
        mainMenu = new PopupMenu(this, v);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, mainMenu.getMenu());
        mainMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = null;
                switch (menuItem.getItemId()) {
                    case R.id.main_menu_bg:
                        intent = new Intent(MainActivity.this, SelectLockBgActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.main_menu_settings:
                        intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.main_menu_info:
                        // Unlike in GuideActivity, this dialog is not stored, so onDestroy does
                        // not dismiss it.
                        Dialog dlg = new InfoDialog(context);
                        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dlg.show();
                        break;
                    case R.id.main_menu_feedback:
                        // The positive button opens an email composer through ACTION_SENDTO. If no
                        // app can handle it, the error is ignored.
                        dlg = new CommonDialog.Builder(MainActivity.this)
                                .setTitle(R.string.feedback_title)
                                .setStyle(2)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.menu_feedback, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Uri uri = Uri.parse("mailto:feedback@mail.example");
                                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                        }
                                    }
                                })
                                .create();
                        dlg.show();
                        break;
                    default:
                        break;
                }
                // Returns true for every item, including ids that match no case.
                return true;
            }
        });
        mainMenu.show();
    }

    // 搜索输入回调
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Pattern.quote makes the typed text literal, so regex characters match themselves.
        // Lower-casing both sides makes the match case-insensitive. Example: typing "CA" gives
        // "ca", which matches "Camera" and "Calendar" but not "Clock".
        Pattern pattern = Pattern.compile(Pattern.quote(s.toString().toLowerCase()));
        if (shownApps != null) {
            shownApps.clear();
        } else {
            shownApps = new ArrayList();
        }
        // Filters from allApps rather than from the current shownApps, so deleting characters
        // widens the results again.
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo app = (AppInfo) allApps.get(i);
            if (pattern.matcher(app.appName.toLowerCase()).find()) {
                shownApps.add(app);
            }
        }
        if (adapter != null) {
            adapter.setApps(shownApps);
        }
        LogUtil.log("onTextChanged:" + s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        context = this;
        checkStart();
        // 加载插屏广告
        App.getInstance().loadInterstitialAd();
    }


    /**
     * The service is started on every creation. The layout is set only when a security question is
     * stored; otherwise the activity has no content view.
     */
    private void checkStart() {
        Intent intent = new Intent();
        intent.setClass(this, AppLockService.class);
        startService(intent);
        //已经设置过了密码，显示应用列表
        if (PrefsStore.hasSecurityQA(context)) {
            setContentView(R.layout.activity_main);
            setupViews();
            // The 5 ms delay makes the first load run after onCreate has returned.
            loadHandler.sendEmptyMessageDelayed(loadMessage, 5);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1000:
                return createRateDialog();
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Removing the pending load message stops the retry loop from running after the lists
        // below are cleared and set to null.
        loadHandler.removeMessages(loadMessage);
        if (allApps != null) {
            allApps.clear();
            allApps = null;
        }
        if (shownApps != null) {
            shownApps.clear();
            shownApps = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    // 应用列表项的点击事件
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes shownApps, the list the adapter currently shows. The locked flag is
        // flipped in memory and saved through PrefsStore. invalidateViews then redraws the rows so
        // the new state is visible.
        if (shownApps != null) {
            AppInfo app = (AppInfo) shownApps.get(position);
            if (app.locked) {
                app.locked = false;
                unlockApp(app.packageName);
            } else {
                app.locked = true;
                lockApp(app.packageName);
            }
            appList.invalidateViews();
        }
    }

    // 列表项加解锁的处理
    public void lockApp(String packageName) {
        PrefsStore.addToLockList(this, packageName);
    }

    private long lastClickTime = 0L;

    /**
     * lastClickTime is updated only when a call is accepted, so the 800 ms window counts from the
     * last accepted call. Example: calls at t=1000, 1500 and 1900 return false, true and true,
     * since both later calls are under 800 ms after 1000. A call at the same millisecond gives an
     * interval of 0, which counts as not recent.
     */
    public boolean isRecentClick() {
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        if (0 < interval && interval < 800L) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    public void unlockApp(String packageName) {
        PrefsStore.removeFromLockList(this, packageName);
    }

    // 返回键返回引导界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens GuideActivity with the ad flag and clears its startEnabled flag. The flag is
        // cleared after startActivity, but GuideActivity's onCreate runs later on this same
        // thread, so it already sees false. Returning true stops back from finishing this
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(MainActivity.this, GuideActivity.class);
            intent.putExtra("can_show_page_ad", true);
            startActivity(intent);
            GuideActivity.startEnabled = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final int loadMessage = 101;
    private Button guideButton = null;
    // 刷新应用列表，应用加载未完成时稍后重试
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == loadMessage) {
                loadApps();
                // Each pass refills shownApps with the full list, which also drops any search
                // filter in effect.
                if (shownApps != null) {
                    shownApps.clear();
                    shownApps.addAll(allApps);
                }
                if (adapter != null) {
                    adapter.setApps(shownApps);
                }
                // Polls every 1500 ms until AppLockService.appListReady is true. Each pass
                // rebuilds the list, so apps loaded later appear as they arrive.
                if (!AppLockService.appListReady) {
                    LogUtil.log("load thread not finish, wait!");
                    loadHandler.sendEmptyMessageDelayed(loadMessage, 1500L);
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 评分对话框
    private Dialog createRateDialog() {
        // Later does nothing. No thanks saves setPromptRate(false). Rate opens the store page for
        // this package through a market URI, and the error is ignored if nothing can handle it.
        return new CommonDialog.Builder(this)
                .setTitle(R.string.open_usage_access_message_title)
                .setStyle(1)
                .setNegativeButton(R.string.rate_later, null)
                .setPositiveButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PrefsStore.setPromptRate(MainActivity.this, false);
                    }
                })
                .setNeutralButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                    ("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                        }
                    }
                })
                .create();
    }


    // 主页面，显示所有的应用列表
    private void setupViews() {
        // If the stored lock set holds exactly one element and that element is an empty string,
        // the set is cleared.
        if (PrefsStore.getLockList(context).size() == 1) {
            if (PrefsStore.getLockList(context).contains("")) {
                PrefsStore.getLockList(context).clear();
            }
        }
        searchButton = (ImageView) findViewById(R.id.main_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // Each press toggles search. Hiding it restores the full list and hides the
                // keyboard. Showing it focuses the input and forces the keyboard up.
                if (searchInput.isShown()) {
                    searchInput.setVisibility(View.GONE);
                    if ((shownApps != null) && (allApps != null)) {
                        shownApps.clear();
                        shownApps.addAll(allApps);
                    }
                    if (adapter != null) {
                        adapter.setApps(shownApps);
                    }
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                } else {
                    searchInput.setVisibility(View.VISIBLE);
                    searchInput.requestFocus();
                    inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        searchInput = (EditText) findViewById(R.id.main_searchInput);
        if (searchInput != null) {
            searchInput.addTextChangedListener(this);
        }

        guideButton = (Button) findViewById(R.id.main_guide_button);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, GuideActivity.class);
                intent.putExtra("can_show_page_ad", true);
                startActivity(intent);
                GuideActivity.startEnabled = false;
            }
        });
        // The lists are created before the adapter, so it receives the same shownApps instance
        // that later loads refill.
        allApps = new ArrayList();
        shownApps = new ArrayList();
        adapter = new AppListAdapter(this, shownApps);
        appList = (ListView) findViewById(R.id.main_app_list);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(this);
        appList.setFastScrollEnabled(false);
        emptyView = (TextView) findViewById(R.id.main_loading);
        searchButton.setVisibility(View.VISIBLE);
        // The usage access check runs only on SDK levels above 21, and any exception from it is
        // ignored. Dismissing the resulting dialog finishes this activity.
        if (Build.VERSION.SDK_INT > 21) {
            try {
                boolean needed = LockHelper.needUsageAccess(getApplicationContext());
                if (needed) {
                    showUsageAccessDialog(this);
                }
            } catch (Exception ex) {
            }
        }
    }
}
