package cn.quasarel.showay.model.mert.commontenum;

//Pending(待确认)，Acknowleged(已确认), Arrive(到店), Skipped(过号), Canceled(取消)-StatePending ,StateAck , StateWait_Ack 待确认 
public enum OrderStatus {
	/**
	 * The constants are listed in declaration order, so ordinal() and compareTo() depend on this
	 * order. Keep new states at the end.
	 */
	StateNormal      ,   //正常
	StatePending    ,   //待确认
	StateAck        ,   //已确认
	StateWait_Ack   ,   //待确认
	StateTimeUp     ,   //时间过了，属于未结单
	StateArrive     ,   //已到店
	StateSkipped    ,   //过号
	StateCancel;
	
	private OrderStatus(){
		
	}
	
}
