/*
 * Keeps one process-wide list of clickables that any mod may add to and that readers receive as a
 * fixed copy.
 */
package com.example.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where other mods register their clickables. The config screen reads the list each time it is
 * built, so a clickable registered later shows from the next opening.
 */
public final class HagsClickablesApi {
    private static final List<HagsClickable> clickables = new CopyOnWriteArrayList<>();

    private HagsClickablesApi() {}

    public static void register(HagsClickable clickable) {
        clickables.add(clickable);
    }

    /** In registration order. */
    public static List<HagsClickable> getClickables() {
        // The copy is unmodifiable and ignores later registrations; List.copyOf rejects null
        // elements, so register must not be given null.
        return List.copyOf(clickables);
    }
}
