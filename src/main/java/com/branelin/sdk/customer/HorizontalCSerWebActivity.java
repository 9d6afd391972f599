package com.branelin.sdk.customer;

/**
 * The customer page held in landscape (the orientation is set in the manifest).
 */
public class HorizontalCSerWebActivity extends CSerWebActivity {
}
