package com.amazon.anow;

import java.io.Serializable;

/**
 * How a web screen's chrome looks: its layout and, for a store's pages, the store's colour.
 * Web screens take it from the "intentStyleKey" extra.
 */
public class ChromeStyle implements Serializable {

    /**
     * The style travels between screens as a serializable extra; the fixed id keeps reading it
     * back working while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /** The layouts of a web screen's chrome. */
    public enum ChromeLayout {
        /**
         * The only layout. StorefrontWebActivity uses it when the intent carries no style.
         */
        NORMAL
    }

    private final ChromeLayout mLayout;
    private final String mColorCode;
    private final boolean mStoreTheme;

    /**
     * A style with no colour. StorefrontWebActivity fills in the colour of the store whose page is
     * shown.
     */
    public ChromeStyle(ChromeLayout layout) {
        this(layout, null, false);
    }

    /**
     * @param layout The chrome's layout.
     * @param colorCode The colour of the chrome, such as "#FF9900", or null for the default.
     * @param storeTheme true if the colour is a store's theme.
     */
    public ChromeStyle(ChromeLayout layout, String colorCode, boolean storeTheme) {
        mLayout = layout;
        mColorCode = colorCode;
        mStoreTheme = storeTheme;
    }

    public ChromeLayout getLayout() {
        return mLayout;
    }

    public String getColorCode() {
        return mColorCode;
    }

    public boolean isStoreTheme() {
        return mStoreTheme;
    }
}
