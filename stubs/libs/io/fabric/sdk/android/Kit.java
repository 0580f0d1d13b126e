/*
 * Stand-in for the Fabric SDK (not served; the real library can't be had here): the base type of
 * a kit passed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
