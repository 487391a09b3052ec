/*
 * Keeps a static last-in stack of activities so code can find the top one, finish the other
 * instances of one class, or finish them all. The finish methods loop over an array copy of the
 * stack, so a remove call made while the loop runs does not disturb the iteration.
 */
package com.syvitia.app.framework.util;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {

    /**
     * Created eagerly; every other member is static, so this instance holds no state of its own.
     */
    private volatile static ActivityStack instance         = new ActivityStack();
    private static volatile Stack<Activity>          activityStack = new Stack<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public static void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.push(activity);
    }

    public static Activity peek() {
        // The empty check keeps lastElement from throwing NoSuchElementException when nothing has
        // been pushed.
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    public static void remove(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Finishes every activity of the given class except the current one.
     */
    public static void finishOthers(Class<?> cls, Activity currentActivity) {
        try {
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity == null || activity == currentActivity) {
                    continue;
                }
                // Only an exact class match counts, so instances of subclasses of cls are left
                // open.
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishAll() {
        try {
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            // The stack is cleared after the loop, so it ends empty even for activities that never
            // call remove.
            activityStack.clear();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
