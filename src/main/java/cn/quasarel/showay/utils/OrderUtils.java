/*
 * Helpers that look up merchants and orders by id in lists, flag the merchants and ad items that
 * appear in orders, join merchant tags into one string and total what the user pays for an order.
 * Every method is a linear scan over the lists it is given. The flagging methods change the passed
 * models in place and return the same list. No state is kept between calls apart from the shared
 * instance.
 */
package cn.quasarel.showay.utils;

import android.text.TextUtils;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.mert.MertModel;
import cn.quasarel.showay.model.order.OrderModel;

import com.quasarel.app.common.MyLog;

import java.util.List;

/**
 * 订单 工具类
 */
public class OrderUtils {

	private static OrderUtils orderUtils= null;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static OrderUtils getInstanse(){
		if(orderUtils == null){
			orderUtils = new OrderUtils();
		}
		return orderUtils;
	}

	/**
	 * 根据商家id 获取商家
	 * @param mert
	 * @param id
	 * @return
	 */
	public MertModel getMertId(List<MertModel> mert,String id){
		if(mert != null && id !=null){
			for(int i = 0;i<mert.size();i++){
				if(mert.get(i).getId().equals(id)){
					return mert.get(i);
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * 判断 是否存在 status_p 状态的订单
	 * @param lists
	 * @return  true 表示  存在  false 表示不存在
	 */
	public boolean isPendingStatus(List<OrderModel> lists){
		if(lists == null || lists.size()<1){
			return false;
		}
		for(int i = 0;i<lists.size();i++){
			if(lists.get(i).getStatus().equals(UserConstants.status_p)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 标记 存在订单的商家
	 * @param mertModels
	 * @param orderModels
	 * @return
	 */
	public List<MertModel> getMertOrderList(List<MertModel> mertModels ,List<OrderModel>  orderModels){
		if(mertModels != null && orderModels != null){

			for(int i = 0;i<orderModels.size();i++){
				for(int j = 0; j<mertModels.size();j++){
					if(mertModels.get(j).getId().equals(orderModels.get(i).getMertId())){
						mertModels.get(j).setFlag(true);
						mertModels.get(j).setFlagInt(2);
					}else if(i == 0){
						mertModels.get(j).setFlag(false);
						mertModels.get(j).setFlagInt(0);
					}
				}
			}
		}else{
			mertModels= null;
		}
		return mertModels;
	}

	/**
	 * 获取  商家的标签
	 * @param lists
	 * @return
	 */
	public String getTags(String[] lists){
		String tag ="";
		if(lists == null || lists.length == 0){
			return tag;
		}
		for(int i=0; i<lists.length; i++){
			if(TextUtils.isEmpty(lists[i])){
				break;
			}
			tag =tag + " "+lists[i];
		}
		return tag;
	}

	/**
	 * 获取 该商家的 订单
	 * @param shopId
	 * @param lists
	 * @return
	 */
	public OrderModel FindOrderModel(String shopId,List<OrderModel> lists){
		if(lists == null || lists.size() == 0){
			return null;
		}
		for(int i=0;i<lists.size();i++){
			if(shopId.equals(lists.get(i).getMertId())){
				return lists.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 判断该类型是否存在
	 * @param type  类型
	 * @param order 订单
	 * @return		true 表示存在    false 表示不存在
	 */
	public boolean isMertAds(String type, OrderModel order){
		if(order == null || order.getMertAds().size() == 0){
			return false;
		}
		for(int i=0;i<order.getMertAds().size();i++){
			if(type.equals(order.getMertAds().get(i).getType())){
				return true;
			}
		}
		return false;
	}

	//该类型 是否是已经选中的状态
	public List<MertAdsModel> mertAdsModel( List<MertAdsModel> mertAdsOrder,List<MertAdsModel> listItem){
		if(mertAdsOrder == null && listItem == null){
			listItem = null;
		}else if(mertAdsOrder != null){
			if(listItem == null){
				listItem = null;
			}else{
				MyLog.d("orderUtils___listItem" +listItem.toString());
				for(int i = 0;i<listItem.size();i++){
					for(int j = 0;j<mertAdsOrder.size();j++){
						if(listItem.get(i).getId().equals(mertAdsOrder.get(j).getId())){
							MyLog.d("listItem-->"+ listItem.toString());
							MyLog.d("mertAdsOrder-->" + mertAdsOrder.toString());
							MyLog.d("dddd=true");
							listItem.get(i).setFlagOrder(true);
							break;
						}else{
							listItem.get(i).setFlagOrder(false);
						}
						
					}
					
				}
				MyLog.d("orderUtils___listItem__d" + listItem.toString());
			}
		}
		return listItem;
	}

	/**
	 * 获取  该订单 算出  用户 需要支付的钱
	 * @param lists
	 * @return
	 */
	public  double  getUserCost(List<MertAdsModel> lists){
		double cost = 0.0;
		if(lists == null || lists.size() ==0){
			return cost;
		}
		for(int i = 0;i<lists.size();i++){
			if(lists.get(i).getType().equals("c")){
				continue;
			}
			// The price is turned into text before the check, so this skips only a price whose
			// string form is empty, and parsing uses that same string form.
			if(TextUtils.isEmpty(""+lists.get(i).getPrice())){
				continue;
			}
			cost = cost + Double.parseDouble(""+lists.get(i).getPrice());
		}
		
		return cost;
	}
	
}
