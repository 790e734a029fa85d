/*
 * Every AdType, MULTIPLE_ADS or any other, gets a new ArticleDisplay wrapping a new
 * ArticleAdDisplay; a null adType throws in the switch.
 */
package com.lantazo.newsfeed.helper;

import com.lantazo.newsfeed.ads.AdType;

public class AdDisplayFactory {

    public static ArticleDisplay getArticleDisplay(AdType adType) {
        switch (adType) {
            case MULTIPLE_ADS:
            default:
                return new ArticleDisplay(new ArticleAdDisplay());
        }
    }
}
