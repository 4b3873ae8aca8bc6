/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package tech.jalvalor.core_sdk.core;

public final class CoreMarkerM4 {}
