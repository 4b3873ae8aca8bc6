/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request;

public final class ScheduleBuilder {}
