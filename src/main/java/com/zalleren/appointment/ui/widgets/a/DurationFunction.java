/*
 * Maps each polling tick to the recorder's current volume, or to the -10086 marker once 30000 ms
 * have passed since startTime. A tick 30100 ms after the start yields the marker.
 */
package com.zalleren.appointment.ui.widgets.a;

final class DurationFunction implements rx.functions.Func1 {
    private final AudioRecordButton recordButton;

    private DurationFunction(AudioRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    public static rx.functions.Func1 create(AudioRecordButton recordButton) {
        return new DurationFunction(recordButton);
    }

    @Override
    public Object call(Object o) {
        // -10086 marks that the 30-second recording limit was reached
        return (System.currentTimeMillis() - recordButton.startTime) >= 30000 ? -10086 : recordButton.recorder.getVolume();
    }
}
