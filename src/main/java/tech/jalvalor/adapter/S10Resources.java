/*
 * Empty resource holder; the private constructor blocks any instance.
 */
package tech.jalvalor.adapter;

public final class S10Resources {
    private S10Resources() {
    }
}
