/*
 * Stateless singleton map step that takes a token response and returns its data.result cast to
 * AliStsToken; fetchTokenAndUpload uses it before handing the token to TokenCallback.
 */
package com.zalleren.appointment.controller;

import com.zalleren.appointment.model.entity.AliStsToken;
import com.zalleren.appointment.model.entity.Messages;

final class TokenExtractor implements rx.functions.Func1 {

  private static final TokenExtractor INSTANCE = new TokenExtractor();

  private TokenExtractor() {
  }

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return (AliStsToken) ((Messages.ALI_TOKEN_OBJ) o).data.result;
  }
}
