/*
 * Applies a symmetric XOR stream transform to file content, with a 4-byte header that marks a file
 * as transformed. The header holds 'T', 'X' and a big-endian version of 1, masked with
 * MagicNumber. SetHeader checks a file's header, and GenerateHeader writes the default one. Init
 * must run before crypt, filling the 256-entry table from a key using the RC4 key schedule. crypt
 * then XORs only the first 4096 bytes of each 1 MiB block, keyed by absolute stream offset, so
 * Encode and Decode are the same operation.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import java.util.Arrays;

class EncryptAlgo
{
	public final static short HeaderSize = 4; 

	public static final byte[] MagicNumber = new byte[]
	{
		(byte)0xB7, (byte)0xAC, (byte)0xD3, (byte)0x79
	};
	
	public byte[] header; 
	public short version; 
	public byte[] S; 
	
	/**
	 * XORs b into a in place over the shorter length; applying it twice with the same b restores
	 * a.
	 */
	static void ByteXor(byte[] a, byte[] b)
	{
		for (int i = 0; i < a.length && i < b.length; i++)
			a[i] ^= b[i];
	}

	public EncryptAlgo()
	{
		header = new byte[HeaderSize];
		S = new byte[256];
		GenerateHeader();
	}

	public boolean SetHeader(byte[] buffer)
	{
		if (buffer.length != HeaderSize)
			return false;
		byte[] header = Arrays.copyOf(buffer, buffer.length);
		ByteXor(header, MagicNumber);
			
		// Once unmasked, the first two bytes must be 'T' and 'X', otherwise the data is not in
		// this format.
		if (header[0] != 'T' || header[1] != 'X')
			return false;
		
			
		// Bytes 2 and 3 form a big-endian version, and only 1 is accepted; on any rejection
		// this.header and version stay unchanged.
		short var_sever = (short)(header[2] << 8 & 0xFF00 | header[3] & 0x00FF);
		if(var_sever !=1){
			return false;
		}
			
		System.arraycopy(header, 0, this.header, 0, HeaderSize);
		version = var_sever;
		return true;
	}

	public boolean GenerateHeader()
	{
		this.version = 1;
		this.header[0] = 'T';
		this.header[1] = 'X';
		this.header[2] = (byte)(version >> 8);
		this.header[3] = (byte)(version & 0x00FF);
		ByteXor(this.header, MagicNumber);
		return true;
	}

	public boolean Init(byte[] rawkey, int keylen)
	{
		// keylen must be positive and no larger than the key array; on failure the table is left
		// untouched.
		if (rawkey == null || rawkey.length < keylen || keylen <= 0)
			return false;
		byte[] sbox = this.S;
		byte[] key = rawkey;
		for (int i = 0; i < 256; i++)
			sbox[i] = (byte)i;

		for (int i=0, j = 0; i < 256; i++) 
		{
			// The & 0xFF keeps j within 0..255 even though the byte values are signed.
			j = (sbox[i] + key[i % keylen] + j) & 0xFF;
			byte tmp = sbox[i];
			sbox[i] = sbox[j]; 
			sbox[j] = tmp;
		}
		return true;
	}

	public boolean crypt(byte[] data, long size, long offset)
	{
		if(data == null || size <=0) return false;
		byte[] sb = this.S;

		final long PageSize = 4096;
		final long KeyLen = 1 << 20;
		int start = 0;
		long pos = offset;
		long size_end = offset + size;
		// page_off is the start of the 1 MiB block containing offset; for example offset 1,050,000
		// gives page_off 1,048,576 and page_end 1,052,672.
		long page_off = (pos / KeyLen) * KeyLen;
		long page_end = page_off + PageSize;
		
		while(pos < size_end)
		{
			// only the first PageSize bytes of every KeyLen block are processed
			if(page_end <= pos)
			{
				
				page_off += KeyLen;
				page_end = page_off + PageSize;
				if(page_off >= size_end) break;
				// start is the index in data that matches pos, so jumping pos to the next block
				// advances start by the same distance.
				start += (page_off - pos);
				pos = page_off;
				continue;
			}
			int systemOffset = start;
			long pageLen = page_end - pos;
			for(int i__ = 0; i__ < pageLen && ((pos + i__) < size_end); i__++)
			{
				long tStart = (pos + i__);
				// The key byte depends on the absolute position and the position within the block,
				// so Decode undoes Encode only when it is given the same stream offset.
				int keyIndex = (int)(tStart & 255) + 1;
				byte tKey = sb[((sb[keyIndex & 255] + sb[(keyIndex + (int)(tStart - page_off)) & 255]) & 255)];
				data[systemOffset + i__] ^= tKey;
				
			}
			page_off += KeyLen;
			page_end = page_off + PageSize;
			start += (page_off - pos);
			pos = page_off;
		}
		return true;
	}

	public boolean Encode(byte[] buffer, long length, long offset)
	{
		return crypt(buffer, length, offset);

	}

	public boolean Decode(byte[] buffer, long length, long offset)
	{
		return crypt(buffer, length, offset);

	}
}
