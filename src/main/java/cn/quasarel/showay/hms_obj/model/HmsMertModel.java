package cn.quasarel.showay.hms_obj.model;

import java.io.Serializable;

/**
 * HmsApiModel 中每个接口对应的一项；代码中没有读取它的任何成员。
 */
@SuppressWarnings("serial")
public class HmsMertModel implements Serializable {
}
