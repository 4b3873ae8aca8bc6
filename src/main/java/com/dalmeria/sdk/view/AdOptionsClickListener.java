package com.dalmeria.sdk.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dalmeria.sdk.launch.LaunchHelper;

/** Opens the ad-info page (the ad's text pair: its text, then its link) when the icon is tapped. */
public final class AdOptionsClickListener implements View.OnClickListener {

    public final AdOptionsViewImpl viewImpl;
    public final String text;
    public final String url;

    public AdOptionsClickListener(AdOptionsViewImpl viewImpl, String text, String url) {
        this.viewImpl = viewImpl;
        this.text = text;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(url)) {
            LaunchHelper.launchUrl(view.getContext(), Uri.parse(url), null);
        }
    }
}
