/*
 * Carries an HttpCookie and its absolute expiry through Java serialization. Because both cookie
 * fields are transient, the custom writeObject and readObject hooks write and rebuild the cookie's
 * fields by hand.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {
    /**
     * Saved records are read back only while this value matches the one they were written with.
     */
    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Set only by the constructor. After deserialization it is null, and the rebuilt cookie sits
     * in clientCookie, which getCookie() prefers.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;
    private Date expiryDate;

    public SerializableCookie(HttpCookie cookie, Date expiredTime) {
        this.cookie = cookie;
        this.expiryDate = expiredTime;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * The write order here must match readObject() exactly. Max-age is not written, so a rebuilt
     * cookie's lifetime comes only from expiryDate.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        HttpCookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());

        out.writeObject(expiryDate);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());

        expiryDate = (Date) in.readObject();
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
