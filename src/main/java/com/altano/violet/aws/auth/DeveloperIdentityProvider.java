/*
 * Cognito developer-authenticated identity provider that gets its identity id and token from the
 * app's Lambda login instead of the base class's own call. init must run with a context before
 * refresh or getIdentityId, because both use the AuthManager it sets. Both methods take the Lambda
 * path only when the logins map holds this provider's name; otherwise they defer to the base
 * class. getIdentityId first looks in the cache of AwsSession's credentials provider.
 */
package com.altano.violet.aws.auth;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentity;
import com.altano.violet.app.AwsSession;

public class DeveloperIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private AuthManager authManager;

    public DeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }

    public DeveloperIdentityProvider(String accountId, String identityPoolId, ClientConfiguration configuration, Regions region) {
        super(accountId, identityPoolId, configuration, region);
    }

    public DeveloperIdentityProvider(String accountId, String identityPoolId, AmazonCognitoIdentity cibClient) {
        super(accountId, identityPoolId, cibClient);
    }

    public void init(Context context) {
        authManager = AuthManager.getInstance(context);
    }

    @Override
    public String refresh() {
        // The old token is cleared first, so neither branch below can hand back a stale value.
        setToken(null);
        // When this provider is among the logins, fetch a fresh token through the Lambda login
        if (getProviderName() != null && !loginsMap.isEmpty() && loginsMap.containsKey(getProviderName())) {
            LambdaLoginResult lr = authManager.getToken();
            String token = lr.getToken();
            // The current identityId is kept and only the token is replaced through update.
            update(identityId, token);
            return token;
        }
        return super.refresh();
    }

    @Override
    public String getIdentityId() {
        // Load the identityId from the cache
        identityId = AwsSession.getCredentialsProvider().getCachedIdentityId();
        // The field is overwritten from the cache on every call, so a cached id always wins over
        // any earlier value.
        String cachedIdentityId = identityId;
        if (cachedIdentityId == null) {
            // Call the Lambda login only when this provider is among the logins
            if (getProviderName() != null && !loginsMap.isEmpty() && loginsMap.containsKey(getProviderName())) {
                LambdaLoginResult lr = authManager.getToken();
                String newIdentityId = lr.getIdentityId();
                // On a cache miss the Lambda result supplies both a new identity id and a token,
                // and both are stored through update before the id is returned.
                update(newIdentityId, lr.getToken());
                return newIdentityId;
            }
            // When this provider is not among the logins, the base class resolves the id.
            cachedIdentityId = super.getIdentityId();
       }
       return cachedIdentityId;
    }

    @Override
    public String getProviderName() {
        // The fixed AwsSession constant is the key that the logins-map checks in refresh and
        // getIdentityId look for.
        return AwsSession.PROVIDER_ULTRA;
    }
}
