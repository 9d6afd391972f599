package com.branelin.sdk.customer;

/**
 * The customer page held in portrait (the orientation is set in the manifest).
 */
public class VerticalCSerWebActivity extends CSerWebActivity {
}
