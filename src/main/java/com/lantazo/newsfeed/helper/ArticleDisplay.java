package com.lantazo.newsfeed.helper;

import android.widget.LinearLayout;

/** Lays an article's text out in a container, with the ads of its BaseAdHolder between paragraphs. */
public class ArticleDisplay {
    private final BaseAdHolder holder;

    public ArticleDisplay(BaseAdHolder holder) {
        this.holder = holder;
    }

    public void display(LinearLayout container, String content) {
        holder.display(container, content);
    }

    public void dispose() {
        holder.dispose();
    }
}
