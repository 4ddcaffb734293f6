package com.alremex.notifications;

import android.content.Context;

import com.alremex.appWidgets.WidgetsConfig;
import com.alremex.appWidgets.WidgetsConfigProvider;
import com.alremex.appWidgets.data.api.ServiceGenerator;
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor;
import com.alremex.appWidgets.data.api.service.AuthApiService;
import com.alremex.appWidgets.data.prefs.Prefs;
import com.google.gson.Gson;

/** The config the app stored ("config_json": image_endpoint, endpoint, tokens) and its access token, renewed as the widgets renew theirs. */
public class TokenManager {
    public final WidgetsConfig config;
    private final Prefs prefs;

    public TokenManager(Context context) {
        config = WidgetsConfigProvider.INSTANCE.appConfig(context, true);
        prefs = new Prefs(context);
        prefs.setAccessToken(config.getAccessToken());
        prefs.setRefreshToken(config.getRefreshToken());
        prefs.setClientId(config.getOAuthClientID());
        prefs.setClientSecret(config.getOAuthClientSecret());
        prefs.setUserId(config.getUserId());
    }

    public String getAuthHeader() throws NoTokenException {
        if (prefs.getAccessToken() == null) {
            throw new NoTokenException();
        }
        return "Bearer " + prefs.getAccessToken();
    }

    /** Renews the tokens; gives the new access token, or null when they can't be renewed. */
    public String renewToken() {
        if (config.getEndpoint() == null) {
            return null;
        }
        AuthApiService authApiService = new ServiceGenerator().create(AuthApiService.class, config.getEndpoint(), new Gson());
        return RefreshTokenInterceptor.renewTokens(authApiService, prefs);
    }
}
