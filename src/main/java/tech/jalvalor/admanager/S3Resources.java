/*
 * Empty resource holder; the private constructor blocks any instance.
 */
package tech.jalvalor.admanager;

public final class S3Resources {
    private S3Resources() {
    }
}
