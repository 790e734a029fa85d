/*
 * Turns message text into a SpannableString in which web links, email addresses and phone-like
 * digit runs are clickable. findLinks collects matches in a fixed order: URLs first, and only when
 * linkify is true, then emails, then phone numbers. A later kind is dropped when it starts inside
 * an earlier match. createLinkSpans then attaches one click span per match, which forwards the
 * matched text to the provider's listener method for its type.
 */
package com.lantazo.messenger.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLinkifier {
    private static final int TYPE_PHONE = 1;
    private static final int TYPE_WEB_URL = 2;
    private static final int TYPE_EMAIL = 3;

    /**
     * Each span captures its own text and type, and asks the provider for its listener at click
     * time rather than when the span is made.
     */
    private static SpannableString createLinkSpans(String text, final ClickListenerProvider mClickListenerProvider, ArrayList<LinkMatch> matches) {
        SpannableString spannableString = new SpannableString(text);

        for (LinkMatch match : matches) {
            final String matchText = match.text;
            final int matchType = match.type;
            // Exclusive-exclusive spans do not grow when text is inserted at their edges.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (matchType == TYPE_PHONE) {
                        mClickListenerProvider.getOnClickListener().onClickPhoneNumber(matchText);
                    } else if (matchType == TYPE_EMAIL) {
                        mClickListenerProvider.getOnClickListener().onClickEmail(matchText);
                    } else if (matchType == TYPE_WEB_URL) {
                        mClickListenerProvider.getOnClickListener().onClickWebLink(matchText);
                    }
                }
            }, match.start, match.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString getPhoneSpan(ClickListenerProvider mClickListenerProvider, String text, boolean linkify) {
        return createLinkSpans(text, mClickListenerProvider, findLinks(text, linkify));
    }

    private static ArrayList<LinkMatch> findLinks(String text, boolean linkify) {
        ArrayList<LinkMatch> matches = new ArrayList<>();

        // With linkify false no URL is matched, so digits inside a URL can still become phone
        // links.
        if (linkify) {
            Matcher webURLMatcher = Patterns.WEB_URL.matcher(text);
            while (webURLMatcher.find()) {
                LinkMatch linkMatch = new LinkMatch();
                linkMatch.text = webURLMatcher.group();
                linkMatch.start = webURLMatcher.start();
                linkMatch.end = webURLMatcher.end();
                linkMatch.type = TYPE_WEB_URL;

                matches.add(linkMatch);
            }
        }

        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);

        while (matcher.find()) {
            LinkMatch linkMatch = new LinkMatch();
            linkMatch.text = matcher.group();
            linkMatch.start = matcher.start();
            linkMatch.end = matcher.end();
            linkMatch.type = TYPE_EMAIL;
            // Only the start is checked. An email running from 5 to 15 is still kept next to a URL
            // spanning 10 to 20, so their spans overlap.
            if (isOutsideLinks(matches, linkMatch.start)) {
                matches.add(linkMatch);
            }
        }

        // Matches eight or more plus signs and digits: 12345678 matches, 1234567 does not, and
        // +1+2+3+4 also matches. The case flag has no effect on this pattern.
        Matcher phoneMatcher = Pattern.compile("[+0-9]{8,}", Pattern.CASE_INSENSITIVE)
                .matcher(text);

        while (phoneMatcher.find()) {
            LinkMatch linkMatch = new LinkMatch();
            linkMatch.text = phoneMatcher.group();
            linkMatch.start = phoneMatcher.start();
            linkMatch.end = phoneMatcher.end();
            linkMatch.type = TYPE_PHONE;
            if (isOutsideLinks(matches, linkMatch.start)) {
                matches.add(linkMatch);
            }
        }

        return matches;
    }

    /**
     * Returns false when start lies in any earlier match's half-open range [start, end); an empty
     * list gives true.
     */
    private static boolean isOutsideLinks(ArrayList<LinkMatch> linkMatches, int start) {
        boolean outsideLink = true;
        for (LinkMatch linkMatch : linkMatches) {
            if (linkMatch.start <= start && start < linkMatch.end) {
                outsideLink = false;
                break;
            }
        }
        return outsideLink;
    }

    /**
     * One match: the matched text, its [start, end) range in the text and a TYPE constant. The
     * default 0 equals no TYPE, so a span with that type would do nothing on click.
     */
    private static class LinkMatch {
        String text;
        int start;
        int end;
        int type = 0;
    }
}
