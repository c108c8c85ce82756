/*
 * Holds a single enabled flag, substituting a default config for null. setEnabled changes only the
 * in-memory value and saves nothing.
 */
package com.example.modules;

import com.example.config.HagsConfig;

public class SkipFrontPerspectiveModule {

    private final HagsConfig.SkipFrontPerspectiveConfig cfg;

    public SkipFrontPerspectiveModule(HagsConfig.SkipFrontPerspectiveConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.SkipFrontPerspectiveConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        cfg.enabled = enabled;
    }
}
