/*
 * Turns an ad network id string into a new parser for that network, or null when the id matches
 * none of the four known constants.
 */
package com.lantazo.adSdk.mediation.adSource;

import com.lantazo.adSdk.mediation.AdNetWork;

public class AdSourceParserFactory {

    public AdSourceParser createAdSourceParser(String adNetworkId) {

        // The string switch sets an index, left at -1 for unknown ids, and the second switch turns
        // that index into a parser; a null id throws NullPointerException in the string switch.
        int type = -1;
        switch (adNetworkId) {
            case AdNetWork.AD_NETWORK_ADMOB:
                type = 0;
                break;
            case AdNetWork.AD_NETWORK_RINGID:
                type = 1;
                break;
            case AdNetWork.AD_NETWORK_UNITY:
                type = 2;
                break;
            case AdNetWork.AD_NETWORK_FACEBOOK:
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                return new AdMobAdSourceParser();
            case 1:
                return new RingIdAdSourceParser();
            case 2:
                return new UnityAdSourceParser();
            case 3:
                return new FacebookAdSourceParser();
            default:
                return null;
        }
    }
}
