/*
 * Consumes each polled value from the recording timer. The -10086 marker ends the recording
 * through stopRecording, which keeps the clip because 30 seconds is above the 700 ms minimum. Any
 * other value goes to the volume listener together with the dialog.
 */
package com.zalleren.appointment.ui.widgets.a;

final class RecordLevelAction implements rx.functions.Action1 {
    private final AudioRecordButton recordButton;

    private RecordLevelAction(AudioRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    public static rx.functions.Action1 create(AudioRecordButton recordButton) {
        return new RecordLevelAction(recordButton);
    }

    @Override
    public void call(Object o) {
        Integer level = (Integer) o;
        if (level == -10086) {
            recordButton.stopRecording();
        } else if (recordButton.volumeListener != null) {
            recordButton.volumeListener.onVolumeChanged(recordButton.dialog, level);
        }
    }
}
