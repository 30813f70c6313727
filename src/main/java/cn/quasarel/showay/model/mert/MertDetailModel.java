/*
 * A plain serializable holder for one merchant's detail data, with a getter and setter per field
 * and a toString that prints every field. MertRequest fills it from a JSON response body through
 * the application's Gson instance and then hands it to the screen that asked for it. Gson runs the
 * no-argument constructor, so any key missing from the JSON leaves that field at its initial
 * value. Those values are zero, false, null, or one of the preset arrays. Getters return the
 * stored array and list references and setters store the caller's references, so a holder and its
 * callers share those objects.
 */
package cn.quasarel.showay.model.mert;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
public class MertDetailModel implements Serializable {

    private String id;//商户members id
    private String name;//商户名
    private String bizName;//商户主行业
    private String nearAddr;//附近地址
    private String address;//详细地址
    private int countdown;//预计用餐分钟数
    private int persons;  //排号人数
    private List<MertAdsModel> mertAds;//商户的活动
    /**
     * Starts as five null slots. A response without this key keeps them, and setAlbum may replace
     * the array with one of any length, including null.
     */
    private String[] album = new String[5];
    private String photo;//商户的照片

    /**
     * Starts as two zeros, which is what callers see when the response carries no position.
     */
    private double[] pos = new double[2];
    private double avgPrice;//人均价格
    private int queueLength;    //排号队列人数
    private int mertAdsCountDown;   //活动有效时长
    private int tablesCount;    //自动开票规则,预计用餐人数数量
    /**
     * Forty zero ints until replaced. Code that indexes it must not assume this length after
     * setExtAds or a JSON array of another size.
     */
    private int[] extAds = new int[40]; //扩展数据
    private int petition;   //是否营业点赞开关
    private String openText;    //营业点赞语
    private int petitioned; //点赞人数
    private boolean opening;    //是否在营业
    private String tel; //商家联系方式
    /**
     * Ten null slots by default, so Arrays.toString prints "null" for each unused entry and
     * readers must skip nulls.
     */
    private String[] tags = new String[10];  //商户标签
    private int soldCount;  //销量
    private int commentCount;   //评论条数
    private float ratingScore;  //评论等级


    public MertDetailModel() {
    }

    /**
     * Sets only these four fields; the rest keep their initial values, including the preset
     * arrays.
     */
    public MertDetailModel(String id, String name, String adress, int countdown) {
        this.id = id;
        this.name = name;
        this.address = adress;
        this.countdown = countdown;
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

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public List<MertAdsModel> getMertAds() {
        return mertAds;
    }

    public void setMertAds(List<MertAdsModel> mertAds) {
        this.mertAds = mertAds;
    }

    /**
     * Returns the live array, not a copy. Writing into it changes this model and any other holder
     * of the same reference.
     */
    public String[] getAlbum() {
        return album;
    }

    /**
     * Stores the given reference as is. The old five-slot default is dropped and null is accepted.
     */
    public void setAlbum(String[] album) {
        this.album = album;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double[] getPos() {
        return pos;
    }

    /**
     * Like the other array setters, this keeps the caller's array, so later writes by the caller
     * show through getPos.
     */
    public void setPos(double[] pos) {
        this.pos = pos;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    public int getMertAdsCountDown() {
        return mertAdsCountDown;
    }

    public void setMertAdsCountDown(int mertAdsCountDown) {
        this.mertAdsCountDown = mertAdsCountDown;
    }

    public int getTablesCount() {
        return tablesCount;
    }

    public void setTablesCount(int tablesCount) {
        this.tablesCount = tablesCount;
    }

    /**
     * The returned array is the field itself; callers that fill it in place update this model
     * directly.
     */
    public int[] getExtAds() {
        return extAds;
    }

    public void setExtAds(int[] extAds) {
        this.extAds = extAds;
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

    public int getPetitioned() {
        return petitioned;
    }

    public void setPetitioned(int petitioned) {
        this.petitioned = petitioned;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
    public int getPersons() {
        return persons;
    }

    public void setPersons(int persons) {
        this.persons = persons;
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

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    @Override
    public String toString() {
        // Arrays are printed with Arrays.toString so their contents appear rather than an identity
        // hash. mertAds uses the list's own toString, and a null field prints as "null".
        return "MertDetailModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bizName='" + bizName + '\'' +
                ", nearAddr='" + nearAddr + '\'' +
                ", address='" + address + '\'' +
                ", countdown=" + countdown +
                ", persons=" + persons +
                ", mertAds=" + mertAds +
                ", album=" + Arrays.toString(album) +
                ", photo='" + photo + '\'' +
                ", pos=" + Arrays.toString(pos) +
                ", avgPrice=" + avgPrice +
                ", queueLength=" + queueLength +
                ", mertAdsCountDown=" + mertAdsCountDown +
                ", tablesCount=" + tablesCount +
                ", extAds=" + Arrays.toString(extAds) +
                ", petition=" + petition +
                ", openText='" + openText + '\'' +
                ", petitioned=" + petitioned +
                ", opening=" + opening +
                ", tel='" + tel + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", soldCount=" + soldCount +
                ", commentCount=" + commentCount +
                ", ratingScore=" + ratingScore +
                '}';
    }
}
