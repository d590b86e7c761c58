/*
 * Describes one software entry (type, name, package-name list and download URL) as a JCE struct
 * under tags 0 to 3. Tags 0 to 2 are required on read. downloadUrl at tag 3 is optional and is
 * written only when non-null. TVK_GetInfoResponse keeps a list of these at tag 7.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_SoftNode extends JceStruct
{

    public TVK_SoftNode()
    {
        softType = 0;
        name = "";
        packageNames = null;
        downloadUrl = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(softType, 0);
        jceoutputstream.write(name, 1);
        jceoutputstream.write(packageNames, 2);
        if(null != downloadUrl)
            jceoutputstream.write(downloadUrl, 3);
    }

    static ArrayList<String> DEFAULT_PACKAGE_NAMES;

    public void readFrom(JceInputStream jceinputstream)
    {
        softType = jceinputstream.read(softType, 0, true);
        name = jceinputstream.readString(1, true);
        packageNames = (ArrayList)jceinputstream.read(DEFAULT_PACKAGE_NAMES, 2, true);
        downloadUrl = jceinputstream.readString(3, false);
    }

    public int softType;
    public String name;
    public ArrayList<String> packageNames;
    public String downloadUrl;

    static 
    {
        // One empty string marks String as the element type of packageNames.
        DEFAULT_PACKAGE_NAMES = new ArrayList<>();
        DEFAULT_PACKAGE_NAMES.add("");
    }
}
