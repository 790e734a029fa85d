/*
 * Lays an article body out in a LinearLayout as a run of paragraph TextViews with up to two ad
 * views mixed in. display clears the container, splits the text on blank lines with splitArticle,
 * and picks ad positions from the paragraph count. addAdView and addDescriptionView get each view
 * from BaseAdHolder, which hands back the same ad views for slots 0 and 1 on every call.
 */
package com.lantazo.newsfeed.helper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.logger.Logger;
import com.lantazo.adSdk.mediation.MediationAdView;
import com.lantazo.adSdk.model.AdsException;

import java.util.Arrays;
import java.util.List;

public class ArticleAdDisplay extends BaseAdHolder {

    @Override
    public void display(LinearLayout container, String content) {
        // Clearing first detaches ad views added by an earlier call, since getAdView returns the
        // same cached instances again.
        container.removeAllViewsInLayout();
        Logger.log("ArticleDetailsDisplayWithMultipleAds", "article details= " + content);
        List<String> paragraphs = splitArticle(content);
        int totalParagraphs = paragraphs.size();
        // Fewer than three paragraphs, including empty content, which splits into one piece: the
        // whole text goes into one view with the slot 0 ad below it.
        if (totalParagraphs < 3) {
            addDescriptionView(container, content);
            addAdView(container, 0);
        } else if (totalParagraphs < 5) {
            for (int index = 0; index < totalParagraphs; index++) {
                if (index == 2) {
                    addAdView(container, 0);
                    addDescriptionView(container, paragraphs.get(index));
                } else {
                    addDescriptionView(container, paragraphs.get(index));
                }
            }
        } else {
            // Second ad position, counted back from the end. With 7 paragraphs, (7 - 2) / 2 = 2 in
            // integer division, so ads go before paragraphs 2 and 5; with 5 paragraphs they go
            // before 2 and 4.
            int adsParagraphNo = totalParagraphs - (int) Math.floor((totalParagraphs - 2) / 2);
            for (int index = 0; index < totalParagraphs; index++) {
                if (index == 2 || index == adsParagraphNo) {
                    addAdView(container, index == 2 ? 0 : 1);
                }
                addDescriptionView(container, paragraphs.get(index));
            }
        }
    }

    private void addAdView(LinearLayout container, int adIndex) {
        final MediationAdView adView = getAdView(container.getContext(), adIndex);
        if (adView == null) return;
        // Kept hidden until onAdLoaded shows it, so a failed load leaves no empty gap in the
        // article.
        adView.setVisibility(View.GONE);
        adView.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(AdsException exception) {

            }

            @Override
            public void onLeavingApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        container.addView(adView);
        adView.runAd();
    }

    private void addDescriptionView(LinearLayout container, String content) {
        TextView description = createDescriptionView(container.getContext());
        description.setText(content);
        container.addView(description);
    }

    List<String> splitArticle(String articleBody) {
        articleBody = articleBody.trim();
        // A split needs one or more CR/LF characters ending in LF, so "\n\n" and "\r\n" split but
        // a lone "\n" does not. Trimming first keeps empty pieces off both ends.
        String pattern = "[\r\n]+\n";
        return Arrays.asList(articleBody.split(pattern));
    }

}
