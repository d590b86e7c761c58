/*
 * Deletes single files and directory trees, and removes stale module folders, returning 0 on
 * success or an integer error code otherwise. deleteOldModules scans a directory for entries named
 * after the module plus an underscore, skips the current version and passes old enough entries to
 * deleteFolder, which recurses through deleteFile and itself before removing the emptied folder.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	
	/**
	 * Deletes the folder recursively. A blank path or a failed final delete gives 272. A path that
	 * does not exist or is not a directory gives 0.
	 */
	public static int deleteFolder(String folderPath) {
    	int ret = 0;
		if (TextUtils.isEmpty(folderPath) || folderPath.trim().length() == 0) {
			ret = 272;
			return ret;
		}
    	
		if (!folderPath.endsWith(File.separator)) {  
			folderPath = folderPath + File.separator;  
		}  
		
		File encfd = new File(folderPath);
    	if (!encfd.exists() || !encfd.isDirectory()){
    		return ret;
    	}
    	
    	// ret is overwritten for each entry, so only the last entry's result decides whether the
    	// folder itself is deleted.
    	File[] list = encfd.listFiles();
    	// listFiles returns null on an I/O error, so an existing but unreadable directory also
    	// gives 272.
    	if (list == null) {
    		return 272;
    	}
    	for (int i = 0; i < list.length; i++)
    	{
    		if (list[i].isFile())
    		{
    			ret = deleteFile(list[i].getAbsolutePath());
    		}
    		else
    		{
    			ret = deleteFolder(list[i].getAbsolutePath());
    		}
    	}
    	// If an earlier entry failed but the last one succeeded, the folder is still not empty, so
    	// the delete below fails and the result is 272.
    	if (0 != ret) {
    		return ret;
    	}
    	
    	boolean tmpRet = encfd.delete();
    	if (!tmpRet) {
    		ret = 272;
    	}
    	
    	return ret;
    }
	
    /**
     * A missing path or a directory gives 0. A false from delete is not reported; only an
     * exception gives 271.
     */
    public static int deleteFile(String filePath) {
    	int ret = 0;
    	File fl = new File(filePath);
		// isFile is false for a missing path, so a missing path and a directory both fall through
		// to 0.
		if (fl.isFile() && fl.exists())
		{
			try{
				fl.delete();
			}catch(Exception e){
				ret = 271;
				return ret;
			}
		}
		
		return ret;
	}
    
    //删除旧的模块
    public static int deleteOldModules(String dir, String moduleName, String curModuleVersion, long cacheTimer) {
    	int ret = 0;
        
        File fdir = new File(dir);

        File[] files = fdir.listFiles();
        if (files == null) {
            return ret;
        }
        for (int i = 0; i < files.length; i++) {
            // Example: for module "core" at version "2", "core_1" and "core_2" match, but only
            // "core_1" is a deletion candidate.
            if(files[i].getName().startsWith(moduleName + "_")){
            	if(!files[i].getName().equals(moduleName + "_" + curModuleVersion)){//不是最新模块
            		
            		long curTime = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
                    String curTimeStr = sdf.format(new Date(curTime));
                    
            		File file = files[i];
            		String lastModify = sdf.format(new Date(file.lastModified()));
            		Logger.printLog("FileOperat.java",0,40, "ModuleUpdate",
        				"旧版本模块名：" + file.getName() +
        				"当前时间：" + curTimeStr +
        				"，上次修改时间：" + lastModify
        				+ ", 已存在时间:" + (curTime - file.lastModified())/1000 + "秒");
            		
        			// cacheTimer is in milliseconds. For example, 86400000 keeps a folder last
        			// modified an hour ago.
        			if((curTime - files[i].lastModified()) > cacheTimer){   
        				Logger.printLog("FileOperat.java",0,40, "ModuleUpdate",
        						"delFilesByPath():将被删除的文件名:"+files[i].getName());

        						// dir is joined to the name without a separator, so it must end
        						// with one, or deleteFolder gets a path that does not exist and
        						// returns 0.
        						ret = deleteFolder(dir + files[i].getName());
            				
        						if (0 == ret) {
        							Logger.printLog("FileOperat.java",0,40, "ModuleUpdate",
        								"delFilesByPath():模块文件夹 "+ files[i].getName() + " 删除成功");
        						} else {
        							Logger.printLog("FileOperat.java",0,40, "ModuleUpdate",
            								"delFilesByPath():模块文件夹 "+ files[i].getName() + " 删除失败");
        						}
 
        			}
                    
                }
            }
        }
        
        // Only the last attempted deletion decides the result, and it is 0 when no folder was old
        // enough.
        return ret;
    }
	
}
