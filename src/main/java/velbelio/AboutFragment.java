/*
 * Builds the About screen from its layout. It shows a version line, an optional about-us message,
 * and one or two lines of tappable links whose URLs come from Firebase Remote Config. The about-us
 * view and the second link line stay hidden unless their remote values are non-empty. Link colors
 * follow ThemeHelper.isThemeActive: dark links without an active theme and light links with one.
 * Any exception thrown while setting up the links is caught and dropped, so the view is still
 * returned with whatever was set before the failure.
 */
package velbelio;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welrovan.android.R;

public final class AboutFragment extends Fragment{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        ((TextView)view.findViewById(R.id.app_version)).setText(String.format(view.getContext().getString(R.string.app_version_release),
                "3.0.5", 116));
        String aboutUsMessage = (FirebaseRemoteConfig.getInstance()).getString("about_us_message");
        if(!TextUtils.isEmpty(aboutUsMessage)) {
            TextView aboutusTextView = (TextView)view.findViewById(R.id.about_us);
            aboutusTextView.setVisibility(View.VISIBLE);
            aboutusTextView.setText(aboutUsMessage);
        }
        try {
            TextView privacyTermsTextView = view.findViewById(R.id.privacy_terms_text);
            privacyTermsTextView.setClickable(true);
            // Without LinkMovementMethod the anchors produced by Html.fromHtml render but do not
            // respond to taps.
            privacyTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());

            if (!ThemeHelper.isThemeActive()) {
                privacyTermsTextView.setLinkTextColor(Color.parseColor("#CC000000"));
            } else {
                privacyTermsTextView.setLinkTextColor(Color.parseColor("#CCFFFFFF"));
            }

            String privacyAndTerms = String.format("<a href='%s'>Privacy Policy</a> - <a href='%s'>Terms of Service</a>", FirebaseRemoteConfig.getInstance().getString("privacy_policy_url"), FirebaseRemoteConfig.getInstance().getString("terms_of_service_url"));
            // The two-argument fromHtml exists from API 24 (N); older devices fall back to the
            // one-argument form, which parses the same way as FROM_HTML_MODE_LEGACY.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                privacyTermsTextView.setText(Html.fromHtml(privacyAndTerms, Html.FROM_HTML_MODE_LEGACY));
            }
            else
                privacyTermsTextView.setText(Html.fromHtml(privacyAndTerms));

            String ccpaFormURL = FirebaseRemoteConfig.getInstance().getString("ccpa_form_url");
            String uninstallInstructionsURL = FirebaseRemoteConfig.getInstance().getString("uninstall_instructions_url");
            // Both URLs are required because one line carries both links; if either is empty the
            // line stays hidden and the privacy line keeps its layout rules.
            if(!TextUtils.isEmpty(ccpaFormURL) && !TextUtils.isEmpty(uninstallInstructionsURL)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privacyTermsTextView.getLayoutParams();
                // Dropping ALIGN_PARENT_BOTTOM stops the privacy line from pinning to the bottom
                // of its RelativeLayout parent once the second line is shown.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                TextView ccpaUninstallTextView = view.findViewById(R.id.ccpa_uninstall_text);
                ccpaUninstallTextView.setVisibility(View.VISIBLE);
                ccpaUninstallTextView.setClickable(true);
                ccpaUninstallTextView.setMovementMethod(LinkMovementMethod.getInstance());

                if (!ThemeHelper.isThemeActive()) {
                    ccpaUninstallTextView.setLinkTextColor(Color.parseColor("#CC000000"));
                } else {
                    ccpaUninstallTextView.setLinkTextColor(Color.parseColor("#CCFFFFFF"));
                }

                String ccpaUninstall = String.format("<a href='%s'>Do not sell my information</a> - <a href='%s'>Uninstall instructions</a>", ccpaFormURL, uninstallInstructionsURL);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ccpaUninstallTextView.setText(Html.fromHtml(ccpaUninstall, Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    ccpaUninstallTextView.setText(Html.fromHtml(ccpaUninstall));
                }
            }
        } catch (Exception ex) {
        }
        return view;
    }
}
