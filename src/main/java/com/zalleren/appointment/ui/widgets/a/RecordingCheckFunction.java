package com.zalleren.appointment.ui.widgets.a;

/**
 * Maps each timer tick to the result of recorder.isRecording() on the button's recorder.
 */
final class RecordingCheckFunction implements rx.functions.Func1 {
    private final AudioRecordButton recordButton;

    private RecordingCheckFunction(AudioRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    public static rx.functions.Func1 create(AudioRecordButton recordButton) {
        return new RecordingCheckFunction(recordButton);
    }

    @Override
    public Object call(Object o) {
        return recordButton.recorder.isRecording();
    }
}
