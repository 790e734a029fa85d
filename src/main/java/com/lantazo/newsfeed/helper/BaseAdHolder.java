/*
 * Base for views that mix text and ads. It builds ad views and styled text views for a subclass's
 * display method, and it keeps every ad view it creates, with that view's two repositories, so
 * dispose can release them. getAdView treats the creation order in adViews as slot numbers, and a
 * view is reused across display calls until dispose empties the lists.
 */
package com.lantazo.newsfeed.helper;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.adSdk.AdAuthServerRepository;
import com.lantazo.adSdk.AuthServerMediationRepository;
import com.lantazo.adSdk.mediation.MediationAdView;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdHolder {

    /**
     * These lists run in step with adViews: entry i here and in mediationRepositories belongs to
     * the ad view at index i, since createAdView is the only place that adds to them.
     */
    List<AdAuthServerRepository> adRepositories = new ArrayList<>();
    List<AuthServerMediationRepository> mediationRepositories = new ArrayList<>();
    List<MediationAdView> adViews = new ArrayList<>();

    public abstract void display(LinearLayout container, String content);

    MediationAdView createAdView(Context context) {
        MediationAdView adView = new MediationAdView(context);
        ViewGroup.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adViewParams);
        adView.setGravity(Gravity.CENTER_HORIZONTAL);
        adView.setAdType(10);
        AdAuthServerRepository adAuthServerRepository = new AdAuthServerRepository(497);
        AuthServerMediationRepository mediationRepository = new AuthServerMediationRepository();
        adView.setAdRepository(adAuthServerRepository);
        adView.setMediationRepository(mediationRepository);
        // Recorded so that dispose can release them later.
        adRepositories.add(adAuthServerRepository);
        mediationRepositories.add(mediationRepository);
        adViews.add(adView);
        return adView;
    }

    /**
     * Builds a full-width paragraph view whose web URLs are linked and made clickable through
     * LinkMovementMethod.
     */
    TextView createDescriptionView(Context context) {
        ViewGroup.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView descriptionView = new TextView(context);
        descriptionView.setLayoutParams(textViewParams);

        descriptionView.setAutoLinkMask(Linkify.WEB_URLS);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        descriptionView.setIncludeFontPadding(false);

        // Converted from dp to pixels and truncated; at density 2.0, 10 dp gives 20 px and 5 dp
        // gives 10 px.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        // 10 dp on the left, top and right and 5 dp below; the same 5 dp value also serves as
        // extra line spacing.
        descriptionView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, verticalPadding);
        descriptionView.setLineSpacing(verticalPadding, 1);
        descriptionView.setTextColor(context.getResources().getColor(R.color.portalShortPreviewDescriptionColor));
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it twice.
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.ringid_text_size_13));
        return descriptionView;
    }

    /**
     * Releases the ad repositories, then the mediation repositories, then the ad views, and then
     * empties all three lists so that the next getAdView builds fresh views.
     */
    public void dispose() {
        for (AdAuthServerRepository adAuthServerRepository : adRepositories) {
            adAuthServerRepository.dispose();
        }
        for (AuthServerMediationRepository mediationRepository : mediationRepositories) {
            mediationRepository.dispose();
        }
        for (MediationAdView adView : adViews) {
            adView.dispose();
        }
        adRepositories.clear();
        mediationRepositories.clear();
        adViews.clear();
    }

    /**
     * Slot lookup: an index below the list size returns the cached view, and any other index
     * creates a new one appended at the end. Callers must therefore ask for slots in rising order;
     * slot 1 requested on an empty list is created at index 0.
     */
    MediationAdView getAdView(Context context, int index) {
        if (adViews.size() > index) {
            return adViews.get(index);
        } else {
            return createAdView(context);
        }
    }

}
