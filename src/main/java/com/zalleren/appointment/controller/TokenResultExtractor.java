package com.zalleren.appointment.controller;

import com.zalleren.appointment.model.entity.AliStsToken;
import com.zalleren.appointment.model.entity.Messages;

/**
 * Unwraps the token from data.result for fetchToken's HttpCallback path.
 */
final class TokenResultExtractor implements e.c.e_2 {

  private static final TokenResultExtractor INSTANCE = new TokenResultExtractor();

  private TokenResultExtractor() {
  }

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(Object o) {
    return (AliStsToken) ((Messages.ALI_TOKEN_OBJ) o).data.result;
  }
}
