/*
 * Holds one merchant comment as a Serializable value. Gson fills it from the list reply by
 * matching field names, and the four-argument constructor builds one locally.
 */
package cn.quasarel.showay.model.discuss;

import java.io.Serializable;

public class DisscussModel implements Serializable {

    /**
     * Identifier of the merchant the comment belongs to, matching the mertId sent with list and
     * post requests.
     */
    private String mertId;
    private float ratingScore;
    private String avgPrice;
    private String remark;
    private String id;
    private String createTime;
    private String cell;
    public DisscussModel(){}
    /**
     * Sets only four fields; avgPrice, createTime and cell stay null.
     */
    public DisscussModel (String mertId,String id,float ratingScore,String remark){
        this.mertId=mertId;
        this.id=id;
        this.ratingScore=ratingScore;
        this.remark=remark;
    }

    public String getMertId() {
        return mertId;
    }

    public void setMertId(String mertId) {
        this.mertId = mertId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    /**
     * avgPrice is printed without quotes, unlike the other string fields.
     */
    @Override
    public String toString() {
        return "DisscussModel{" +
                "mertId='" + mertId + '\'' +
                ", ratingScore=" + ratingScore +
                ", avgPrice=" + avgPrice +
                ", remark='" + remark + '\'' +
                ", id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", cell='" + cell + '\'' +
                '}';
    }
}
