package com.zendedex.spotlight.ui.component.AutoLinkTextView;

/**
 * Receives taps on matched spans; the mode tells the caller whether the text is a hashtag, mention
 * or url.
 */
public interface AutoLinkOnClickListener {
	/**
	 * Call back when "textMatched" string is clicked.
	 * @param autoLinkMode Identity the mode when it is hashTag ,mention or url
	 * @param matchedText ex:#hashtag ,@mention ,http://www.google.com
	 */
	void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
