// Stand-in for the LinkedME deep-link SDK: the parameters of an opened link (its query parameters), handed to the target screen as extra "lmLinkProperties".
package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {

    private final HashMap<String, String> controlParams = new HashMap<String, String>();

    /**
     * Parameters come from the URI's own query string, with the first value for each name, whereas
     * the real SDK resolves them through the LinkedME service.
     */
    public LinkProperties(Uri link) {
        for (String name : link.getQueryParameterNames()) {
            controlParams.put(name, link.getQueryParameter(name));
        }
    }

    private LinkProperties(Parcel in) {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    /** The link's parameters by name. */
    public HashMap<String, String> b() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(controlParams.size());
        for (java.util.Map.Entry<String, String> e : controlParams.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
