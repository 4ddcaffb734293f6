/*
 * Thrown by TokenManager.getAuthHeader when no access token is stored.
 */
package com.alremex.notifications;

public class NoTokenException extends Exception {

    public NoTokenException() {
        super("No access token is stored");
    }
}
