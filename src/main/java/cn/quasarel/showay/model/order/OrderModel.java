/*
 * Holds one order as a plain serializable data object: identity and user, queue position and
 * countdowns, timestamps, merchant details and ads, confirmation and payment state, fees and cart
 * lines. It has no behaviour beyond a no-argument constructor, an all-fields constructor, getters
 * and setters, and a toString that prints every field. Implementing Serializable lets a whole
 * order, including its nested models and lists, go through Java serialization, provided those
 * nested types are serializable too.
 */
package cn.quasarel.showay.model.order;

import cn.quasarel.showay.model.mert.MertAdsModel;

import java.io.Serializable;
import java.util.List;

/*
******我的订单
*/

public class OrderModel implements Serializable{
	/**
	 * id
	 */
	private String id;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 倒计时
	 */
	private long countDown;
	/**
	 * 总倒计时
	 */
	private long totalCountDown;
	/**
	 * 订单状态
	 */
	private String status;
	/**
	 * 电话
	 */
	private String cell;
	/**
	 * 餐厅id
	 */
	private String mertId;
	/**
	 * 就餐人数
	 */
	private int persons;
	/**
	 * 过期时间
	 */
	private String expireTime;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 更新时间
	 */
	private String updateTime;
	/**
	 * 到达时间
	 */
	private long arriveTime;

	/**
	 * 餐厅信息
	 */
	private OrderMertModel mert;
	/**
	 * 是否已经添加
	 */
	private boolean hasAddPrise = false;
	/**
	 * 排队index
	 */
	private int queueIndex;
	/**
	 * 就餐信息来源.
	 */
	private String source;
	/**
	 * 排队方式
	 */
	private int channel;
	/**
	 * 订单号, 自增长
	 */
	private int number;
	/**
	 * 是否已经自动过期
	 */
	private boolean autoExpire;
	/**
	 * 餐厅广告
	 */
	private List<MertAdsModel> mertAds;
	/**
	 * 订单类型
	 */
	private String type = "";
	/**
	 * 商家是否已经确认(接受, 预定)
	 */
	private boolean confirmed = false;
	/**
	 * 确认时间
	 */
	private String confirmTime;
	/**
	 * 流水号 */
	private String sn;

	/**
	 * 订单id
	 */
	private String orderId;

	/**
	 * 支付宝通知地址
	 */
	private String alipayNotifyUrl;

	/***
	 * 餐厅名称
	 */
	private String mertName;

	/**
	 * 是否已经支付
	 */
	private boolean payed;

	/**
	 *订单费用
	 */
	private double fee;
	
	/**
	 *所有菜品费用
	 */
	private double cartFee;
	
	/**
	 *总费用
	 */
	private double totalFee;
	
	/**
	 *菜品信息
	 */
	private List<CartModel> cart;

	/**
	 * 订单状态的title
	 */
	private String timeTitle = "";

	/**
	 * Leaves every field at its declared default: type and timeTitle are "", hasAddPrise,
	 * confirmed, payed and autoExpire are false, numbers are 0, and the other object fields are
	 * null.
	 */
	public OrderModel() {

	}

	/**
	 * Takes all 33 fields in declaration order and assigns each one directly with no checks, so a
	 * null type or timeTitle replaces the "" default.
	 */
	public OrderModel(String id, String userId, long countDown,
			long totalCountDown, String status, String cell, String mertId,
			int persons, String expireTime, String createTime,
			String updateTime, long arriveTime, OrderMertModel mert,
			boolean hasAddPrise, int queueIndex, String source, int channel,
			int number, boolean autoExpire, List<MertAdsModel> mertAds,
			String type, boolean confirmed, String confirmTime, String sn,
			String orderId, String alipayNotifyUrl, 
			String mertName, boolean payed,double fee,double cartFee,
			double totalFee,List<CartModel> cart,String timeTitle) {
		// Explicit call to Object's constructor; it does nothing beyond the implicit one.
		super();
		this.id = id;
		this.userId = userId;
		this.countDown = countDown;
		this.totalCountDown = totalCountDown;
		this.status = status;
		this.cell = cell;
		this.mertId = mertId;
		this.persons = persons;
		this.expireTime = expireTime;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.arriveTime = arriveTime;
		this.mert = mert;
		this.hasAddPrise = hasAddPrise;
		this.queueIndex = queueIndex;
		this.source = source;
		this.channel = channel;
		this.number = number;
		this.autoExpire = autoExpire;
		// Lists are stored by reference, so later changes the caller makes to mertAds or cart show
		// up in this order.
		this.mertAds = mertAds;
		this.type = type;
		this.confirmed = confirmed;
		this.confirmTime = confirmTime;
		this.sn = sn;
		this.orderId = orderId;
		this.alipayNotifyUrl = alipayNotifyUrl;
		this.mertName = mertName;
		this.payed = payed;
		this.fee = fee;
		this.cartFee = cartFee;
		this.totalFee = totalFee;
		this.cart = cart;
		this.timeTitle = timeTitle;
	}

	public String getMertName() {
		return mertName;
	}

	public void setMertName(String mertName) {
		this.mertName = mertName;
	}


	public double getCartFee() {
		return cartFee;
	}

	public void setCartFee(double cartFee) {
		this.cartFee = cartFee;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * Kept apart from id; nothing in this class ties the two values together.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAlipayNotifyUrl() {
		return alipayNotifyUrl;
	}

	public void setAlipayNotifyUrl(String alipayNotifyUrl) {
		this.alipayNotifyUrl = alipayNotifyUrl;
	}

	/**
	 * False for a newly constructed order until the constructor or setPayed sets it.
	 */
	public boolean isPayed() {
		return payed;
	}

	public void setPayed(boolean payed) {
		this.payed = payed;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it modifies this order's cart.
	 */
	public List<CartModel> getCart() {
		return cart;
	}

	public void setCart(List<CartModel> cart) {
		this.cart = cart;
	}
	/**
	 * Unlike createTime and updateTime, which are strings, the arrival time is a long and reads 0
	 * when unset.
	 */
	public long getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(long arriveTime) {
		this.arriveTime = arriveTime;
	}

	public boolean isAutoExpire() {
		return autoExpire;
	}

	/**
	 * 是否自动过期
	 */
	public void setAutoExpire(boolean autoExpire) {
		this.autoExpire = autoExpire;
	}

	/**
	 * id
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 用户id
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 倒计时
	 */
	public long getCountDown() {
		return countDown;
	}

	/**
	 * Takes an int although the field is long, so setCountDown(90) stores 90L, and values beyond
	 * the int range can only come in through the full constructor.
	 */
	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	/**
	 * 总倒计时
	 */
	public long getTotalCountDown() {
		return totalCountDown;
	}

	/**
	 * Same int-to-long widening as setCountDown; the constructor is the only way to set a value
	 * above Integer.MAX_VALUE.
	 */
	public void setTotalCountDown(int totalCountDown) {
		this.totalCountDown = totalCountDown;
	}

	/**
	 * 订单状态
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 电话
	 */
	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	/**
	 * 餐厅id
	 */
	public String getMertId() {
		return mertId;
	}

	public void setMertId(String mertId) {
		this.mertId = mertId;
	}

	/**
	 * 就餐人数
	 */
	public int getPersons() {
		return persons;
	}

	public void setPersons(int persons) {
		this.persons = persons;
	}

	/**
	 * 过期时间
	 */
	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * 餐厅信息
	 */
	public OrderMertModel getMert() {
		return mert;
	}

	/**
	 * Stores the given merchant model by reference and accepts null.
	 */
	public void setMert(OrderMertModel mert) {
		this.mert = mert;
	}

	/**
	 * 是否已经添加
	 */
	public boolean isHasAddPrise() {
		return hasAddPrise;
	}

	public void setHasAddPrise(boolean hasAddPrise) {
		this.hasAddPrise = hasAddPrise;
	}

	/**
	 * 排队index
	 */
	public int getQueueIndex() {
		return queueIndex;
	}

	public void setQueueIndex(int queueIndex) {
		this.queueIndex = queueIndex;
	}

	/**
	 * 来源
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * 排队方式
	 */
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * 自增长id
	 */
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * 广告
	 */
	public List<MertAdsModel> getMertAds() {
		return mertAds;
	}

	public void setMertAds(List<MertAdsModel> mertAds) {
		this.mertAds = mertAds;
	}

	/**
	 * 创建时间
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 更新时间
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 订单类型
	 */
	public String getType() {
		// Returns "" when never set, unless null was passed through the constructor or setType.
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 商家是否已经确认(接受, 预定)
	 */
	public boolean isConfirmed() {
		// Reports false until setConfirmed or the constructor sets it.
		return confirmed;
	}

	/**
	 * 确认时间
	 */
	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	
	/**
	 * Defaults to "" like type, so a freshly built order needs no null check here unless null was
	 * set explicitly.
	 */
	public String getTimeTitle() {
		return timeTitle;
	}

	public void setTimeTitle(String timeTitle) {
		this.timeTitle = timeTitle;
	}

	/**
	 * Nested mert, mertAds and cart are printed through their own toString, and null object fields
	 * print as null.
	 */
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and numbers are not, e.g. id "a1" with
		// persons 4 prints id='a1' and persons=4; a null string appears as 'null'.
		return "OrderModel{id='" + id + "', userId='" + userId
				+ "', countDown=" + countDown + ", totalCountDown="
				+ totalCountDown + ", status='" + status + "', cell='" + cell
				+ "', mertId='" + mertId + "', persons=" + persons
				+ ", expireTime='" + expireTime + "', createTime='"
				+ createTime + "', updateTime='" + updateTime
				+ "', arriveTime=" + arriveTime + ", mert=" + mert
				+ ", hasAddPrise=" + hasAddPrise + ", queueIndex=" + queueIndex
				+ ", source='" + source + "', channel=" + channel + ", number="
				+ number + ", autoExpire=" + autoExpire + ", mertAds="
				+ mertAds + ", type='" + type + "', confirmed=" + confirmed
				+ ", confirmTime='" + confirmTime + "', sn='" + sn
				+ "', orderId='" + orderId + "', alipayNotifyUrl='"
				+ alipayNotifyUrl + "', mertName='" + mertName + "', payed="
				+ payed + ", fee=" + fee + ", cartFee=" + cartFee
				+ ", totalFee=" + totalFee + ", cart=" + cart
				+ ", timeTitle='" + timeTitle + "'}";
	}

}
