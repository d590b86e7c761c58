/*
 * Opens a file read-only and serves reads from it, undoing EncryptAlgo's transform when the file
 * starts with a valid header. The constructor detects the header and derives the key from the file
 * name. read serves data from a 1 MiB cache that read_enc fills. read_enc seeks past the header
 * and decodes at the logical offset. Offsets passed in are logical, meaning counted after the
 * header.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class EncryptFile
{
	String fileName;
	EncryptAlgo algo;
	RandomAccessFile file;
	/**
	 * Logical size: the on-disk length, minus the 4 header bytes when the file is encrypted.
	 */
	public long fileSize;
	boolean isEncrypt;

	static final int BufferSize = 1024 * 1024;
	/**
	 * start and end bound the logical range held in buffer; both begin at 0, so the first read
	 * always refills the cache.
	 */
	long start;
	long end;
	byte[] buffer;
	public EncryptFile(String name) throws IOException
	{
		isEncrypt = false;
		algo = new EncryptAlgo();
		fileName = name;
		
		file = new RandomAccessFile(new File(name),"r");
		try {
		
		byte[] header = new byte[algo.HeaderSize];
		fileSize = file.length();
		file.seek(0);
		if (algo.HeaderSize == file.read(header))
		{
			isEncrypt = algo.SetHeader(header);
			if (isEncrypt)
			{
				fileSize -= algo.HeaderSize;
				// The key is the file name without its directory or extension, with a trailing
				// ".tmp" stripped first; "/d/abc.mp4.tmp" yields "abc".
				int index = name.lastIndexOf(File.separatorChar);
				if( index != -1){
					name = name.substring(index+1);
				}
				index = name.lastIndexOf('.');
				if( index != -1){
					String Str = name.substring(index+1);
					if(Str.equals("tmp")){
						name = name.substring(0, index);
						index = name.lastIndexOf('.');
					}
					if( index != -1){
						name = name.substring(0, index);
					}
				}
				byte[] rawkey = name.getBytes();
				algo.Init(rawkey, rawkey.length);
			}
		}
		} catch (IOException | RuntimeException e) {
			// Closes the file before rethrowing, so a failed constructor does not leave it open.
			file.close();
			throw e;
		}
		try{
			// A null buffer makes read bypass the cache and call read_enc directly.
			buffer = new byte[BufferSize];
		} catch (Exception e) {
			buffer = null;
		}
	}

	public long read_enc(byte[] mbuffer, int length, long offset) throws IOException
	{
		long seekpos = offset;
		if(isEncrypt)
		{
			seekpos += algo.HeaderSize;
		}
		
		file.seek(seekpos);
		int read_size = file.read(mbuffer, 0, length);
		if(isEncrypt)
		{
			// Decodes with the logical offset, not seekpos, matching the offsets the data was
			// transformed with; a -1 read size makes crypt return false and leave the buffer as
			// is.
			algo.Decode(mbuffer, read_size, offset);
		}
		return read_size;
	}

	public long read(byte[] mbuffer, int length, long offset) throws IOException
	{
		long seekpos = offset;
		if(buffer != null)
		{
			int  bufferOffset =0;
			int readSize = 0;
			while(bufferOffset < length && seekpos < fileSize)
			{
				if(start <= seekpos && seekpos < end )
				{
					int i = (int)(end - seekpos);
					if(i > (length - bufferOffset))
					{
						i = length - bufferOffset;
					}
					System.arraycopy(buffer, (int)(seekpos -start), mbuffer, bufferOffset, i);
					bufferOffset += i;
					seekpos += i;
				}
				else
				{
					// A refill starts at the 1 MiB boundary at or below seekpos, so cached blocks
					// line up with the transform's blocks; seekpos 1,500,000 loads from 1,048,576.
					start =( (seekpos ) & (~((1<<20) - 1)));
					readSize = (int)read_enc(buffer, BufferSize, start);
					// End of file or an empty read ends the call with that value.
					if(readSize <= 0) return readSize;
					end = start + readSize;
					if(seekpos >= end) break;
				}
			}
			return bufferOffset;

		}

		return read_enc(mbuffer, length, offset); 
	}

	public long close() throws IOException
	{
		file.close();
		return 0;
	}
}
