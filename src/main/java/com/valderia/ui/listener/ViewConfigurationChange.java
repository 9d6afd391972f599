package com.valderia.ui.listener;

/**
 * Told the screen orientation, so a view can size itself for it.
 */
public interface ViewConfigurationChange {
    void landscape();

    void portrait();
}
