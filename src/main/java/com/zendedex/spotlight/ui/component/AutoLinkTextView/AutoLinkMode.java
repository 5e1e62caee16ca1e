package com.zendedex.spotlight.ui.component.AutoLinkTextView;

/** The kinds of text that an AutoLinkTextView makes tappable. */
public enum AutoLinkMode {
    MODE_HASHTAG("#\\w+"),
    MODE_MENTION("@[\\w.]+"),
    MODE_URL("(https?://|www\\.)\\S+");

    private final String pattern;

    AutoLinkMode(String pattern) {
        this.pattern = pattern;
    }

    String getPattern() {
        return pattern;
    }
}
