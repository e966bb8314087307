package com.valdadex.doctor.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lib.utils.ToastUtils;
import com.valdadex.doctor.R;

import java.util.ArrayList;

/**
 * Voice input at the bottom of the screen: "点击说话" listens through the system's speech
 * recogniser and adds what it heard to the text, which can still be edited; "确定" hands the text
 * to the listener, "取消" drops it.
 */
public class SpeechBottomDialog extends DialogFragment implements RecognitionListener {
    private OnSpeakEvaluateListener listener;
    private SpeechRecognizer recognizer;
    private EditText etText;
    private TextView btnSpeak;

    public void setOnSpeakClickListener(OnSpeakEvaluateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speech_bottom, container, false);
        etText = view.findViewById(R.id.et_speech_text);
        btnSpeak = view.findViewById(R.id.btn_speak);
        btnSpeak.setOnClickListener(v -> speak());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSubmitted(etText.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void speak() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            ToastUtils.showToast("当前设备不支持语音识别");
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(requireContext());
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
        btnSpeak.setText("正在聆听…");
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            etText.append(texts.get(0));
        }
        btnSpeak.setText("点击说话");
    }

    @Override
    public void onError(int error) {
        btnSpeak.setText("点击说话");
        ToastUtils.showToast("没有听清，请再说一次");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    public interface OnSpeakEvaluateListener {
        void onCancel();

        void onSubmitted(String text);
    }

    public static class Builder {
        public SpeechBottomDialog build() {
            return new SpeechBottomDialog();
        }
    }
}
