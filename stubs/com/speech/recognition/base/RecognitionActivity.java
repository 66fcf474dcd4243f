// Stand-in for the speech library's com.speech.recognition.base.RecognitionActivity: an activity
// that listens through android.speech.SpeechRecognizer and hands results, readiness and errors
// to its subclass.
package com.speech.recognition.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.util.ArrayList;

public abstract class RecognitionActivity extends Activity implements View.OnClickListener {

    private SpeechRecognizer recognizer;

    public abstract void onRecognitionResults(ArrayList<String> results, float[] confidence);

    public abstract void onReadyForSpeech();

    public abstract void onRecognitionError(int errorCode);

    protected void initRecognizer(Context context) {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            public void onReadyForSpeech(Bundle params) {
                RecognitionActivity.this.onReadyForSpeech();
            }

            public void onResults(Bundle results) {
                onRecognitionResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION),
                        results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES));
            }

            public void onError(int error) {
                onRecognitionError(error);
            }

            public void onBeginningOfSpeech() {
            }

            public void onRmsChanged(float rmsdB) {
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            public void onPartialResults(Bundle partialResults) {
            }

            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    protected void startRecognition(String languageModel, int maxResults) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        recognizer.startListening(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recognizer != null) recognizer.destroy();
    }
}
