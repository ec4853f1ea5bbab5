package com.caishi.astraealib.common;

/** As {@link Validator}. */
public class TextValidator extends Validator {
}
