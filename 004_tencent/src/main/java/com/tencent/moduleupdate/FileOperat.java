/*
 * Static helpers that delete module folders on disk and return 0 or a GlobalInfo failure code.
 * deleteDirectory removes a directory tree bottom-up, using deleteFile for each regular file.
 * delFilesByPath prunes sibling folders named "<module>_<version>" whose version is not the
 * current one and whose age exceeds a save time.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperat {
	private static final String FILENAME="FileOperat.java";
	 /** 
     * 删除目录(包括：目录里的所有文件)
     * @param sPath
     * @return
     */  
    public static int deleteDirectory(String sPath) {  
        // A null, empty or blank path is refused with eResult_DirDeleteFailed.
        if(TextUtils.isEmpty(sPath)||sPath.trim().length()==0)
        {
        	return GlobalInfo.eResult_DirDeleteFailed;
        }
        
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符  
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;  
        }  
        
        int iRet=0;
        File dirFile = new File(sPath);  
        //如果dir对应的文件不存在，或者不是一个目录，则退出  
        if (!dirFile.exists() || !dirFile.isDirectory()) {  
            return 0;
        }  
        //删除文件夹下的所有文件(包括子目录)  
        File[] files = dirFile.listFiles();  
        // listFiles returns null when the directory cannot be read, which is reported as a
        // failure.
        if (files == null) {
            return GlobalInfo.eResult_DirDeleteFailed;
        }
        for (int i = 0; i < files.length; i++) {  
            //删除子文件  
            if (files[i].isFile()) {  
            	iRet = deleteFile(files[i].getAbsolutePath());
            } //删除子目录  
            else {  
            	iRet = deleteDirectory(files[i].getAbsolutePath());  
            }  
        }  
        
        if(0 != iRet)
    	{
    		return iRet;
    	}
        
        //删除当前目录  
        if (dirFile.delete()) {  
            return 0;  
        } else {
            return GlobalInfo.eResult_DirDeleteFailed;  
        }  
    }  
	
    /**
     * Returns 0 when the path is not an existing regular file, so a missing file counts as
     * deleted.
     */
    public static int deleteFile(String sPath) {  
    	int iRet = 0;
        // 路径为文件且存在则进行删除  
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                iRet = GlobalInfo.eResult_FileDeleteFailed;

            }
        }
        return iRet;
    }  
    
    /**
	 * 删除文件夹下超过保存时间的旧版本模块文件夹
	 */
	public static int delFilesByPath(String modulePathString, String moudleName,
			String moudleVersion,long longSaveTime) {
		int iRet =0;
		File file = new File(modulePathString);
		// 遍历此路径下的所有文件，不删除非当前模块名的文件夹
		File[] filesInfo = file.listFiles(); //SDCARD/modulefile
		if (filesInfo == null) {
			return iRet;
		}
		Date current;
		String curtimeString;
		String lastModifiedTimeString;
		for (int i = 0; i < filesInfo.length; i++) {
			// With module "player" and version "1.1", "player_1.0" is a candidate, while
			// "player_1.1" and "playerX" are skipped.
			if (filesInfo[i].getName().startsWith(moudleName + "_")&& !filesInfo[i].getName().equals(moudleName+"_"+moudleVersion )) {
				long curTime =System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
				//取出文件的时间信息
				current = new Date(curTime);
				curtimeString=formatter.format(current);
				current = new Date(filesInfo[i].lastModified());
				lastModifiedTimeString=formatter.format(current);
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","旧版本模块名："+filesInfo[i].getName()+"当前时间："+curtimeString+"，上次修改时间："+lastModifiedTimeString+", 已存在时间:"+(curTime-filesInfo[i].lastModified()) /1000+"秒");
				// Age is the current time minus the last-modified time, both in milliseconds, so
				// longSaveTime is in milliseconds too.
				if ((curTime - filesInfo[i].lastModified()) > longSaveTime) {
					//删除下面的文件
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","delFilesByPath():将被删除的文件名:"+filesInfo[i].getName());
					// The folder name is appended with no separator, so modulePathString must end
					// with one.
					iRet = deleteDirectory(modulePathString+ filesInfo[i].getName());
					if (0 == iRet) {
						Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","delFilesByPath():模块文件夹 "+ filesInfo[i].getName() + " 删除成功");
					}
					else {
						Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","delFilesByPath():模块文件夹 "+ filesInfo[i].getName() + " 删除失败");
					}
				}
			}
		}
		// Returns the result of the last deletion tried, or 0 if no folder was old enough.
		return iRet;
	}
}
