/*
 * Lets a single list hold rows that report whether they are section headers.
 */
package com.jalreza.ultimateradioplayerethiopia;

public interface ItemInterface {
    boolean isSection();
}
