/*
 * Empty abstract base type with no members; it cannot be instantiated directly.
 */
package com.solrivia.bidservice;

public abstract class BidServiceBase {
}
