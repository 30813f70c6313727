/*
 * A serializable holder with eleven HmsMertModel slots, one for each call named in the field
 * comments. Each slot is filled through the all-arguments constructor or its setter and read back
 * through its getter, and toString prints all eleven in declaration order.
 */
package cn.quasarel.showay.hms_obj.model;

import java.io.Serializable;

public class HmsApiModel implements Serializable {
    private HmsMertModel mertsInstall;//商户安装状态列表
    private HmsMertModel merts;//商户市场列表
    private HmsMertModel mertGet;//获取商户详情
    private HmsMertModel mertNodeAdd;//添加商户节点状态
    private HmsMertModel getNode;//根据参数编号获取
    private HmsMertModel getMertNodeList;//根据商户，去取节点
    private HmsMertModel delMertNode;//删除商户节点
    private HmsMertModel modifyMertNode;//修改商户节点监听
    private HmsMertModel node2mert;//根据节点编号获取商户id
    private HmsMertModel api7Order;//根据订单获取
    private HmsMertModel api7ApiGet;//获取支付结果信息

    /**
     * Leaves every slot null until its setter is called.
     */
    public HmsApiModel() {
        super();
    }

    /**
     * All eleven parameters share one type and follow the field order, so two swapped arguments
     * still compile and silently land in the wrong slots.
     */
    public HmsApiModel(HmsMertModel mertsInstall, HmsMertModel merts, HmsMertModel mertGet, HmsMertModel mertNodeAdd, HmsMertModel getNode, HmsMertModel getMertNodeList, HmsMertModel delMertNode, HmsMertModel modifyMertNode, HmsMertModel node2mert, HmsMertModel api7Order, HmsMertModel api7ApiGet) {
        this.mertsInstall = mertsInstall;
        this.merts = merts;
        this.mertGet = mertGet;
        this.mertNodeAdd = mertNodeAdd;
        this.getNode = getNode;
        this.getMertNodeList = getMertNodeList;
        this.delMertNode = delMertNode;
        this.modifyMertNode = modifyMertNode;
        this.node2mert = node2mert;
        this.api7Order = api7Order;
        this.api7ApiGet = api7ApiGet;
    }

    public HmsMertModel getMertsInstall() {
        return mertsInstall;
    }

    public void setMertsInstall(HmsMertModel mertsInstall) {
        this.mertsInstall = mertsInstall;
    }

    public HmsMertModel getMerts() {
        return merts;
    }

    public void setMerts(HmsMertModel merts) {
        this.merts = merts;
    }

    public HmsMertModel getMertGet() {
        return mertGet;
    }

    public void setMertGet(HmsMertModel mertGet) {
        this.mertGet = mertGet;
    }

    public HmsMertModel getMertNodeAdd() {
        return mertNodeAdd;
    }

    public void setMertNodeAdd(HmsMertModel mertNodeAdd) {
        this.mertNodeAdd = mertNodeAdd;
    }

    /**
     * The doubled "Get" is there because the field itself is named getNode, and the bean-style
     * getter prefixes it once more; the same holds for getGetMertNodeList.
     */
    public HmsMertModel getGetNode() {
        return getNode;
    }

    public void setGetNode(HmsMertModel getNode) {
        this.getNode = getNode;
    }

    public HmsMertModel getGetMertNodeList() {
        return getMertNodeList;
    }

    public void setGetMertNodeList(HmsMertModel getMertNodeList) {
        this.getMertNodeList = getMertNodeList;
    }

    public HmsMertModel getDelMertNode() {
        return delMertNode;
    }

    public void setDelMertNode(HmsMertModel delMertNode) {
        this.delMertNode = delMertNode;
    }

    public HmsMertModel getModifyMertNode() {
        return modifyMertNode;
    }

    public void setModifyMertNode(HmsMertModel modifyMertNode) {
        this.modifyMertNode = modifyMertNode;
    }

    public HmsMertModel getNode2mert() {
        return node2mert;
    }

    public void setNode2mert(HmsMertModel node2mert) {
        this.node2mert = node2mert;
    }

    public HmsMertModel getApi7Order() {
        return api7Order;
    }

    public void setApi7Order(HmsMertModel api7Order) {
        this.api7Order = api7Order;
    }

    public HmsMertModel getApi7ApiGet() {
        return api7ApiGet;
    }

    public void setApi7ApiGet(HmsMertModel api7ApiGet) {
        this.api7ApiGet = api7ApiGet;
    }

    /**
     * Each slot is printed through HmsMertModel's own toString, and an unset slot shows as "null"
     * because string concatenation turns a null reference into that text.
     */
    @Override
    public String toString() {
        return "HmsApiModel [mertsInstall=" + mertsInstall + ", merts="
                + merts + ", mertGet=" + mertGet + ", mertNodeAdd="
                + mertNodeAdd + ", getNode=" + getNode + ", getMertNodeList="
                + getMertNodeList + ", delMertNode=" + delMertNode
                + ", modifyMertNode=" + modifyMertNode + ", node2mert="
                + node2mert + ", api7Order=" + api7Order + ", api7ApiGet="
                + api7ApiGet + "]";
    }

}
