// Stand-in for the closed JCE codec library (com.qq.taf.jce): the encoder the TVK_* structs call.
// Each field is written as a tag byte and a type byte, then its value (big endian); a struct is
// closed by an END header; a list holds its size, then its elements under tag 0.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {
    /**
     * These type codes and the separate tag and type bytes belong to this stub. The JCE library's
     * writer packs tag and type into one head byte, writes integers in the smallest width that
     * holds them and gives zero its own type, so its output differs byte for byte.
     */
    static final int INT = 1, LONG = 2, FLOAT = 3, STRING = 4, STRUCT = 5, LIST = 6, END = 7;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    private void header(int tag, int type) throws IOException {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        out.writeByte(tag);
        out.writeByte(type);
    }

    public void write(int value, int tag) {
        try {
            header(tag, INT);
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(long value, int tag) {
        try {
            header(tag, LONG);
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(float value, int tag) {
        try {
            header(tag, FLOAT);
            out.writeFloat(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(String value, int tag) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        try {
            header(tag, STRING);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(JceStruct value, int tag) {
        try {
            header(tag, STRUCT);
            value.writeTo(this);
            header(0, END);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(Collection<?> list, int tag) {
        try {
            header(tag, LIST);
            out.writeInt(list.size());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object element : list) {
            if (element instanceof Integer) {
                write(((Integer) element).intValue(), 0);
            } else if (element instanceof Long) {
                write(((Long) element).longValue(), 0);
            } else if (element instanceof Float) {
                write(((Float) element).floatValue(), 0);
            } else if (element instanceof String) {
                write((String) element, 0);
            } else if (element instanceof JceStruct) {
                write((JceStruct) element, 0);
            } else {
                throw new IllegalArgumentException("can not encode list element " + element);
            }
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
