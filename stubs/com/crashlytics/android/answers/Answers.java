// Stand-in for Crashlytics Answers (usage analytics of Fabric), not served by any registry here and
// a reporting service not rebuilt: the kit keeps every logged custom event in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private final List<CustomEvent> loggedEvents = Collections.synchronizedList(new ArrayList<CustomEvent>());

    /**
     * The kit Fabric.with started; if none was, one is registered here so that logging still works.
     */
    public static Answers getInstance() {
        Answers answers = Fabric.getKit(Answers.class);
        // Unlike the library, whose getInstance gives null when Fabric.with never started the kit,
        // this stub registers a fresh one.
        return answers != null ? answers : getOrAdd(Answers.class, new Answers());
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        loggedEvents.add(event);
    }

    /**
     * The live list of logged events, oldest first.
     */
    public List<CustomEvent> getLoggedEvents() {
        return loggedEvents;
    }
}
