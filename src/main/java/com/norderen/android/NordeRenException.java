/*
 * Checked exception that carries only a message string.
 */
package com.norderen.android;

public class NordeRenException extends Exception {
    private static final long serialVersionUID = 1;

    public NordeRenException(String msg) {
        super(msg);
    }
}
