package com.tencent.moduleupdate;

import java.io.Serializable;

/**
 * One file of an installed module and the module version it came with.
 */
public class LocalFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileNamesString = "";
	private String fileVersionString = "";

	public void setFileNamesString(String fileNamesString) { this.fileNamesString = fileNamesString; }
	public void setFileVersionString(String fileVersionString) { this.fileVersionString = fileVersionString; }
}
