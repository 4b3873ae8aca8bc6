/*
 * Empty final class with no members, so it holds no keys.
 */
package tech.jalvalor.core_sdk.core;

public final class AdFormatKeys {
}
