package com;

/**
 * Marker for the classes and interfaces a game may call directly. It has no members.
 */
public interface IPublic {
}
