/*
 * Empty resource holder; the private constructor blocks any instance.
 */
package tech.jalvalor.mintegral;

public final class S5Resources {
    private S5Resources() {
    }
}
