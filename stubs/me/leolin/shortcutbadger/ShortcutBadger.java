/*
 * Stand-in for the one form of the launcher badge library that the app calls,
 * applyCount(Context, ComponentName, int), which the published library lacks.
 * It sends the launcher badge broadcast itself.
 */
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {

    public static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, ComponentName componentName, int badgeCount) {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        context.sendBroadcast(intent);
        return true;
    }
}
