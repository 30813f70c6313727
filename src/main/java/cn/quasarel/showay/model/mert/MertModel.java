/*
 * A serializable record for one merchant as it appears in the merchant list. MertRequest parses an
 * array of these from the list response with Gson and passes the result to the nearby list
 * adapter. Apart from merchant data it carries display state, namely a status enum, a flag,
 * flagInt and itemWith, which the constructor and JSON can leave at their defaults. The
 * no-argument constructor keeps the field initializers in force for keys the JSON lacks. The
 * seventeen-argument constructor assigns only the fields it lists. Arrays and the ads list are
 * held by reference in both directions, as in MertDetailModel.
 */
package cn.quasarel.showay.model.mert;

import cn.quasarel.showay.model.mert.commontenum.OrderStatus;
import cn.quasarel.showay.model.order.ActivityModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized form's identity changes whenever fields are
 * added, removed or retyped.
 */
public class MertModel implements Serializable {

    private String id;    //商户号
    private String name; //商户名称
    private String address;  //商户地址
    private String photo;   //商户图标
    private int tablesCount; //已开票的桌数
    private double hot; //热度 :开票人数（已办理用户）
    private int countDown;   //开票持续的时长
    /**
     * Defaults to a two-element zero array, so code that reads pos[0] and pos[1] gets 0.0 rather
     * than an exception when no position arrives.
     */
    private double[] pos = {0, 0};
    private List<MertAdsModel> mertAds; //s商户的活动列表
    /**
     * Five empty strings by default, unlike MertDetailModel, whose album starts as five nulls.
     * Code shared between the two models must handle both empty and null entries.
     */
    private String[] album = {"", "", "", "", ""};
    private String nearAddr;    //附近地址（随包附件）
    private double avgPrice;  //人均价格
    /**
     * Set to false explicitly although that is already the default for a boolean field.
     */
    private boolean flag = false;
    private int flagInt;    //标志显示的控件"特,超,火"
    private int mertAdsCountDown;   //活动有效时长
    private int queueLength;    //排号队列人数
    private int itemWith;   //广告栏宽度
    /**
     * Starts at StateNormal, so getStatus returns a non-null value unless setStatus is given null;
     * Gson would also leave it at StateNormal when the JSON has no status key.
     */
    private OrderStatus status = OrderStatus.StateNormal;   //订单状态
    private int petition;   //是否营业点赞开关
    private String openText;    //营业点赞语
    private boolean opening;    //是否在营业
    private String bizName; //所属行业名
    private String buildingId;  //所属楼ID
    private String bizAreaId;  //商户所在的商圈Id
    private String buildingName;    //所属楼名
    private float ratingScore;  //评论等级
    private int soldCount;  //销量
    private int commentCount;   //评论条数
    /**
     * Ten null slots until replaced, so readers must skip null entries.
     */
    private String[] tags = new String[10];  //商户标签
    private String tel;

    public MertModel() {
    }

    /**
     * Copies each argument into the field of the same meaning. coutDown is stored in countDown,
     * and the int avgPrice is widened, so 35 becomes 35.0. Fields this constructor does not touch
     * keep their initializers: status StateNormal, tags ten nulls, and null or zero for the rest.
     */
    public MertModel(String id, String name, String address, String photo, int tablesCount, double hot,
                     ActivityModel activity, int coutDown, double[] pos, List<MertAdsModel> mertAds,
                     String[] album, String nearAddr, int avgPrice,
                     boolean flag, int flagInt, int mertAdsCountDown, int queueLength) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.photo = photo;
        this.tablesCount = tablesCount;
        this.hot = hot;
        this.countDown = coutDown;
        // The given arrays replace the defaults outright, so passing null for pos or album leaves
        // null fields instead of the zero and empty-string presets.
        this.pos = pos;
        this.mertAds = mertAds;
        this.album = album;
        this.nearAddr = nearAddr;
        this.avgPrice = avgPrice;
        this.flag = flag;
        this.flagInt = flagInt;
        this.mertAdsCountDown = mertAdsCountDown;
        this.queueLength = queueLength;
    }

    public String getBizAreaId() {
        return bizAreaId;
    }

    public void setBizAreaId(String bizAreaId) {
        this.bizAreaId = bizAreaId;
    }

    public int getItemWith() {
        return itemWith;
    }

    public void setItemWith(int itemWith) {
        this.itemWith = itemWith;
    }

    public int getMertAdsCountDown() {
        return mertAdsCountDown;
    }

    public void setMertAdsCountDown(int mertAdsCountDown) {
        this.mertAdsCountDown = mertAdsCountDown;
    }

    /**
     * Returns the internal array itself, so edits through the result change this model.
     */
    public String[] getAlbum() {
        return album;
    }

    /**
     * Keeps the caller's array by reference, of whatever length it has.
     */
    public void setAlbum(String[] album) {
        this.album = album;
    }

    public String getNearAddr() {
        return nearAddr;
    }

    public void setNearAddr(String nearAddr) {
        this.nearAddr = nearAddr;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getTablesCount() {
        return tablesCount;
    }

    public void setTablesCount(int tablesCount) {
        this.tablesCount = tablesCount;
    }

    public double getHot() {
        return hot;
    }

    public void setHot(double hot) {
        this.hot = hot;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    /**
     * The same live array the model holds; copy it first if the caller needs to change values
     * without touching this merchant.
     */
    public double[] getPos() {
        return pos;
    }

    /**
     * Replaces the two-zero default with the caller's array, which may be null or another length.
     */
    public void setPos(double[] pos) {
        this.pos = pos;
    }

    public List<MertAdsModel> getMertAds() {
        return mertAds;
    }

    /**
     * The list is stored by reference, so adding to or clearing it elsewhere changes what this
     * merchant reports.
     */
    public void setMertAds(List<MertAdsModel> mertAds) {
        this.mertAds = mertAds;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getFlagInt() {
        return flagInt;
    }

    public void setFlagInt(int flagInt) {
        this.flagInt = flagInt;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    /**
     * Returns StateNormal until setStatus is called with something else.
     */
    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public int getPetition() {
        return petition;
    }

    public void setPetition(int petition) {
        this.petition = petition;
    }

    public String getOpenText() {
        return openText;
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the live tags array, which may still hold the ten null defaults.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public String toString() {
        // Arrays go through Arrays.toString so their elements show. mertAds and status use their
        // own toString, and null fields print as "null".
        return "MertModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", photo='" + photo + '\'' +
                ", tablesCount=" + tablesCount +
                ", hot=" + hot +
                ", countDown=" + countDown +
                ", pos=" + Arrays.toString(pos) +
                ", mertAds=" + mertAds +
                ", album=" + Arrays.toString(album) +
                ", nearAddr='" + nearAddr + '\'' +
                ", avgPrice=" + avgPrice +
                ", flag=" + flag +
                ", flagInt=" + flagInt +
                ", mertAdsCountDown=" + mertAdsCountDown +
                ", queueLength=" + queueLength +
                ", itemWith=" + itemWith +
                ", status=" + status +
                ", petition=" + petition +
                ", openText='" + openText + '\'' +
                ", opening=" + opening +
                ", bizName='" + bizName + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", bizAreaId='" + bizAreaId + '\'' +
                ", buildingName='" + buildingName + '\'' +
                ", ratingScore=" + ratingScore +
                ", soldCount=" + soldCount +
                ", commentCount=" + commentCount +
                ", tags=" + Arrays.toString(tags) +
                ", tel='" + tel + '\'' +
                '}';
    }
}
