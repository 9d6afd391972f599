package com.valderia.ui.listener;

/**
 * Result of a UI flow: success with the data, or failed with the error.
 */
public interface UICommonListener<T, E> {
    void success(T data);

    void failed(E error);
}
