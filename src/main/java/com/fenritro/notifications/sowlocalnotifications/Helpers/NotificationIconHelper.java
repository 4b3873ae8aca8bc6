/*
 * Turns an icon name into a drawable resource id through a fixed lookup table, and can decode that
 * drawable into a Bitmap. The bitmap method goes through the id lookup first, so both methods
 * share one table and the same handling of unknown names.
 */
package com.fenritro.notifications.sowlocalnotifications.Helpers;

import util.Tuples;
import util.Maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenritro.notifications.sowlocalnotifications.ResourceIds;

import java.util.Map;

public class NotificationIconHelper {

    /**
     * Each key names the drawable it points to; an icon that has a drawable but no entry here
     * cannot be found by name.
     */
    private static final Map<String, Integer> IconsMap = Maps.mapOf(new Map.Entry[]{
            Tuples.to("ic_wss",                ResourceIds.drawable.ic_wss),
            Tuples.to("ic_game",               ResourceIds.drawable.ic_game),
            Tuples.to("ic_brain",              ResourceIds.drawable.ic_brain),
            Tuples.to("ic_whirlpool",          ResourceIds.drawable.ic_whirlpool),
            Tuples.to("ic_chest_silver",       ResourceIds.drawable.ic_chest_silver),
            Tuples.to("ic_chest_gold",         ResourceIds.drawable.ic_chest_gold),
            Tuples.to("ic_coins",              ResourceIds.drawable.ic_coins),
            Tuples.to("ic_daily_reward",       ResourceIds.drawable.ic_daily_reward),
            Tuples.to("ic_letter_select",      ResourceIds.drawable.ic_letter_select),
            Tuples.to("ic_fortune_wheel",      ResourceIds.drawable.ic_fortune_wheel),
            Tuples.to("ic_dive",               ResourceIds.drawable.ic_dive),
            Tuples.to("ic_aquarium",           ResourceIds.drawable.ic_aquarium),
            Tuples.to("ic_gift",               ResourceIds.drawable.ic_gift),
            Tuples.to("ic_knowledge_marathon", ResourceIds.drawable.ic_knowledge_marathon),
            Tuples.to("ic_palm",               ResourceIds.drawable.ic_palm),
            Tuples.to("ic_quest",              ResourceIds.drawable.ic_quest)
    });

    public static Bitmap getIconBitmap(Context context, String iconName) {
        Integer iconResId = getIconResourceId(iconName);
        // An unknown name returns null before any resource access, so the Context is not used in
        // that case.
        if (iconResId == null) return null;

        // Decodes through the Context's Resources; BitmapFactory itself returns null when the
        // resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), iconResId);
    }

    public static Integer getIconResourceId(String iconName) {
        // Boxed Integer so that a missing name comes back as null rather than as a sentinel id.
        return IconsMap.get(iconName);
    }
}
