/*
 * One page of red-packet details: a page number plus dataList, read and replaced through the
 * getter and setter, with items that LuckyAdapterTest displays.
 */
package com.quasarel.app.bean;

import java.util.ArrayList;

public class RedPackageData {
    public int page;
    public ArrayList<RedPackageDataDetail> dataList;
    
    public ArrayList<RedPackageDataDetail> getDataList() {
        return dataList;
    }
    
    public void setDataList(ArrayList<RedPackageDataDetail> dataList) {
        this.dataList = dataList;
    }
    
}
