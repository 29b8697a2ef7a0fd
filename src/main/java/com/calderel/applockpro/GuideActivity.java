/*
 * Runs the entry screen. On creation it wires four panels to the app list, settings, an info
 * dialog and the lock background picker, starts AppLockService, and posts a start message to its
 * handler. The handler sends the service a lock command chosen by PrefsStore.isPattern when a
 * security question is stored; otherwise it opens password creation and closes this screen.
 * Meanwhile it asks the UMP SDK for consent. Ads can be requested from two consent paths, so the
 * adsLoaded flag limits them to one load. The static startEnabled flag is shared with
 * MainActivity, which clears it so one start message skips the service command.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GuideActivity extends Activity {

    /**
     * Holds the last info dialog shown, so onDestroy can dismiss it.
     */
    private Dialog dialog = null;
    // 切换到主界面
    private RelativeLayout mainLayout = null;
    private RelativeLayout settingsLayout = null;
    private RelativeLayout infoLayout = null;
    private RelativeLayout bgLayout = null;
    private Context context;
    // 是否需要启动service
    public static boolean startEnabled = true;
    // 主页面广告
    private AdView adView;
    // 初始化UMP SDK
    private ConsentInformation consentInfo;
    // 同意状态的两条路径都会调用loadAds，广告只加载一次
    private boolean adsLoaded = false;

    // 加载广告
    void loadAds() {
        // Consent can be ready right after the status request and again after the form closes.
        // Setting the flag before loading turns the second call into a no-op.
        if (adsLoaded) {
            return;
        }
        adsLoaded = true;
        loadBannerAd();
        // 显示插屏广告
        if (getIntent().getBooleanExtra("can_show_page_ad", false)) {
            // The interstitial is shown only when the launching intent has can_show_page_ad set to
            // true. MainActivity sets it from both its back key and its guide button.
            App.getInstance().showInterstitialAd(this);
        }
    }

    private void loadBannerAd() {
        // Any exception from the logo animation or the banner request is swallowed, so a failure
        // leaves the screen without an ad instead of crashing.
        try {
            // 显示logo动画
            if (logoView != null) {
                // Clearing the animation first makes it restart from the beginning instead of
                // continuing a previous run.
                logoView.setVisibility(View.VISIBLE);
                logoView.clearAnimation();
                logoView.startAnimation(logoAnimation);
            }
            // 加载banner广告
            adView = (AdView) findViewById(R.id.main_ad_view);
            adView.setVisibility(View.VISIBLE);
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
        } catch (Exception e) {

        }
    }

    private ImageView logoView = null;

    private Animation logoAnimation = null;

    /**
     * Must run after setContentView, because every panel and the logo are looked up by id.
     */
    private void setupViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.layout_all);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        settingsLayout = (RelativeLayout) findViewById(R.id.layout_settings);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        infoLayout = (RelativeLayout) findViewById(R.id.layout_info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dlg = new InfoDialog(context);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.show();
                dialog = dlg;
            }
        });
        bgLayout = (RelativeLayout) findViewById(R.id.layout_bg);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, SelectLockBgActivity.class);
                startActivity(intent);
            }
        });
        // The service is started on every creation, before the forgot-password check and before
        // the start message.
        Intent intent = new Intent();
        intent.setClass(this, AppLockService.class);
        startService(intent);
        // 从忘记密码进入时，显示信息对话框
        if (PrefsStore.hasSecurityQA(context) && (getIntent().getBooleanExtra("forget_password", false))) {
            // Reached from forgot-password with a security question stored. The info dialog is
            // shown and startEnabled is cleared, so the pending start message sends no command to
            // the service.
            Dialog dlg = new InfoDialog(context);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.show();
            dialog = dlg;
            startEnabled = false;
        }
        // Sent after the forgot-password check so that the handler sees the updated startEnabled.
        // The handler runs on the main thread after onCreate has returned.
        handler.sendEmptyMessage(startMessage);
        // 获取logo图标
        logoView = (ImageView) findViewById(R.id.image_load_logo);
        logoAnimation = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.logo_scale_rotate);
        // logoView and logoAnimation must be assigned first, because loadAds can run synchronously
        // inside requestConsent when canRequestAds is already true.
        requestConsent();
    }

    private final int startMessage = 100;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == startMessage) {
                // Without a stored security question there is nothing to lock with. The user is
                // sent to gesture password creation, and this activity finishes so back does not
                // return to it.
                if (PrefsStore.hasSecurityQA(context)) {
                    if (startEnabled) {
                        Intent intent = null;
                        // The command number sent to the service is 5 or 6, chosen by
                        // PrefsStore.isPattern.
                        if (PrefsStore.isPattern(context)) {
                            intent = AppLockService.createCommandIntent(context, 5);
                        } else {
                            intent = AppLockService.createCommandIntent(context, 6);
                        }
                        startService(intent);
                    }
                } else {
                    Intent intent = new Intent(GuideActivity.this, CreateGesturePasswordActivity.class);
                    startActivity(intent);
                    GuideActivity.this.finish();
                }
                // startEnabled is restored after every start message, so each suppression affects
                // one pass only.
                if (!startEnabled) {
                    startEnabled = true;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Must be assigned before setupViews, because the panel listeners, the forgot-password
        // check and the handler all read it.
        context = this;
        setupViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and dismisses any info dialog still showing, so no dialog window
        // outlives the activity.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView stays null until loadBannerAd runs, so pause and resume are skipped while consent
        // has not yet allowed ads.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * 初始化UMP
     */
    private void requestConsent() {
        // Declares the user as not under the age of consent.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        // 获取同意状态
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // On success the consent form is shown if it is required. On failure onConsentError does
        // nothing, so ads then load only if the check below already passes.
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                () -> showConsentForm(),
                formError -> onConsentError(formError));
        // 已可请求广告时直接加载
        if (consentInfo.canRequestAds()) {
            // canRequestAds reflects consent cached from an earlier session, so a returning user
            // gets ads without waiting for the update.
            loadAds();
        }
    }

    /**
     * 按需加载并显示同意表单
     */
    private void showConsentForm() {
        // 加载同意表单
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                formError -> onConsentFormDone(formError));

    }

    //状态更新结束
    private void onConsentFormDone(FormError formError) {
        // 同意状态已更新，判断是否已经可以申请广告请求
        if (consentInfo.canRequestAds()) {
            // Runs when the form closes, with or without an error. Consent is checked again here,
            // and loadAds ignores the call if ads were already loaded.
            loadAds();
        }
    }

    /**
     * Consent update errors are ignored.
     */
    private static void onConsentError(FormError error) {
    }
}
