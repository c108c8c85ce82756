/*
 * Declares what a mod supplies for one button: its label, its help text and the action run on
 * press.
 */
package com.example.api;

/**
 * Something another mod adds to the config screen: HagsConfigScreen shows it as a button under
 * Harri Addons with this name and description, and the button calls run().
 */
public interface HagsClickable {
    String name();

    String description();

    void run();
}
