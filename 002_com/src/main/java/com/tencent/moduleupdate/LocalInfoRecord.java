/*
 * Holds the state kept for one installed module as a serializable bean: version, relative path,
 * MD5, size, type, file count, a completion flag, and a map of per-file entries of type
 * LocalFileInfo. It has no logic of its own, so callers fill it with setters and read it back with
 * getters.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.Map;

/**
 * What the local config file keeps about one installed module: its version, where it lies
 * (name_version under the module directory), its files, and whether its update finished.
 * fileType 1 is a directory of files.
 */
public class LocalInfoRecord implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts saved records only while the field layout stays
	 * compatible with what was written.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as empty strings rather than null, so a getter on an unset record
	 * returns "".
	 */
	private String moduleNameString = "";
	private String moduleVersionString = "";
	private String moduleMD5String = "";
	private String relativePathString = "";
	/**
	 * Int fields default to 0, so fileType reads 0 unless a caller sets it.
	 */
	private int moduleSize;
	private int fileType;
	private int fileNumber;
	/**
	 * Defaults to false, so a new record reads as an unfinished update until setIsUpdateOver(true)
	 * is called.
	 */
	private boolean isUpdateOver;
	/**
	 * Null until setFileInfosMap is called; the getter returns this same reference, so callers
	 * must handle null.
	 */
	private Map<String, LocalFileInfo> fileInfosMap;

	public String getModuleNameString() { return moduleNameString; }
	public void setModuleNameString(String moduleNameString) { this.moduleNameString = moduleNameString; }
	public String getModuleVersionString() { return moduleVersionString; }
	public void setModuleVersionString(String moduleVersionString) { this.moduleVersionString = moduleVersionString; }
	public void setModuleMD5String(String moduleMD5String) { this.moduleMD5String = moduleMD5String; }
	public String getRelativePathString() { return relativePathString; }
	public void setRelativePathString(String relativePathString) { this.relativePathString = relativePathString; }
	public void setModuleSize(int moduleSize) { this.moduleSize = moduleSize; }
	public int getFileType() { return fileType; }
	public void setFileType(int fileType) { this.fileType = fileType; }
	public void setFileNumber(int fileNumber) { this.fileNumber = fileNumber; }
	public boolean getIsUpdateOver() { return isUpdateOver; }
	public void setIsUpdateOver(boolean isUpdateOver) { this.isUpdateOver = isUpdateOver; }
	public Map<String, LocalFileInfo> getFileInfosMap() { return fileInfosMap; }
	public void setFileInfosMap(Map<String, LocalFileInfo> fileInfosMap) { this.fileInfosMap = fileInfosMap; }
}
