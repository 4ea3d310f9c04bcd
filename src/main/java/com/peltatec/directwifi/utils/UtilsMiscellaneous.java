/*
 * Looks up one dimension attribute in the context's theme and returns it in pixels.
 */
package com.peltatec.directwifi.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class UtilsMiscellaneous {
    public static int getThemeAttributeDimensionSize(Context context, int id)
    {
        TypedArray styledAttributes = null;
        try {
            styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{id});
            // Index 0 is the single requested attribute; returns 0 if the theme doesn't set it.
            return styledAttributes.getDimensionPixelSize(0, 0);
        }
        finally
        {
            if(styledAttributes!=null)
            {
                // Done in finally so the array is released even when the lookup throws.
                styledAttributes.recycle();
            }
        }
    }
}
