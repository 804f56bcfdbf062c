/*
 * ARGB colour constants for the SDK's screens, read directly as static ints; several names share
 * one value.
 */
package com.fenrimex.theme;

/**
 * The colours of the SDK's screens.
 */
public final class ColorPalette {
    /**
     * All constants but panelColor begin with alpha FF and so are fully opaque.
     */
    public static final int background = 0xFFFFFFFF;
    public static final int titleBar = 0xFF1E88E5;
    public static final int pressedHighlight = 0xFF1565C0;
    public static final int divider = 0xFFE0E0E0;
    public static final int textPrimary = 0xFF212121;
    public static final int textTitle = 0xFF212121;
    public static final int textSubtitle = 0xFF757575;
    public static final int textColor = 0xFF424242;
    public static final int primaryColor = 0xFFFFFFFF;
    public static final int muted = 0xFF9E9E9E;
    public static final int accent = 0xFF43A047;
    public static final int dotInactive = 0xFFBDBDBD;
    public static final int selectedDot = 0xFF1E88E5;
    public static final int unselectedDot = 0xFFBDBDBD;
    /**
     * Alpha 0xE0 is 224 of 255, so the panel is about 88 % opaque and lets what is behind show
     * through.
     */
    public static final int panelColor = 0xE0303030;
    public static final int buttonNormal = 0xFF1E88E5;
    public static final int buttonPressed = 0xFF0D47A1;
    public static final int buttonHighlighted = 0xFF43A047;
    public static final int enabledColor = 0xFF1E88E5;
    public static final int pressedColor = 0xFF0D47A1;
    public static final int normalColor = 0xFF1E88E5;
    public static final int DOWNLOADING_COLOR = 0xFFFB8C00;
}
