/*
 * Declares an empty final class with no fields or methods.
 */
package com.zendedex.spotlight;

public final class SpotlightApp_ComponentTreeDeps {
}
