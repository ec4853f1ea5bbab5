/*
 * Empty holder with no fields or methods.
 */
package com.belnonor.ciyuanbi.social.bean;

public class SShareInfo {
}
