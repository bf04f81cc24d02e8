/*
 * A full-screen welcome activity that picks one of three layouts from a remote config value and
 * plays a bundled video on a loop, with a preview image shown until the first frame renders. It
 * also shows privacy and terms links when either URL is configured. The next button either
 * finishes at once, completes onboarding, or enables the launcher activity and shows the launcher
 * chooser. In that last case launchPending makes the next onResume finish the activity. Every
 * finish runs completeOnboarding, and onDestroy resets the launcher activity unless the activity
 * was started with the source "##Launcher".
 */
package com.welrovan.android;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import velbelio.AnalyticsEvent;
import velbelio.Analytics;
import velbelio.AppPreferences;
import velbelio.LauncherChooser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

public class WelcomeSplashScreen extends BaseSplashScreen {
    private Handler mHandler;
    private VideoView videoView;
    private String sourceExtra;
    /**
     * Set once the chooser is shown; onResume then finishes instead of restarting the video.
     */
    private boolean launchPending = false;
    /**
     * Any value other than 2 or 3, including a failed parse that leaves 0, selects the default
     * layout.
     */
    private int uiOption = 0;
    public static void start(Activity activity, String source) {
        Intent starter = new Intent(activity, WelcomeSplashScreen.class);
        // The source is read back in onCreate and used for analytics and in onDestroy.
        starter.putExtra("source", source);
        activity.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Window features must be requested before setContentView, which runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // An empty or non-numeric config value throws; the exception is swallowed and uiOption
            // stays 0.
            uiOption = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("splashscreen_ui_option"));
        } catch (final Exception e) {
            // suppress
        }

        if (uiOption == 2) {
            setContentView(R.layout.activity_splash_screen_02);
        } else if (uiOption == 3) {
            setContentView(R.layout.activity_splash_screen_03);
        } else {
            setContentView(R.layout.activity_splash_screen);
        }

        // sourceExtra may stay null; onDestroy treats null like any source other than
        // "##Launcher".
        if (getIntent() != null) {
            sourceExtra = getIntent().getStringExtra("source");
        }

        videoView = findViewById(R.id.video);
        ImageView previewView = findViewById(R.id.video_preview);
        // Once the video is prepared it loops, and the preview is hidden when the first frame
        // renders.
        videoView.setOnPreparedListener(mediaPlayer -> loopVideo(mediaPlayer));
        videoView.setOnInfoListener((mediaPlayer, what, extra) -> hidePreviewOnStart(previewView, mediaPlayer, what, extra));
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.welcome2launcher));

        findViewById(R.id.next_btn).setOnClickListener(view -> onNextClicked(view));

        Intrinsics.checkNotNullParameter("By continuing, you agree to be bound by the <a href='%s'>Privacy Policy</a> and <a href='%s'>Terms of Service</a>", "message");


        // Any exception in this block is swallowed, so the terms text keeps the visibility set by
        // its layout.
        try {
            String privacyPolicyUrl = FirebaseRemoteConfig.getInstance().getString("privacy_policy_url");
            Intrinsics.checkNotNullExpressionValue(privacyPolicyUrl, "FirebaseRemoteConfig.get…ing(\"privacy_policy_url\")");
            String termsServiceUrl = FirebaseRemoteConfig.getInstance().getString("terms_of_service_url");
            Intrinsics.checkNotNullExpressionValue(termsServiceUrl, "FirebaseRemoteConfig.get…g(\"terms_of_service_url\")");
            // The links are shown if at least one URL is non-empty; an unset URL fills its
            // placeholder with an empty string.
            if (privacyPolicyUrl.length() != 0 || termsServiceUrl.length() != 0) {
                TextView privacyTerms = findViewById(R.id.privacy_terms_text);
                Intrinsics.checkNotNullExpressionValue(privacyTerms, "privacyTerms");
                privacyTerms.setVisibility(View.VISIBLE);
                privacyTerms.setClickable(true);
                privacyTerms.setMovementMethod(LinkMovementMethod.getInstance());
                StringCompanionObject formatter = StringCompanionObject.INSTANCE;
                // The privacy URL fills the first placeholder and the terms URL the second.
                String format = String.format("By continuing, you agree to be bound by the <a href='%s'>Privacy Policy</a> and <a href='%s'>Terms of Service</a>", Arrays.copyOf(new Object[]{privacyPolicyUrl, termsServiceUrl}, 2));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");

                // API 24 and later use the overload that takes flags; older releases use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    privacyTerms.setText(Html.fromHtml(format, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    privacyTerms.setText(Html.fromHtml(format));
                }
            }
        } catch (Exception e) {
        }
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("welcome_screen_open").put("strvalue",uiOption));
    }

    private static void loopVideo(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }

    /**
     * Returns true, meaning the info is handled, only for the rendering-start event, which hides
     * the preview; every other event returns false.
     */
    private static boolean hidePreviewOnStart(final ImageView videoPreview, final MediaPlayer mediaPlayer, final int what, final int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                videoPreview.setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    private void onNextClicked(View view) {
        // If the chooser is not shown first, the click is logged and the activity finishes. With
        // premium onboarding and the premium feature both on, onboarding is completed without
        // finishing here. Otherwise the background is darkened, the chooser is shown, and the
        // activity waits for its next resume.
        if(FirebaseRemoteConfig.getInstance().getBoolean("is_show_chooser_first")) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_premium_onboarding_ui") && FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
                completeOnboarding();
            } else {
                Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("w2l_click"));
                findViewById(R.id.black_bg).setVisibility(View.VISIBLE);
                LauncherChooser.enableLauncherActivity(WelcomeSplashScreen.this);
                LauncherChooser.showLauncherChooser(this);
                launchPending = true;
                AppPreferences.getInstance().preferences.putBoolean("welcome_screen_shown", true);
            }
        } else {
            Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("w2l_click"));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning from the chooser the activity finishes; otherwise the video resumes after
        // the pause in onPause.
        if (launchPending) {
            AppPreferences.getInstance().preferences.putBoolean("preparing_dialog_shown", true);
            finish();
        } else {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
    @Override
    public void finish() {
        mHandler.removeCallbacks(null);
        // Runs on every finish, including those from onResume and from the next button.
        completeOnboarding();
        super.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // The reset is skipped only when the source is exactly "##Launcher".
        if (sourceExtra == null || !sourceExtra.equals("##Launcher")) {
            LauncherChooser.resetLauncherActivity(App.getContext(), false);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves the screen, for example by pressing home; this marks the
        // welcome screen as shown and logs the interruption with its source.
        super.onUserLeaveHint();
        AppPreferences.getInstance().preferences.putBoolean("welcome_screen_shown", true);
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("onboarding_interrupt").put("strvalue",sourceExtra));
    }


}
