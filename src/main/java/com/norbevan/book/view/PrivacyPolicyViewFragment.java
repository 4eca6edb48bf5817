/*
 * Shows the privacy policy as a bundled HTML asset in a WebView, choosing the file by the
 * effective theme and the app locale.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.view.base.BaseFragment;

public class PrivacyPolicyViewFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.privacy_policy_layout, null);
        webView = view.findViewById(R.id.webView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        webView.getSettings().setJavaScriptEnabled(true);
        boolean isDarkTheme = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;
        String address = "file:///android_asset/" + (isDarkTheme ? "dark_" : "")
                + "privacy_policy_" + DataControllerHelper.getLocale().toString() + ".html";
        webView.loadUrl(address);
    }
}
