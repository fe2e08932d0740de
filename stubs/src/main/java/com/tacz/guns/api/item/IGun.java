// Stand-in for TACZ's IGun: the items that are TACZ guns.
package com.tacz.guns.api.item;

/**
 * Empty marker here; TACZ's IGun declares methods reading gun data.
 */
public interface IGun {
}
