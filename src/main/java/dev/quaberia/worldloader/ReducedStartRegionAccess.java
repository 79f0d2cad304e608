/*
 * Declares one no-argument method returning boolean, for implementing classes to supply.
 */
package dev.quaberia.worldloader;

public interface ReducedStartRegionAccess {
    boolean quabeRiaWorldLoader$consumeReducedStartRegionTicket();
}
