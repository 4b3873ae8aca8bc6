/*
 * Declares an abstract class with no members, meant only to be extended.
 */
package com.fenritro.anrwatchdog;

public abstract class AnrBase {

}
