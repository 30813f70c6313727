/*
 * Serializable wrapper holding one OutDataModel, exposed through a plain getter and setter and
 * printed by toString.
 */
package cn.quasarel.showay.model.order;

import java.io.Serializable;

public class ExtInfoModel implements Serializable{
   private OutDataModel outData;

    public OutDataModel getOutData() {
        return outData;
    }

    public void setOutData(OutDataModel outData) {
        this.outData = outData;
    }

    @Override
    public String toString() {
        return "ExtInfoModel{" +
                "outData=" + outData +
                '}';
    }
}
