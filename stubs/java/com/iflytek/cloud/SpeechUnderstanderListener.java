// Stand-in for iFlytek's com.iflytek.cloud.SpeechUnderstanderListener: the callbacks VoiceFragment overrides.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener {
	void onVolumeChanged(int volume, byte[] data);

	void onResult(UnderstanderResult result);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEndOfSpeech();
}
