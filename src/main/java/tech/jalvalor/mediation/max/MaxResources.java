/*
 * Empty resource holder; the private constructor blocks any instance.
 */
package tech.jalvalor.mediation.max;

public final class MaxResources {
    private MaxResources() {
    }
}
