package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calbetia.noise.background.R;

/**
 * Rating and sharing the app.
 */
public class AUtils {

    /**
     * Opens the app's store page, in the web browser when no store app is installed.
     */
    public static void rate(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink(pkg))));
        }
    }

    /**
     * Shares the app's name and store link as text.
     */
    public static void share(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + webLink(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    private static String webLink(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }
}
