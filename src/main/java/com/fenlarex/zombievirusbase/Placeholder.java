/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenlarex.zombievirusbase;

public final class Placeholder {
}
