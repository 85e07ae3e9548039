// Stand-in for the Google Play Games v2 client: answers whether the local player is signed in, and signs it in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return PlayGames.later(new AuthenticationResult(PlayGames.signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        // Always succeeds here; real sign-in can fail or be declined.
        PlayGames.signedIn = true;
        return PlayGames.later(new AuthenticationResult(true));
    }
}
