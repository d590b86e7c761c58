/*
 * Fills every listed vinfo struct with distinct sample values through reflection, encodes it with
 * JceOutputStream, decodes into a fresh instance and compares the two field by field. The
 * comparison recurses into nested structs and lists. A shared counter makes each value unique, so
 * two fields swapped on the wire show up as a mismatch. A second test checks that a null optional
 * field is still null after the trip. It also checks that decoding a stream missing a required
 * field throws JceDecodeException.
 */
package com.tencent.qqlive.ona.protocol.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/** Every vinfo wire struct survives an encode and decode with all its fields. */
public class JceRoundTripTest {
    private static final Class<?>[] STRUCTS = {TVK_AppInfo.class, TVK_BaseInfo.class,
            TVK_FormatDetail.class, TVK_FormatNode.class, TVK_GetInfoRequest.class,
            TVK_GetInfoResponse.class, TVK_PictureNode.class, TVK_SoftNode.class, TVK_URL.class,
            TVK_URLNode.class, TVK_UserInfo.class, TVK_VIDNode.class, TVK_VideoInfo.class,
            TVK_WatermarkNode.class};

    /**
     * Starts at 1 and grows with every sample across all structs; JUnit makes a new instance for
     * each test, so each test starts again at 1.
     */
    private int counter = 1;

    private Object sample(Class<?> type, java.lang.reflect.Type generic) throws Exception {
        int n = counter++;
        // For example, the third sample is 3, 10000000003, 3.5f or "s3", depending on its type.
        // The long is pushed past the int range, and the float carries a fraction.
        if (type == int.class || type == Integer.class) return n;
        if (type == long.class) return 10000000000L + n;
        if (type == float.class) return n + 0.5f;
        if (type == String.class) return "s" + n;
        if (type == ArrayList.class) {
            // The list's element type is read from the field's generic type; an element type that
            // is itself generic would fail the Class cast.
            java.lang.reflect.Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            ArrayList<Object> list = new ArrayList<>();
            // Two elements are made so that both order and count are checked after decoding.
            list.add(sample((Class<?>) arg, arg));
            list.add(sample((Class<?>) arg, arg));
            return list;
        }
        // Any other type is taken to be a JceStruct with a no-argument constructor and is filled
        // in turn; any other kind of field type fails here.
        return fill((JceStruct) type.getDeclaredConstructor().newInstance());
    }

    private JceStruct fill(JceStruct struct) throws Exception {
        for (Field f : struct.getClass().getDeclaredFields()) {
            // Static fields, such as constants, are left alone by both fill and the comparison.
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(struct, sample(f.getType(), f.getGenericType()));
            }
        }
        return struct;
    }

    /**
     * The path names the failing field, for example TVK_URL.url or a list element such as
     * .list[1].
     */
    private static void assertSame(String path, Object expected, Object actual) throws Exception {
        if (expected instanceof JceStruct) {
            for (Field f : expected.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    assertSame(path + "." + f.getName(), f.get(expected), f.get(actual));
                }
            }
        } else if (expected instanceof List) {
            // Sizes are compared first, so a shorter decoded list fails here and not on get(i).
            assertEquals(path, ((List<?>) expected).size(), ((List<?>) actual).size());
            for (int i = 0; i < ((List<?>) expected).size(); i++) {
                assertSame(path + "[" + i + "]", ((List<?>) expected).get(i), ((List<?>) actual).get(i));
            }
        } else {
            // Leaves are compared with equals, so boxed numbers and strings must match in both
            // type and value.
            assertEquals(path, expected, actual);
        }
    }

    private static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void everyStructRoundTrips() throws Exception {
        for (Class<?> c : STRUCTS) {
            JceStruct original = fill((JceStruct) c.getDeclaredConstructor().newInstance());
            JceStruct decoded = (JceStruct) c.getDeclaredConstructor().newInstance();
            // Decoding goes into a separate fresh instance, so no value can come from the original
            // object.
            decoded.readFrom(new JceInputStream(encode(original)));
            assertSame(c.getSimpleName(), original, decoded);
        }
    }

    @Test
    public void absentOptionalFieldIsLeftOutAndMissingRequiredFieldFails() {
        TVK_URL url = new TVK_URL();
        url.url = "http://127.0.0.1/v.mp4";
        // The optional field is null, so it is not written at all.
        url.backupUrl = null;
        TVK_URL decoded = new TVK_URL();
        decoded.readFrom(new JceInputStream(encode(url)));
        assertEquals("http://127.0.0.1/v.mp4", decoded.url);
        assertNull(decoded.backupUrl);

        JceOutputStream out = new JceOutputStream();
        // The stream holds only tag 0 as a string. TVK_URL must fail to decode because its
        // required urlType is absent.
        out.write("only the url", 0);
        try {
            new TVK_URL().readFrom(new JceInputStream(out.toByteArray()));
            fail("urlType is required");
        } catch (JceDecodeException expected) {
        }
    }
}
