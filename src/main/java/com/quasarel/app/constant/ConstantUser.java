package com.quasarel.app.constant;

import cn.quasarel.showay.UserConstants;

/**
 * 旧版的用户状态：与新版 UserConstants 是同一组字段（FlagWifi、AccountPage…）。
 */
public class ConstantUser extends UserConstants {
}
