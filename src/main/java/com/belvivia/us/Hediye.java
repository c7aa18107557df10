package com.belvivia.us;

public interface Hediye {

    void HediyeData(int position, int model, String sekiller);
}
