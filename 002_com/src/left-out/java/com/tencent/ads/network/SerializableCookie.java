/*
 * Wraps an HttpCookie with an expiry date so the pair can go through Java serialization, with the
 * cookie's fields written by hand. After a round trip the rebuilt cookie is held in a separate
 * field, and getCookie hides that switch from callers.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

/**
 * 可进行持久化存储与恢复的cookie对象
 */
public class SerializableCookie implements Serializable {

    /**
     * Must stay unchanged, or hex strings already saved in preferences no longer deserialize.
     */
    private static final long serialVersionUID = 6374381828722046732L;
    /**
     * Both cookie fields are transient, so default serialization skips them. After deserialization
     * this final field is null and only restoredCookie holds data.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie restoredCookie;
    private Date expiryDate;

    public SerializableCookie(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }

    /**
     * Returns the cookie rebuilt by readObject when there is one, else the cookie given to the
     * constructor.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (restoredCookie != null) {
            bestCookie = restoredCookie;
        }
        return bestCookie;
    }

    /**
     * 自己实现序列化和反序列化，使cookie对象可以持久化存储
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Fields are written in a fixed order that readObject must read back in the same order.
        // Max-age and the other cookie attributes are not kept.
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

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        restoredCookie = new HttpCookie(name, value);
        restoredCookie.setComment((String) in.readObject());
        restoredCookie.setDomain((String) in.readObject());
        restoredCookie.setPath((String) in.readObject());
        restoredCookie.setVersion(in.readInt());
        restoredCookie.setSecure(in.readBoolean());
        expiryDate = (Date) in.readObject();
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

}
