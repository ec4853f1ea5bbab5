// Stand-in for the RongCloud IM SDK (imlib) send callbacks; not the vendor's library.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        /** The message is in the local store (it has a message id). */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
