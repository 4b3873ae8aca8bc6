/*
 * Renders a string into a bitmap sized to the text's measured bounds plus padding on every side.
 * getTextBitmap picks a typeface by name from a one-entry font table, builds a paint with it,
 * measures the text, allocates a matching ARGB bitmap and draws the text offset into it.
 */
package com.fenritro.notifications.sowlocalnotifications.Helpers;

import util.Tuples;
import util.Maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.fenritro.notifications.sowlocalnotifications.ResourceIds;

import java.util.Map;

public class NotificationTextHelper {

    // CONSTANTS

    private static final Map<String, Integer> fontsMap = Maps.mapOf(new Map.Entry[]{
            Tuples.to("vag_world_bold", ResourceIds.font.vag_world_bold)
    });

    // PUBLIC METHODS

    public static Integer getFontResourceId(String fontName) {
        return fontsMap.get(fontName);
    }

    public static Bitmap getTextBitmap(Context context, String text, String fontName, float textSize, int textColor, int padding) {
        // Null text returns null before any font loading or bitmap allocation.
        if (text == null) return null;

        Typeface typeFace = getTypeFace(context, fontName);

        Paint textPaint = getTextPaint(context, typeFace, textSize, textColor);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        Bitmap textBitmap = getBitmap(textBounds, padding);
        Canvas textCanvas = new Canvas(textBitmap);

        // Bounds are relative to the baseline origin, so top is usually negative; subtracting them
        // lines the text up with the padding. Example: padding 4, left 1, top -20 draws at x 3, y
        // 24, so the text begins at (4, 4).
        textCanvas.drawText(text, padding - textBounds.left, padding - textBounds.top, textPaint);

        return textBitmap;
    }

    // PRIVATE METHODS

    private static Bitmap getBitmap(Rect textBounds, int padding) {
        // Padding counts twice on each axis: text bounds 50 by 20 with padding 4 give a 58 by 28
        // bitmap.
        int bitmapWidth = textBounds.width() + padding * 2;
        int bitmapHeight = textBounds.height() + padding * 2;

        return Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    private static TextPaint getTextPaint(Context context, Typeface typeface, float textSize, int textColor) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setTypeface(typeface);
        // Left alignment makes the x passed to drawText the text's left edge, which the offset in
        // getTextBitmap relies on.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        return textPaint;
    }

    private static Typeface getTypeFace(Context context, String fontName) {
        Integer fontResourceId = getFontResourceId(fontName);

        if (fontResourceId == null) {
            return Typeface.DEFAULT;
        } else {
            Typeface typeFace = ResourcesCompat.getFont(context, fontResourceId);
            // An unknown font name and a font that does not load both end in the default typeface,
            // so rendering still goes ahead.
            return (typeFace != null) ? typeFace : Typeface.DEFAULT;
        }
    }
}
