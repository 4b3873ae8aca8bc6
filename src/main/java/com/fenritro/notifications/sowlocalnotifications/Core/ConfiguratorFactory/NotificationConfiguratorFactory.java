/*
 * Maps notification type names to configurator objects that are built once in static fields and
 * shared by every lookup. The single public method returns the configurator registered for a given
 * type name.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.ConfiguratorFactory;

import util.Tuples;
import util.Maps;

import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.INotificationConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.Base.NotificationBaseConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.CalendarReset.NotificationCalendarResetConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.LevelHelp.NotificationLevelHelpConfigurator;

import java.util.Map;

public class NotificationConfiguratorFactory {

    // CONSTANTS

    private final static INotificationConfigurator notificationBaseConfigurator = new NotificationBaseConfigurator();

    private final static INotificationConfigurator notificationCalendarResetConfigurator =
            new NotificationCalendarResetConfigurator();

    private final static INotificationConfigurator notificationLevelHelpConfigurator =
            new NotificationLevelHelpConfigurator();

    /**
     * Three exact-match string keys, each bound to one of the shared instances above, so repeated
     * lookups of the same name return the same object.
     */
    private final static Map<String, INotificationConfigurator> notificationConfigurators = Maps.mapOf(new Map.Entry[]{
            Tuples.to("notification_base",            notificationBaseConfigurator),
            Tuples.to("notification_calendar_reset",  notificationCalendarResetConfigurator),
            Tuples.to("notification_level_help",      notificationLevelHelpConfigurator)
    });

    // PUBLIC METHODS

    public static INotificationConfigurator getNotificationConfigurator(String notificationTypeName) {
        // A name not in the table yields null under the Map contract, so callers must handle a
        // missing configurator.
        return notificationConfigurators.get(notificationTypeName);
    }
}
