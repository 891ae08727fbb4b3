/*
 * Contract for a panel that reports whether it is closed and can close itself.
 */
package com.om.project.view;

public interface CloseableLayout {

    /**
     * 是否关闭 
     */
    boolean isClosed();

    /**
     * 关闭 
     */
    void close();
}
