/*
 * Starts the libGDX game on Android. It first builds the platform service bridge, then hands that
 * bridge to the game, then configures the backend and starts the game loop. It also swaps in
 * asynchronous audio.
 */
package com.belnenex.airportcontrol;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidLauncher extends AndroidApplication {

	AndroidServiceHandler androidServiceHandler;
	GameLauncher gameLauncher;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is built first because the game takes it through its constructor and keeps
		// it for every platform call.
		androidServiceHandler=new AndroidServiceHandler(this);
		gameLauncher=new GameLauncher(androidServiceHandler);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer=false;
		config.useCompass=false;
		// Asks for two samples per pixel, giving 2x multisample anti-aliasing.
		config.numSamples=2;
		config.useWakelock=true;
		// Immersive mode hides the system bars, and the wakelock keeps the screen on during play.
		config.useImmersiveMode=true;

		initialize(gameLauncher, config);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	public AndroidAudio createAudio (Context context, AndroidApplicationConfiguration config) {

		// AsynchronousAndroidAudio plays sounds on its own thread, not the render thread.
		return new AsynchronousAndroidAudio(context, config);
	}


}
