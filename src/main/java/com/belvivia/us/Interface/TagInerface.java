package com.belvivia.us.Interface;

public interface TagInerface {
    /**
     * One abstract method taking inside, so a lambda can implement this callback.
     */
    public void Tag(boolean inside);
}
