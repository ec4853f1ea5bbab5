// Stand-in for the RongCloud IM SDK (imlib) message body base class; not the vendor's library.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Subclasses carry a {@link io.rong.imlib.MessageTag}. The body is stored as the bytes of
 * {@link #encode()}: by default the subclass's fields as JSON (the sender profile under "rc_user"),
 * read back with Gson; a subclass that overrides encode() also gives a (byte[]) constructor.
 */
public abstract class MessageContent implements Parcelable {
    public static final String USER_KEY = "rc_user";

    private transient UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    /**
     * The SDK's MessageContent leaves encode() abstract; this stub supplies a Gson default for
     * subclasses that do not override it.
     */
    public byte[] encode() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        if (userInfo != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userInfo.getUserId());
            user.addProperty("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                user.addProperty("portrait", userInfo.getPortraitUri().toString());
            }
            json.add(USER_KEY, user);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }
}
