package com.hihonor.hnanimscene;

/**
 * Thrown when a scene or one of its parameters cannot be read or converted.
 */
public class ParameterInvalidException extends Exception {
    public ParameterInvalidException(String message) {
        super(message);
    }
}
