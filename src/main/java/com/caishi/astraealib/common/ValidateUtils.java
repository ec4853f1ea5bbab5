package com.caishi.astraealib.common;

/** As {@link Validator}. */
public class ValidateUtils extends Validator {
}
