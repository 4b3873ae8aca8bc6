/*
 * Empty resource holder; the private constructor blocks any instance.
 */
package tech.jalvalor.ads;

public final class S13Resources {
    private S13Resources() {
    }
}
