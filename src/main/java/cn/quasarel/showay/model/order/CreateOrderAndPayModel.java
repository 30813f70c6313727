package cn.quasarel.showay.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * A payment response model combining order totals, credit use and the WeChat pay parameters. Every
 * field is passed through as-is with no checks.
 */
public class CreateOrderAndPayModel implements Serializable{
	private String createTime;
	private double cartFee;
	private String updateTime;
	private String mertName;
	private String mertId;
	/**
	 * realUseCredit is an int while useCredit is a double. The two are stored separately and never
	 * reconciled here.
	 */
	private int realUseCredit;
	private List<CartModel> cart;
	private int  persons;
	private String id;
	private boolean paid;
	private double totalFee;
	private String userId;
	private double totalLuckyMoney;
	private double useCredit;
	private String alipayNotifyUrl;
	private String orderId;
    /**
     * The wx_ fields are not set by the full constructor and are left null unless their setters
     * are called.
     */
    private String wx_prepay_id;
    private String wx_appId;
    private String wx_timeStamp;
    private String wx_nonceStr;
    private String wx_signType;
    private String wx_paySign;
	
	public CreateOrderAndPayModel() {
		super();
	}
	
	/**
	 * This leaves every wx_ field null. Set them through their setters before starting a WeChat
	 * payment.
	 */
	public CreateOrderAndPayModel(String createTime, double cartFee,
			String updateTime, String mertName, String mertId,
			int realUseCredit, List<CartModel> cart, int persons, String id,
			boolean paid, double totalFee, String userId,
			double totalLuckyMoney, double useCredit, String alipayNotifyUrl,
			String orderId) {
		super();
		this.createTime = createTime;
		this.cartFee = cartFee;
		this.updateTime = updateTime;
		this.mertName = mertName;
		this.mertId = mertId;
		this.realUseCredit = realUseCredit;
		this.cart = cart;
		this.persons = persons;
		this.id = id;
		this.paid = paid;
		this.totalFee = totalFee;
		this.userId = userId;
		this.totalLuckyMoney = totalLuckyMoney;
		this.useCredit = useCredit;
		this.alipayNotifyUrl = alipayNotifyUrl;
		this.orderId = orderId;
	}
	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * @return the cartFee
	 */
	public double getCartFee() {
		return cartFee;
	}
	/**
	 * @param cartFee the cartFee to set
	 */
	public void setCartFee(double cartFee) {
		this.cartFee = cartFee;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @return the mertName
	 */
	public String getMertName() {
		return mertName;
	}
	/**
	 * @param mertName the mertName to set
	 */
	public void setMertName(String mertName) {
		this.mertName = mertName;
	}
	/**
	 * @return the mertId
	 */
	public String getMertId() {
		return mertId;
	}
	/**
	 * @param mertId the mertId to set
	 */
	public void setMertId(String mertId) {
		this.mertId = mertId;
	}
	/**
	 * @return the realUseCredit
	 */
	public int getRealUseCredit() {
		return realUseCredit;
	}
	/**
	 * @param realUseCredit the realUseCredit to set
	 */
	public void setRealUseCredit(int realUseCredit) {
		this.realUseCredit = realUseCredit;
	}
	/**
	 * @return the cart
	 */
	public List<CartModel> getCart() {
		return cart;
	}
	/**
	 * @param cart the cart to set
	 */
	public void setCart(List<CartModel> cart) {
		this.cart = cart;
	}
	/**
	 * @return the persons
	 */
	public int getPersons() {
		return persons;
	}
	/**
	 * @param persons the persons to set
	 */
	public void setPersons(int persons) {
		this.persons = persons;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the paid
	 */
	public boolean isPaid() {
		return paid;
	}
	/**
	 * @param paid the paid to set
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	/**
	 * @return the totalFee
	 */
	public double getTotalFee() {
		return totalFee;
	}
	/**
	 * @param totalFee the totalFee to set
	 */
	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return the totalLuckyMoney
	 */
	public double getTotalLuckyMoney() {
		return totalLuckyMoney;
	}
	/**
	 * @param totalLuckyMoney the totalLuckyMoney to set
	 */
	public void setTotalLuckyMoney(double totalLuckyMoney) {
		this.totalLuckyMoney = totalLuckyMoney;
	}
	/**
	 * @return the useCredit
	 */
	public double getUseCredit() {
		return useCredit;
	}
	/**
	 * @param useCredit the useCredit to set
	 */
	public void setUseCredit(double useCredit) {
		this.useCredit = useCredit;
	}
	/**
	 * @return the alipayNotifyUrl
	 */
	public String getAlipayNotifyUrl() {
		return alipayNotifyUrl;
	}
	/**
	 * @param alipayNotifyUrl the alipayNotifyUrl to set
	 */
	public void setAlipayNotifyUrl(String alipayNotifyUrl) {
		this.alipayNotifyUrl = alipayNotifyUrl;
	}
	public String getWx_appId() {
		return wx_appId;
	}

	public void setWx_appId(String wx_appId) {
		this.wx_appId = wx_appId;
	}

	public String getWx_timeStamp() {
		return wx_timeStamp;
	}

	public void setWx_timeStamp(String wx_timeStamp) {
		this.wx_timeStamp = wx_timeStamp;
	}

	public String getWx_nonceStr() {
		return wx_nonceStr;
	}

	public void setWx_nonceStr(String wx_nonceStr) {
		this.wx_nonceStr = wx_nonceStr;
	}

	public String getWx_signType() {
		return wx_signType;
	}

	public void setWx_signType(String wx_signType) {
		this.wx_signType = wx_signType;
	}

	public String getWx_paySign() {
		return wx_paySign;
	}

	public void setWx_paySign(String wx_paySign) {
		this.wx_paySign = wx_paySign;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

    public String getWx_prepay_id() {
        return wx_prepay_id;
    }

    public void setWx_prepay_id(String wx_prepay_id) {
        this.wx_prepay_id = wx_prepay_id;
    }

	/**
	 * This prints every payment field, including wx_paySign, so logging it exposes the signature.
	 */
	@Override
	public String toString() {
		return "CreateOrderAndPayModel{" +
				"createTime='" + createTime + '\'' +
				", cartFee=" + cartFee +
				", updateTime='" + updateTime + '\'' +
				", mertName='" + mertName + '\'' +
				", mertId='" + mertId + '\'' +
				", realUseCredit=" + realUseCredit +
				", cart=" + cart +
				", persons=" + persons +
				", id='" + id + '\'' +
				", paid=" + paid +
				", totalFee=" + totalFee +
				", userId='" + userId + '\'' +
				", totalLuckyMoney=" + totalLuckyMoney +
				", useCredit=" + useCredit +
				", alipayNotifyUrl='" + alipayNotifyUrl + '\'' +
				", orderId='" + orderId + '\'' +
				", wx_prepay_id='" + wx_prepay_id + '\'' +
				", wx_appId='" + wx_appId + '\'' +
				", wx_timeStamp='" + wx_timeStamp + '\'' +
				", wx_nonceStr='" + wx_nonceStr + '\'' +
				", wx_signType='" + wx_signType + '\'' +
				", wx_paySign='" + wx_paySign + '\'' +
				'}';
	}
}
