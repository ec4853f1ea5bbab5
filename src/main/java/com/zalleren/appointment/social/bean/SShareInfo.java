/*
 * Declares an empty type with no fields or methods.
 */
package com.zalleren.appointment.social.bean;

public class SShareInfo {
}
