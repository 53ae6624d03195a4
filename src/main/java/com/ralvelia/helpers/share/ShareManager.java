package com.ralvelia.helpers.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Singleton that shares a plain text through the system chooser.
 */
public class ShareManager {

    private static ShareManager instance;

    private Activity activity;
    private String text;
    private String subject;
    private String chooserTitle;

    private ShareManager() {}

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Keeps what the next shareViaSocialNetworks sends. An empty string is left out of the intent.
     */
    public void initShareManagerForSharingText(Activity activity, String text, String subject, String chooserTitle) {
        this.activity = activity;
        this.text = text;
        this.subject = subject;
        this.chooserTitle = chooserTitle;
    }

    /**
     * Opens the chooser for an ACTION_SEND of the text given to initShareManagerForSharingText.
     */
    public void shareViaSocialNetworks() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (!text.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!subject.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle.isEmpty() ? null : chooserTitle));
    }
}
