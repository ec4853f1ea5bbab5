/*
 * Stateless singleton map step with the same extraction as TokenExtractor, from a token response
 * to its data.result as an AliStsToken; fetchToken uses it to feed the constructor's cache-refresh
 * callback.
 */
package com.zalleren.appointment.controller;

import com.zalleren.appointment.model.entity.AliStsToken;
import com.zalleren.appointment.model.entity.Messages;

final class TokenResultExtractor implements rx.functions.Func1 {

  private static final TokenResultExtractor INSTANCE = new TokenResultExtractor();

  private TokenResultExtractor() {
  }

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return (AliStsToken) ((Messages.ALI_TOKEN_OBJ) o).data.result;
  }
}
