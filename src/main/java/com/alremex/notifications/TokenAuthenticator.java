package com.alremex.notifications;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Answers a 401 once with a renewed token; gives up when the token can't be renewed. */
public class TokenAuthenticator implements Authenticator {
    private final TokenManager tokenManager;

    public TokenAuthenticator(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (response.priorResponse() != null) {
            return null;
        }
        String token = tokenManager.renewToken();
        return token == null ? null : response.request().newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
