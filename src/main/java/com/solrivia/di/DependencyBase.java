/*
 * Abstract base class with no fields, methods or constructors of its own.
 */
package com.solrivia.di;

public abstract class DependencyBase {

}
