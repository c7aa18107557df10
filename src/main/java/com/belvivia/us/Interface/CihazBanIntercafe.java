/*
 * Callback delivering one boolean, banli, to whichever class implements Ban.
 */
package com.belvivia.us.Interface;

public interface CihazBanIntercafe {
    public void Ban(boolean banli);
}
