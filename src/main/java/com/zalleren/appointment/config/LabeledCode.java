/*
 * Pairs a fixed int code and label with a value that callers may change after construction.
 */
package com.zalleren.appointment.config;

public class LabeledCode {
    public final int    code;
    public final  String   label;
    public String value;

    public LabeledCode(int code, String label, String value) {
        this.code = code;
        this.label = label;
        this.value = value;
    }

}
