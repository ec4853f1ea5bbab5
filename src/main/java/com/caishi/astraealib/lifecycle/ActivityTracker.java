/*
 * One shared instance records activities as they are created and drops each on destroy. The other
 * lifecycle callbacks are empty, so starting, resuming or stopping never reorders the list. Until
 * the instance is registered with registerActivityLifecycleCallbacks, the list stays empty.
 */
package com.caishi.astraealib.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the created, not yet destroyed activities in creation order; register it on the Application. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The most recently created live activity, or null. */
    public Activity getTopActivity() {
        // The choice rests on creation order only, because resumes are not tracked, so the result
        // need not be the activity in front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The list holds a strong reference to each activity until onActivityDestroyed removes it.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
