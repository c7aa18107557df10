package com.belvivia.us.Interface;

public interface TagInerface {
    /**
     * One abstract method taking tag_status, so a lambda can implement this callback.
     */
    public void Tag(boolean tag_status);
}
