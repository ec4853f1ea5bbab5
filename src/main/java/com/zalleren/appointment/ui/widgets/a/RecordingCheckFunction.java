package com.zalleren.appointment.ui.widgets.a;

/**
 * Maps each timer tick to the result of recorder.d() on the button's recorder.
 */
final class RecordingCheckFunction implements e.c.e_2 {
    private final AudioRecordButton recordButton;

    private RecordingCheckFunction(AudioRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    public static e.c.e_2 create(AudioRecordButton recordButton) {
        return new RecordingCheckFunction(recordButton);
    }

    @Override
    public Object a(Object o) {
        return recordButton.recorder.d();
    }
}
