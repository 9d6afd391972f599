package com.valderia.ui.listener;

/**
 * Told when a screen or tip closes, with what closed it.
 */
public interface UIDismissListener<T> {
    void onDismiss(T data);
}
