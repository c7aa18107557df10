/*
 * Callback that hands the implementer a single boolean named durum.
 */
package com.belvivia.us.Interface;

public interface BackInerface {
    public void Back(boolean durum);
}
