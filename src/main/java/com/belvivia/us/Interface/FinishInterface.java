/*
 * Callback passing one int code, durum, to its Finish method.
 */
package com.belvivia.us.Interface;

public interface FinishInterface {
    public void Finish(int durum);
}
