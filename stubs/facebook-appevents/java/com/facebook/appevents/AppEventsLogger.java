// Stand-in for Facebook app events (com.facebook.appevents): keeps the activated application and
// every event logged, so that they can be read.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events are only kept in a static list and never sent; newLogger ignores its context.
 */
public final class AppEventsLogger {
    public static Application activatedApp;
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activatedApp = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, parameters != null ? new Bundle(parameters) : new Bundle()));
    }

    public static final class Event {
        public final String name;
        public final Bundle parameters;

        Event(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }
}
