package cn.quasarel.showay.model.order;

import java.io.Serializable;

/**
 * ExtInfoModel 的外部数据；代码中没有读取它的任何成员。
 */
@SuppressWarnings("serial")
public class OutDataModel implements Serializable {
}
