// Stand-in for the closed JCE codec library (com.qq.taf.jce): the decoder the TVK_* structs call.
// Reads the layout JceOutputStream writes. Fields come in ascending tag order; a read skips
// fields of lower tags, and a missing field keeps the given value, or fails when required.
package com.qq.taf.jce;

import java.lang.reflect.Constructor;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads only this stub's own two-byte field headers and type codes, while the JCE library reads
 * one head byte holding tag and type (plus a second byte for high tags) and its own type codes,
 * including compact forms for small numbers and zero, so data encoded by the library does not
 * decode here.
 */
public class JceInputStream {
    private final ByteBuffer buffer;

    public JceInputStream(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    /** Moves to the field with this tag and returns its type, or -1 when it is absent. */
    private int seek(int tag, boolean required) {
        try {
            while (buffer.remaining() >= 2) {
                int fieldTag = buffer.get(buffer.position()) & 0xFF;
                int type = buffer.get(buffer.position() + 1);
                if (type == JceOutputStream.END || fieldTag > tag) {
                    break;
                }
                buffer.position(buffer.position() + 2);
                if (fieldTag == tag) {
                    return type;
                }
                skip(type);
            }
        } catch (BufferUnderflowException e) {
            throw new JceDecodeException("truncated data before tag " + tag);
        }
        if (required) {
            throw new JceDecodeException("required field " + tag + " is missing");
        }
        return -1;
    }

    private void expect(int type, int wanted, int tag) {
        if (type != wanted) {
            throw new JceDecodeException("field " + tag + " has type " + type + ", not " + wanted);
        }
    }

    private void skip(int type) {
        switch (type) {
            case JceOutputStream.INT:
            case JceOutputStream.FLOAT:
                buffer.position(buffer.position() + 4);
                break;
            case JceOutputStream.LONG:
                buffer.position(buffer.position() + 8);
                break;
            case JceOutputStream.STRING:
                buffer.position(buffer.position() + buffer.getInt());
                break;
            case JceOutputStream.STRUCT:
                skipToEnd();
                break;
            case JceOutputStream.LIST:
                for (int n = buffer.getInt(); n > 0; n--) {
                    buffer.get();
                    skip(buffer.get());
                }
                break;
            default:
                throw new JceDecodeException("unknown field type " + type);
        }
    }

    private void skipToEnd() {
        while (true) {
            buffer.get();
            int type = buffer.get();
            if (type == JceOutputStream.END) {
                return;
            }
            skip(type);
        }
    }

    public int read(int value, int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return value;
        }
        expect(type, JceOutputStream.INT, tag);
        return buffer.getInt();
    }

    public long read(long value, int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return value;
        }
        expect(type, JceOutputStream.LONG, tag);
        return buffer.getLong();
    }

    public float read(float value, int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return value;
        }
        expect(type, JceOutputStream.FLOAT, tag);
        return buffer.getFloat();
    }

    public String readString(int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceOutputStream.STRING, tag);
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new JceDecodeException("bad string length " + length + " at tag " + tag);
        }
        String value = new String(buffer.array(), buffer.position(), length, StandardCharsets.UTF_8);
        buffer.position(buffer.position() + length);
        return value;
    }

    /** Reads a struct of the prototype's class; null when an optional struct is absent. */
    public JceStruct read(JceStruct prototype, int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceOutputStream.STRUCT, tag);
        return readStructBody(prototype);
    }

    private JceStruct readStructBody(JceStruct prototype) {
        JceStruct value;
        try {
            Constructor<? extends JceStruct> constructor = prototype.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            value = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("can not create " + prototype.getClass().getName());
        }
        value.readFrom(this);
        skipToEnd();
        return value;
    }

    /** Reads a list whose element type is that of the prototype list's first element. */
    public ArrayList<?> read(ArrayList<?> prototype, int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceOutputStream.LIST, tag);
        int size = buffer.getInt();
        ArrayList<Object> list = new ArrayList<>();
        if (size > 0 && prototype.isEmpty()) {
            throw new JceDecodeException("no element prototype for list at tag " + tag);
        }
        for (int i = 0; i < size; i++) {
            Object element = prototype.get(0);
            if (element instanceof Integer) {
                list.add(read(0, 0, true));
            } else if (element instanceof Long) {
                list.add(read(0L, 0, true));
            } else if (element instanceof Float) {
                list.add(read(0f, 0, true));
            } else if (element instanceof String) {
                list.add(readString(0, true));
            } else {
                expect(seek(0, true), JceOutputStream.STRUCT, 0);
                list.add(readStructBody((JceStruct) element));
            }
        }
        return list;
    }
}
